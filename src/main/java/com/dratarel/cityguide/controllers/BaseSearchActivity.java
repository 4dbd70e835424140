package com.dratarel.cityguide.controllers;

import android.app.SearchManager;
import android.content.Intent;

/**
 * Base of the search screens. The query comes from an ACTION_SEARCH intent (the system search
 * dialog); the screen lists its results in onSearchQueryChange.
 */
public abstract class BaseSearchActivity extends BaseActivity {

	protected String query = "";

	/** Lists the results for query. */
	protected abstract void onSearchQueryChange();

	/** Called by the screens once their content is set: fills the list, then waits for a location. */
	protected void afterContentSet() {
		handleIntent(getIntent());
		onSearchQueryChange();
		if (commonHelper.isUseGps()) {
			commonHelper.checkForGps(true);
		}
	}

	/** Takes the query of a search intent; other intents leave it as it is. */
	protected void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
		onSearchQueryChange();
	}

	/** Lists the results again, now with distances from the location. */
	@Override
	public boolean gpsReady() {
		onSearchQueryChange();
		return true;
	}
}
