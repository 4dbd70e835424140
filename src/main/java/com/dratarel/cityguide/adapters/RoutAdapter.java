/*
 * Two list adapters, RoutAdapter and Top100Adapter, turn a list of Track models into rows of the
 * shared category_list_row layout. For each row, getView fills in the localised name and the
 * image, and hides the show-on-map button. Clicking a row opens the activity that CommonHelper
 * maps to the route key, passing the track id.
 */
package com.dratarel.cityguide.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class RoutAdapter extends BaseAdapter {
	Context context;
	List<Track> trackList;
	CommonHelper helper;
	
	public RoutAdapter(Context c,List<Track> list,CommonHelper helper) {
		
		this.context = c;
		this.trackList = list;
		this.helper = helper;
	}

	public int getCount() {
		return trackList.size();
	}

	@Override
	public Object getItem(int position) {
		return trackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so nothing that relies on stable item ids can tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Track track = trackList.get(position);		
		
		// A recycled convertView is reused as is, so each visibility change below has to be set
		// explicitly on every call or a recycled row keeps the old state.
		if(rowView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.category_list_row, null);
		}
        
        TextView rowText = (TextView) rowView.findViewById(R.id.rowText);
        ImageView rowImage = (ImageView) rowView.findViewById(R.id.rowImage);
        ImageButton showOnMapButton = (ImageButton) rowView.findViewById(R.id.showOnMapButton);
        showOnMapButton.setVisibility(View.GONE);
        Bitmap image = track.getImage(context);
        
    	// Rows without an image collapse the image view instead of showing a placeholder.
    	if(rowImage != null){
    		if(image != null){
    			rowImage.setImageBitmap(image);
    			rowImage.setVisibility(View.VISIBLE);
    		} else {
    			rowImage.setVisibility(View.GONE);
    		}
    	}
        
        // The helper supplies both the current and the default language, so getName can fall back
        // when the current language is missing.
        rowText.setText(track.getName(helper.getCurrentLanguage(), helper.getDefaultLanguage()));
        // The tag carries the Track to the click listener, which reads it back from the clicked
        // view rather than from the captured position.
        rowView.setTag(track);	
        
        rowView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				v.setSelected(true);
				Track track = (Track) v.getTag();
								
				Intent intent = new Intent(context,helper.getClassForKey(CommonHelper.AvalibleActivities.RoutActivity));
				intent.putExtra("trackId", track.getId());
				
				context.startActivity(intent);
			}
		});
		
        return rowView;
    }
	
	
	
	
}
