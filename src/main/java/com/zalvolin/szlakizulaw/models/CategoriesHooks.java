/*
 * Titles the category-listing activity from the categoryId intent extra, using the category's
 * localized name, or a fixed title when no category is given.
 */
package com.zalvolin.szlakizulaw.models;

import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.utils.ActivityHooks;
import com.dratarel.cityguide.utils.CommonHelper;

public class CategoriesHooks extends ActivityHooks {
    @Override
    public void onInit(BaseActivity activity, CommonHelper helper) {
        Long categoryId = activity.getIntent().getLongExtra("categoryId", 0L);

        // A missing extra yields the 0 default, so 0 means no category; an id with no stored row
        // leaves the title unchanged.
        if (categoryId == 0L) {
            activity.setActivityName("Miejsca");
        } else {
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
