/*
 * Lists points of interest that match the typed query, optionally limited to one category scope.
 * onCreate picks the activity key and sets the title from the scope category. The override of the
 * base search hook, onSearchQueryChange, then runs performSearch and puts a fresh adapter into the
 * list. performSearch builds raw SQL along one of two paths: ordering by distance from the last
 * known location, or ordering by the localized translation name. Subclasses can change the layout,
 * the adapter and the key through the protected members.
 */
package com.dratarel.cityguide.controllers;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.adapters.PoisAdapter;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.PoiDao;
import com.dratarel.cityguide.models.PoiTranslation;
import com.dratarel.cityguide.models.PoiTranslationDao;
import com.dratarel.cityguide.utils.CommonHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * POI search activity
 *
 */
public class PoiSearchActivity extends BaseSearchActivity {
	
	public static final String POI_DIAL_ON_SELECT_KEY = "dialOnSelect";
	public static final String POI_CATEGORY_NODE_KEY = "categoryNode";
	
	/**
	 * onCreate reads this field rather than a fixed value, so a subclass can assign a different
	 * layout in its field initializer, which runs before onCreate.
	 */
	protected int CONTENT_VIEW_RESOURCE = R.layout.poi_search_activity;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// activityKey and commonHelper must be set before getActivityNameString and
		// super.onCreate, because both rely on the helper. A subclass may set its own key first.
		if (activityKey == null) {
			activityKey = CommonHelper.AvalibleActivities.PoiSearchActivity;
		}
		commonHelper = new CommonHelper(this, this);
		
		setActivityName(getActivityNameString());
		super.onCreate(savedInstanceState);
		
		setContentView(CONTENT_VIEW_RESOURCE);
		
		afterContentSet();
	}
	
	
	/**
	 * A scope id of null or 0 means no category and gives the generic title. A scope that points
	 * at a missing category row falls back to the same title. Otherwise the category name is used
	 * in the current language, with the default language passed as the fallback argument.
	 */
	protected String getActivityNameString(){
		Long categoryId = commonHelper.getSearchScopeId();
		if(categoryId!=null && categoryId!=0){
			Category category = CommonHelper.categoryDao.loadByRowId(categoryId);
			if(category!=null){
				return category.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			}
		}
		return getString(R.string.poi_search_activity);	
	}
	
	@Override
	protected void onSearchQueryChange(){
		List<Poi> poiList = performSearch(query, commonHelper.getSearchScopeId(), true);
		ListView poiListView = (ListView) findViewById(R.id.poiList);
		// A new adapter is built on each change instead of updating the old one, so it always
		// receives the helper's latest location.
		PoisAdapter poisAdapter = getAdapter(this, poiList, commonHelper, commonHelper.getlastLocation());
		
		poiListView.setAdapter(poisAdapter);
		TextView queryView = (TextView) findViewById(R.id.searchQuery);
		// For an empty query the label is hidden with GONE so it takes no space. Otherwise it
		// shows the search string followed by the query, e.g. the query "park".
		if(!query.equals("")){
			queryView.setText(getString(R.string.search)+": "+query);
			queryView.setVisibility(View.VISIBLE);
		} else {
			queryView.setText("");
			queryView.setVisibility(View.GONE);
		}
	}
	
	protected PoisAdapter getAdapter(Context c, List<Poi> list, CommonHelper helper, Location location){
		return new PoisAdapter(c, list, helper, location);
	}
	
	/**
	 * sortByDistance lets a caller force name ordering even when the user setting asks for
	 * distance. Both paths still put ShowOnTop rows first through orderBy.
	 */
	protected List<Poi> performSearch(String query, Long scope, boolean sortByDistance){
		String filter = "";
		Category category = CommonHelper.categoryDao.loadByRowId(scope);
		Long processScope = scope;
		// A category may point at another through its reference id. For example, scope 12 with
		// reference 5 filters POIs on category 5, while the scope>0 test below still checks the
		// original 12.
		if(category!=null && category.getReferenceCategoryId()!=null && category.getReferenceCategoryId()>0){
			processScope = category.getReferenceCategoryId();
		}
		
		if(scope>0){
			filter += String.format("T.'%s' = %d", PoiDao.Properties.CategoryId.columnName, processScope);
		}
		List<Poi> list;
		Language language = commonHelper.getCurrentLanguage();
		String orderBy = String.format("T.%s DESC", PoiDao.Properties.ShowOnTop.columnName);
		
		if(commonHelper.getSortResultOptions()==CommonHelper.SortResultOptions.DISTANCE && sortByDistance){
			if(!query.equals("")){
				// Matching runs against the translation table for the current language only, and
				// greenDAO passes the LIKE pattern as a bound value.
				QueryBuilder<PoiTranslation> qb = CommonHelper.poiTranslationDao.queryBuilder();
				qb.where(PoiTranslationDao.Properties.LanguageId.eq(language.getId()),
						PoiTranslationDao.Properties.Name.like("%"+query+"%"));
				List<PoiTranslation> list1 = qb.build().list();
				String inString = "";
				if(list1.size()>0){
					String tempStr = "";
					for(int i=0; i<list1.size(); i++){
						// Ids are joined as ",3,7,9" and the leading comma is dropped, giving
						// "3,7,9". With no matches, inString stays empty and the filter becomes IN
						// (). SQLite accepts that and matches no rows, so the search returns an
						// empty list.
						tempStr += String.format(",%d", list1.get(i).getPoiId().longValue());
					}
					inString = tempStr.substring(1);
				}
				filter += String.format("%sT.'%s' IN (%s)", filter.equals("") ? "" : " AND ", PoiDao.Properties.Id.columnName, inString);
			}
			// This needs a non-null last location. The raw distance query sorts by ShowOnTop first
			// and then by the computed JT.DIST ascending.
			list = CommonHelper.poiDao.queryRaw(BaseModel.getRawDistanceSortQuery("POI", commonHelper.getlastLocation().getLatitude(), commonHelper.getlastLocation().getLongitude(), filter, 0, String.format("%s, JT.DIST ASC", orderBy)));
		} else {
			String scopeString = "";
            if(scope>0){
                // Ends with " AND " so it can be spliced directly before the language condition,
                // or left empty for an unscoped search.
                scopeString = String.format("T."+PoiDao.Properties.CategoryId.columnName+" = %d AND ", processScope);
            }
			// Wraps the query for substring matching; e.g. "park" becomes "%park%".
			String whereCond = "%"+query + "%";
            String q;
            // the search pattern is bound as a query parameter
            String[] selectionArgs = new String[0];
            if(!query.equals("")){
            	// Joins each POI to its translations, excludes IsTop100 rows and keeps only the
            	// current language. Results sort by ShowOnTop, then by name with Android's
            	// LOCALIZED collation, so names follow the device locale.
            	q = String.format("JOIN POI_TRANSLATION ON T."+PoiDao.Properties.Id.columnName+" = POI_TRANSLATION."+PoiTranslationDao.Properties.PoiId.columnName+" WHERE " +
                        "T."+PoiDao.Properties.IsTop100.columnName+" = 0 AND %sPOI_TRANSLATION."+PoiTranslationDao.Properties.LanguageId.columnName+" = %d AND POI_TRANSLATION." +
                            PoiTranslationDao.Properties.Name.columnName+" LIKE ? ORDER BY %s, POI_TRANSLATION."+PoiTranslationDao.Properties.Name.columnName+" COLLATE LOCALIZED ASC", scopeString, language.getId().longValue(), orderBy);
            	selectionArgs = new String[]{whereCond};
            } else {
            	// Same query without the LIKE condition, so an empty query lists every non-top100
            	// POI in scope. selectionArgs stays empty because there is no placeholder to fill.
            	q = String.format("JOIN POI_TRANSLATION ON T."+PoiDao.Properties.Id.columnName+" = POI_TRANSLATION."+PoiTranslationDao.Properties.PoiId.columnName+" WHERE " +
                        "T."+PoiDao.Properties.IsTop100.columnName+" = 0 AND %sPOI_TRANSLATION."+PoiTranslationDao.Properties.LanguageId.columnName+" = %d ORDER BY %s, POI_TRANSLATION." +
                            PoiTranslationDao.Properties.Name.columnName+" COLLATE LOCALIZED ASC", scopeString, language.getId().longValue(), orderBy);           	
            }
            list = CommonHelper.poiDao.queryRaw(q, selectionArgs);
		}
		
		return list;
	}
}
