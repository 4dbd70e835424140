/*
 * Shows an advertising banner whose content CommonHelper.fillAdvertise chooses. It uses the host
 * activity's helper, activity key and launching intent, and refills the banner each time the
 * fragment resumes.
 */
package com.dratarel.cityguide.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.utils.CommonHelper;

public class AdvertiseFragmentActivity extends Fragment {
	
	ImageView bannerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {    
	    View v = inflater.inflate(R.layout.advertise_fragment_activity_layout, container, false);
	    bannerView =(ImageView)v.findViewById(R.id.advertiseBanner);
	    return v;
    }
	
	@Override
    public void onResume() {
        super.onResume();
        
        // bannerView is null when the layout has no view with this id; nothing is filled then.
        if(bannerView != null) {
        	Activity act = getActivity();
        	CommonHelper commonHelper;
        	CommonHelper.AvalibleActivities activityKey;
        	
			// Any host that is not a BaseActivity is cast to BaseMapActivity, so a host of another
			// type throws ClassCastException here.
			if( act instanceof BaseActivity ) {
    			BaseActivity baseAct = (BaseActivity)act;
    			commonHelper = baseAct.getHelper();
    			activityKey = baseAct.getActivityKey();
    		} else {
    			BaseMapActivity baseAct = (BaseMapActivity)act;
    			commonHelper = baseAct.getHelper();
    			activityKey = baseAct.getActivityKey();
    		}        	
	        
        	Intent intent = act.getIntent();
        	
	        // Runs on every resume, so the banner reflects the host's current intent each time the
	        // screen returns.
	        commonHelper.fillAdvertise(bannerView, activityKey, intent);
        }
	}
}
