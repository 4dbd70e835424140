/*
 * Builds the screen header: a title showing the host activity's name and a back button that closes
 * the host activity.
 */
package com.dratarel.cityguide.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dratarel.cityguide.R;

public class ActivityHeaderFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {    
	    View v = inflater.inflate(R.layout.activity_header_fragment, container, false);
	    
	    TextView tv = (TextView)v.findViewById(R.id.activityTitle);
	    
	    if(null != tv)
	    {
	    	// The host must be a BaseActivity, or this cast throws ClassCastException.
	    	BaseActivity activity = (BaseActivity)getActivity();
	    	String activityName = activity.getActivityName();
	    	tv.setText(activityName);
	    }
	    
	    setPrevButton(v);
	
	    return v;
    }
	
	private void setPrevButton(View v)
	{
		Button prevButton = (Button) v.findViewById(R.id.prevButton);
		prevButton.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // The activity finishes only on finger lift, and that event is consumed. Returning
		        // false for other events lets the button handle press feedback itself.
		        if(event.getAction() == MotionEvent.ACTION_UP) {
		            getActivity().finish();
		            return true;
		        }
		        return false;
		    }
		});
	}

}
