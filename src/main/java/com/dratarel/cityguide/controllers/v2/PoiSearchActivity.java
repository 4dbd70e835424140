/*
 * Search screen for points of interest that swaps in the v2 layout and runs a search when the
 * keyboard's search action or the search button fires. The typed text becomes query, and
 * performSearch with the helper's scope id produces the points that a PoisV2Adapter shows in
 * poiList. afterContentSet handles the intent and fills the list without GPS. If GPS is in use, it
 * then shows a waiting panel and asks the helper to check GPS, and gpsReady hides the panel and
 * fills the list again with GPS. getAdapter chooses the list adapter and can be overridden.
 */
package com.dratarel.cityguide.controllers.v2;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.adapters.v2.PoisV2Adapter;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.views.AnimatingLinearLayout;

import java.util.List;

public class PoiSearchActivity extends com.dratarel.cityguide.controllers.PoiSearchActivity {

    protected EditText searchBar;

    protected class OnSearchEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search action is consumed; returning false for other actions leaves them to
            // the editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchButton(v);
                handled = true;
            }
            return handled;
        }

    }

    protected TextView searchHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replaces the layout only while it still holds poi_search_activity, so a layout set
        // earlier is kept, as PlannerActivity relies on.
        if (CONTENT_VIEW_RESOURCE == R.layout.poi_search_activity) {
            CONTENT_VIEW_RESOURCE = R.layout.poi_search_v2_activity;
        }

        super.onCreate(savedInstanceState);

        // Every layout used here must contain custom_search_bar, because it is used below without
        // a null check.
        searchBar = (EditText) findViewById(R.id.custom_search_bar);

        searchHelp = (TextView) findViewById(R.id.searchQuery);

        searchBar.setImeActionLabel(getResources().getString(R.string.search), EditorInfo.IME_ACTION_SEARCH);
        searchBar.setOnEditorActionListener(new OnSearchEditorActionListener());
    }

    public void onSearchButton(View v) {
        String term = searchBar.getText().toString();

        searchText(term);
    }

    protected void searchText(String query) {
        this.query = query;

        onSearchQueryChange();
    }

    @Override
    protected void onSearchQueryChange() {
        // A typed search always sorts and always passes GPS use to the adapter, unlike
        // fillPoiList, which takes both from its argument.
        List<Poi> results = performSearch(query, commonHelper.getSearchScopeId(), true);

        // refresh lists with results
        ListView poiResults = (ListView) findViewById(R.id.poiList);

        PoisV2Adapter poiAdapter = getAdapter(PoiSearchActivity.this, results, commonHelper,
                commonHelper.getlastLocation(), true, commonHelper.shouldShowNameInitials());
        poiResults.setAdapter(poiAdapter);
    }

    protected PoisV2Adapter getAdapter(Context c, final List<Poi> list, final CommonHelper helper,
                                                    final Location location, final boolean useGps, final boolean showNameInitials) {
        return new PoisV2Adapter(c, list, helper, location, useGps, showNameInitials);
    }

    @Override
    protected void afterContentSet() {
        final AnimatingLinearLayout waitForGps = (AnimatingLinearLayout) findViewById(R.id.bottomDialog);
        handleIntent(getIntent());

        // The list is filled once without GPS so results appear at once; gpsReady fills it again
        // with GPS.
        fillPoiList(false);

        if (commonHelper.isUseGps()) {

            waitForGps.show();
            commonHelper.checkForGps(false);
        } else {
            waitForGps.setVisibility(View.GONE);
        }
    }

    protected void fillPoiList(final boolean useGps) {
        // useGps is also passed as performSearch's sort argument, so a fill without GPS searches
        // with sort set to false.
        List<Poi> poiList = performSearch(query, commonHelper.getSearchScopeId(), useGps);
        final ListView poiSearchResultsList = (ListView) this.findViewById(R.id.poiList);

        PoisV2Adapter poisAdapter = getAdapter(PoiSearchActivity.this, poiList, commonHelper,
                commonHelper.getlastLocation(), useGps, commonHelper.shouldShowNameInitials());
        poiSearchResultsList.setAdapter(poisAdapter);
    }

    @Override
    public boolean gpsReady() {
        AnimatingLinearLayout waitForGps = (AnimatingLinearLayout) this.findViewById(R.id.bottomDialog);

        // Hides the panel that afterContentSet showed, refills the list with GPS and always
        // reports true.
        waitForGps.hide();

        fillPoiList(true);
        return true;
    }

    @Override
    protected void setOrientation() {
        // don't set screen rotation at all
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Language setup runs again after each configuration change that this activity handles
        // itself.
        commonHelper.trySetupLanguage();
    }

}
