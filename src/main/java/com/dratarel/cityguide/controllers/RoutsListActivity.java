/*
 * Lists every stored track in a list view through RoutAdapter. The window title is removed before
 * the content is set, as Android requires.
 */
package com.dratarel.cityguide.controllers;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.adapters.RoutAdapter;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class RoutsListActivity extends BaseActivity {
	protected static final String CATEGORY_KEY = "Trasa";
	

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        activityKey = CommonHelper.AvalibleActivities.RoutListActivity;
        setActivityName(getString(R.string.routs_list_activity));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rout_list_activity);
        
        // All tracks are loaded with no filter or sort order, so the list follows the database's
        // default row order.
        List<Track> list = CommonHelper.trackDao.queryBuilder().list();
        
        RoutAdapter adapter = new RoutAdapter(this, list, commonHelper);
        
        ListView listView = (ListView) this.findViewById(R.id.routsList);
        listView.setAdapter(adapter);
        
	}
}
