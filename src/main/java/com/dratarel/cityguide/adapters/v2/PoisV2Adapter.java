/*
 * PoisV2Adapter extends PoisAdapter, which builds each POI row from poi_list_row. It then layers
 * three extras on top: a letter badge for rows without an image, a "no GPS" distance text, and a
 * planner toggle button. getView stores the row in the rowView field before calling the helpers,
 * and each helper reads that field, so they only work on the row currently being built. The
 * planner state lives in the database behind CommonHelper.plannerEntryDao. It is queried when the
 * row is bound and again on each click.
 */
package com.dratarel.cityguide.adapters.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.adapters.PoisAdapter;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.PlannerEntry;
import com.dratarel.cityguide.models.PlannerEntryDao;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class PoisV2Adapter extends PoisAdapter {	
	/**
	 * Holds the row being built by the latest getView call, shared by the helper methods below.
	 */
	protected View rowView;
	protected boolean useGPS;
	protected boolean showNameInitials;

	public PoisV2Adapter(Context c, List<Poi> list, CommonHelper helper,
			Location location, boolean useDefaultGps, boolean showNameInitials) {
		super(c, list, helper, location);
		
		// Distances are shown only when the global GPS setting and the constructor flag are both
		// true.
		useGPS = helper.isUseGps() && useDefaultGps;
		this.showNameInitials = showNameInitials;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The parent builds the base row, using the layout returned by getResourceForView.
		rowView = super.getView(position, convertView, parent);
		
		Object objectAtPosistion = getItem(position);
		setupNameInitial(objectAtPosistion);
		// When GPS is off, this overwrites whatever distance text the parent set.
		setPoiUseGps();	
	
		if (helper.isPlanerPresent()) {
			setupPlanerButton(objectAtPosistion);
		}
		
		return rowView;
	}	
	
	/**
	 * The badge needs the row text already filled in by the parent, since the initial is taken
	 * from it.
	 */
	protected void setupNameInitial(Object objectAtPosistion) {
		TextView rowText = (TextView) rowView.findViewById(R.id.rowText);
		TextView initial = (TextView) rowView.findViewById(R.id.initial);
		ImageView rowImage = (ImageView) rowView.findViewById(R.id.rowImage);
		if (showNameInitials && (objectAtPosistion instanceof BaseModel)) {			
			setupNameInitialForBaseModel((BaseModel) objectAtPosistion, rowText, initial, rowImage);
		} else {	
			// Both a disabled flag and a non-BaseModel item end here.
			hideWrap();
		}
	}

	private void setupNameInitialForBaseModel(BaseModel baseModel, TextView rowText,
			TextView initial, ImageView rowImage) {		
		Bitmap image = baseModel.getImage(context);
		 // With an image present, the initial view is hidden, also on recycled rows.
		 if(image == null){
			 	rowImage.setImageResource(R.drawable.initial_background);
	        	rowImage.setVisibility(View.VISIBLE);
				initial.setVisibility(View.VISIBLE);
				
				// first letter of the name, "E" if there is none
				String initialChar = "E";
				try {
					for (int i = 0; i < rowText.getText().toString().length(); i++) {
						if (Character.isLetter(rowText.getText().toString()
								.charAt(i))) {
							initialChar = String.valueOf(rowText.getText()
									.toString().charAt(i));
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				initial.setText(initialChar);
	        } else {
				initial.setVisibility(View.GONE);
	        }
	}

	/**
	 * Empty hook that subclasses can override to hide extra views when no initial is shown.
	 */
	protected void hideWrap() {
	}
	
	protected void setupPlanerButton(Object item) {
		
		Button addToPlaner = (Button) rowView.findViewById(R.id.addToPlaner);
		TextView addToPlanerText = (TextView) rowView.findViewById(R.id.isInPlaner);
		if(item instanceof Poi){
			setupPlannerButtonForPoi((Poi)item, addToPlaner, addToPlanerText);				
		}						
	}

	protected void setupPlannerButtonForPoi(Poi poi, Button addToPlanerButton, TextView addToPlanerText) {	
		boolean isInPlanner = isInPlanner(poi);
		// The label reflects the database state at bind time.
		addToPlanerText.setText(isInPlanner ? R.string.remove_from_planner : R.string.add_to_planner);
		// A new listener is created on every bind, so a recycled row's button always acts on its
		// current POI.
		addToPlanerButton.setOnClickListener(new AddToPlanerListener(poi));	
	}

	protected boolean isInPlanner(Poi poi) {
		List<PlannerEntry> plannerEntries = getPlannerEntryFor(poi);
		// Any number of matching entries counts as "in planner".
		return !plannerEntries.isEmpty();
	}

	private List<PlannerEntry> getPlannerEntryFor(Poi poi) {
		// Matches planner entries by POI id only; several rows for one POI are all returned.
		return CommonHelper.plannerEntryDao.queryBuilder().where(PlannerEntryDao.Properties.PoiId.eq(poi.getId())).list();
	}
	
	protected void afterPositiveClick(View view) {
		// Looks up the label among the button's siblings, so the button and isInPlaner must share
		// a direct parent.
		View parent = (View) view.getParent();
		TextView addToPlanerText = (TextView) parent.findViewById(R.id.isInPlaner);
		addToPlanerText.setText(R.string.remove_from_planner);			
	}

	protected void afterNegativeClick(View view) {
		View parent = (View) view.getParent();
		TextView addToPlanerText = (TextView) parent.findViewById(R.id.isInPlaner);
		addToPlanerText.setText(R.string.add_to_planner);			
	}
	
	protected void setPoiUseGps(){
		TextView distaceTo = (TextView) rowView.findViewById(R.id.distanceTo);
		if(!this.useGPS) {
			distaceTo.setText(context.getString(R.string.no_gps));
		}
	}

	@Override
	protected int getResourceForView(int position, View convertView,
			ViewGroup parent) {	
		// Replaces the parent's layout with poi_list_row for every position.
		return R.layout.poi_list_row;
	}
	
	/**
	 * Toggles a POI's planner membership when the planner button is clicked.
	 */
	private class AddToPlanerListener implements View.OnClickListener {
		
		protected Poi poi;
		
		public AddToPlanerListener(Poi poi) {
			this.poi = poi;
		}

		public void onClick(View view) {		
			// State is re-read from the database at click time, so repeated clicks alternate
			// correctly even without a rebind.
			if(isInPlanner(poi)){
				removeFromPlanner(view);
			} else {
				addToPlanner(view);
			}			
		}
		
		private void addToPlanner(View view) {
			PlannerEntry plannerEntry = new PlannerEntry();
			plannerEntry.setPoiId(poi.getId());
			// Only the POI id is set on the new entry before it is inserted.
			CommonHelper.plannerEntryDao.insert(plannerEntry);
			afterPositiveClick(view);
		}
		
		private void removeFromPlanner(View view) {
			List<PlannerEntry> plannerEntries = getPlannerEntryFor(poi);
			// Every entry for the POI is deleted, so duplicates are cleared in one click.
			for (PlannerEntry plannerEntry : plannerEntries) {
				CommonHelper.plannerEntryDao.delete(plannerEntry);
			}
			
			afterNegativeClick(view);
		}
		
	}

}
