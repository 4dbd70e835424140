/*
 * Opening screen of the neighborhood section, which leads either to a map of points of interest or
 * to a category list. onCreate looks up the category whose slug equals CommonHelper.PLACES_SLUG
 * and keeps the first match. onShowCategories opens the categories screen for that category, and
 * onShowMap opens the locations screen with the "usePoisWithFilters" flag set.
 */
package com.dratarel.cityguide.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.CategoryDao;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class NeighborhoodActivity extends BaseActivity {

    /**
     * The category the categories screen is opened for; it stays null when no category has the
     * places slug.
     */
    protected Category placesCategroy = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityKey = CommonHelper.AvalibleActivities.NeighborhoodActivity;
        // Window features must be requested before any content is set, so this comes ahead of the
        // base setup and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        List<Category> placesList = CommonHelper.categoryDao.queryBuilder().where(CategoryDao.Properties.Slug.eq( CommonHelper.PLACES_SLUG)).list();
        // When several categories share the slug, the first row returned is used.
        if(placesList != null && placesList.size() > 0) {
            placesCategroy = placesList.get(0);
        }
        setContentView(R.layout.neighborhood_activity);
    }

    public void onShowMap(View view) {
        Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.LocationsActivity));
        intent.putExtra("usePoisWithFilters", true);
        startActivity(intent);
    }

    public void onShowCategories(View view) {
        // Without a places category the tap does nothing.
        if(placesCategroy != null) {
            Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.CategoriesActivity));
            intent.putExtra("categoryId", placesCategroy.getId());
            startActivity(intent);
        }
    }
}
