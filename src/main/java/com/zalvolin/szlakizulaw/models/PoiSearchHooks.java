/*
 * Titles the search activity with the localized name of the category the search is scoped to, read
 * from the helper rather than from the intent.
 */
package com.zalvolin.szlakizulaw.models;

import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.utils.ActivityHooks;
import com.dratarel.cityguide.utils.CommonHelper;

public class PoiSearchHooks extends ActivityHooks {
    @Override
    public void onInit(BaseActivity activity, CommonHelper helper) {
        // get searching scope
        Long categoryId = helper.getSearchScopeId();
        // Both null and 0 mean an unscoped search, and an id with no stored category also leaves
        // the title as it was.
        if (categoryId != null && categoryId != 0L) {
            Category category = CommonHelper.categoryDao.loadByRowId(categoryId);
            if (category != null) {
                activity.setActivityName(
                        category.getName(helper.getCurrentLanguage(), helper.getDefaultLanguage())
                );
            }
        }
    }

    @Override
    public void onResume(BaseActivity activity, CommonHelper helper) {

    }
}
