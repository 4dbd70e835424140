/*
 * Titles an HTML document activity by looking up the page whose slug matches the htmlDocName
 * intent extra and using that page's localized title.
 */
package com.zalvolin.szlakizulaw.models;

import android.content.Intent;

import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.models.Page;
import com.dratarel.cityguide.models.PageDao;
import com.dratarel.cityguide.utils.ActivityHooks;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class HtmlDocHooks extends ActivityHooks {
    @Override
    public void onInit(BaseActivity activity, CommonHelper helper) {
        Intent intent = activity.getIntent();
        String htmlDocNameKey = "htmlDocName";
        String slug = intent.getStringExtra(htmlDocNameKey);


        // Only the first matching page is used if several share the slug; with no match the raw
        // slug itself becomes the title, e.g. slug "about" with no stored page shows "about".
        List<Page> pages = CommonHelper.pageDao.queryBuilder().where(PageDao.Properties.Slug.eq(slug)).list();
        if (pages.size() > 0) {
            Page page = pages.get(0);
            String title = page.getTitle(helper.getCurrentLanguage(), helper.getDefaultLanguage());
            activity.setActivityName(title);
        } else {
            activity.setActivityName(slug);
        }
    }

    @Override
    public void onResume(BaseActivity activity, CommonHelper helper) {

    }
}
