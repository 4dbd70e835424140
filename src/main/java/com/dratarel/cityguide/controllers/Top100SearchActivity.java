/*
 * Lists top-100 points of interest, optionally filtered by a name query. onCreate sets the
 * activity key, name and layout, then calls afterContentSet; onSearchQueryChange runs
 * performSearch with the inherited query, binds the result through getAdapter and shows or hides
 * the query label. performSearch builds raw SQL against the POI table, aliased T, either sorted by
 * distance from the last known location or joined with the current language's translations and
 * ordered by name.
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
import com.dratarel.cityguide.models.Language;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.models.PoiDao;
import com.dratarel.cityguide.models.PoiTranslation;
import com.dratarel.cityguide.models.PoiTranslationDao;
import com.dratarel.cityguide.utils.CommonHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 
 * Klasa wyswtweiajaca liste wynikow wyszukiwania dla top 100 atrakcji
 */
public class Top100SearchActivity extends BaseSearchActivity
{
	/**
	 * Layout passed to setContentView in onCreate.
	 */
	protected int CONTENT_VIEW_RESOURCE = R.layout.top_100_search_activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		activityKey = CommonHelper.AvalibleActivities.Top100SearchActivity;
		setActivityName(getString(R.string.top_100_search_activity));
		super.onCreate(savedInstanceState);
        setContentView(CONTENT_VIEW_RESOURCE);
        
        afterContentSet();
	}
	
	@Override
	protected void onSearchQueryChange()
	{
		// Scope is null because this view shows all top-100 items; sorting by distance is
		// requested, and performSearch applies it only when the helper's sort option is DISTANCE.
		List<Poi> poiList = performSearch(query, null, true);			
		ListView poiListView = (ListView) findViewById(R.id.top100List);
		
		// A null result leaves the list and label unchanged.
		if(poiList != null)
		{
			PoisAdapter poisAdapter = getAdapter(this, poiList, commonHelper, commonHelper.getlastLocation());			
			poiListView.setAdapter(poisAdapter);
			
			TextView queryView = (TextView) findViewById(R.id.searchQuery);
			
			// The label is shown only for a non-empty query and is hidden with GONE otherwise.
			if(!query.equals(""))
			{
				queryView.setText(getString(R.string.search)+": "+query);
				queryView.setVisibility(View.VISIBLE);
			}
			else
			{
				queryView.setText("");
				queryView.setVisibility(View.GONE);	
			}
		}
	}
	
	/**
	 * Adapter factory; overriding it changes how rows are built without touching
	 * onSearchQueryChange.
	 */
	protected PoisAdapter getAdapter(Context c, List<Poi> list, CommonHelper helper, Location location)
	{
		return new PoisAdapter(c, list, helper, location);
	}
	
	/**
	 * Wykonaj wyszukiwanie 
	 * @param query Zapytanie
	 * @param scope Nieuzywane w przypadku tego widoku, poniewaz wyswietlane sa wszystkie top 100 atrakcje
	 * @param sortByDistance  Czy sortowac po dystansie
	 */
	protected List<Poi> performSearch(String query, Long scope, boolean sortByDistance)
	{
		List<Poi> list;
		
		// Base filter restricting rows to IsTop100 = 1, using the T alias that greenDAO's queryRaw
		// gives the POI table.
		String filter = String.format("T.%s = 1", PoiDao.Properties.IsTop100.columnName);
		Language language = commonHelper.getCurrentLanguage();
		String sql;
		
		// The distance path is taken only when the stored sort option is DISTANCE and the caller
		// asked for it.
		if(commonHelper.getSortResultOptions() == CommonHelper.SortResultOptions.DISTANCE && sortByDistance)
		{
			List<PoiTranslation> listInner;
			
			if(!query.equals(""))
			{
				// Finds translations in the current language whose name contains the query, to
				// collect matching POI ids.
				QueryBuilder<PoiTranslation> qb = CommonHelper.poiTranslationDao.queryBuilder()
				.where(PoiTranslationDao.Properties.LanguageId.eq(language.getId()), 
				PoiTranslationDao.Properties.Name.like("%"+query+"%"));	
			
				listInner = qb.build().list();			
					
				// Ids are joined with leading commas and the first is cut off, e.g. ids 4 and 9
				// give ",4,9" then "4,9"; inString stays empty when no translation matches.
				String inString = "";		
				if(listInner.size() > 0)
				{
					String tempStr = "";
					for(int i=0; i < listInner.size(); i++)
					{					
						tempStr += String.format(",%d", listInner.get(i).getPoiId());
					}
					inString = tempStr.substring(1);	
				}				
	
				filter += String.format(" AND T.'%s' IN (%s)", PoiDao.Properties.Id.columnName, inString);
			}
			
			// Distance ordering uses the coordinates of the helper's last known location.
			sql = BaseModel.getRawDistanceSortQuery("POI", 
			commonHelper.getlastLocation().getLatitude(), commonHelper.getlastLocation().getLongitude(), filter, 0, null);
			list = CommonHelper.poiDao.queryRaw(sql);			
		}
		else
		{
			// wzorzec LIKE przekazywany jako parametr zapytania
			String escapedQuery = "%"+query+"%";
			// No parameters are bound when the query is empty, because that SQL has no
			// placeholder.
			String[] selectionArgs = new String[0];
			if(!query.equals(""))
			{			
				// Joins POI to its translations in the current language, with the language id
				// formatted in as a number and the name pattern bound to the ? placeholder through
				// selectionArgs.
				sql = String.format("JOIN POI_TRANSLATION ON T."+PoiDao.Properties.Id.columnName+" = POI_TRANSLATION."+PoiTranslationDao.Properties.PoiId.columnName+" "+
	            "WHERE T."+PoiDao.Properties.IsTop100.columnName+" = 1 AND "+
		        "POI_TRANSLATION."+PoiTranslationDao.Properties.LanguageId.columnName+" = %d AND "+				
	            "POI_TRANSLATION."+PoiTranslationDao.Properties.Name.columnName+" LIKE ? "+
		        "ORDER BY POI_TRANSLATION."+PoiTranslationDao.Properties.Name.columnName+" ASC",
		        language.getId());
				selectionArgs = new String[] { escapedQuery };
			}
			else
			{			
				sql = String.format("JOIN POI_TRANSLATION ON T."+PoiDao.Properties.Id.columnName+" = POI_TRANSLATION."+PoiTranslationDao.Properties.PoiId.columnName+" "+
	            "WHERE T."+PoiDao.Properties.IsTop100.columnName+" = 1 AND "+
	            "POI_TRANSLATION."+PoiTranslationDao.Properties.LanguageId.columnName+" = %d "+
	            "ORDER BY POI_TRANSLATION."+PoiTranslationDao.Properties.Name.columnName+" ASC",
		        language.getId(), escapedQuery);
			}
			
			// queryRaw prefixes this text with a select from POI aliased as T, which is why the
			// SQL starts with JOIN and refers to T.
			list = CommonHelper.poiDao.queryRaw(sql, selectionArgs);
		}
		
		return list;
	}
}
