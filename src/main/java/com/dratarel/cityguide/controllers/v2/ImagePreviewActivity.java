/*
 * Opens a full-screen, title-less pager of images for one item. The launching intent supplies the
 * image type, item id, optional external URL and starting photo number. The first three go to
 * ImagePreviewAdapter, and the pager is then positioned at the photo number. setOrientation is
 * overridden to do nothing.
 */
package com.dratarel.cityguide.controllers.v2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.adapters.ImagePreviewAdapter;
import com.dratarel.cityguide.controllers.BaseActivity;

public class ImagePreviewActivity extends BaseActivity
{
    /**
     * ImagePreviewPageFragment stores the same values in its arguments under these same keys.
     */
    public static final String PHOTO_NUMBER = "photoNumber";
    public static final String POI_ID = "poiId";
    public static final String IMAGE_TYPE = "imageType";
    public static final String IMAGE_URL_KEY = "imageUrl";
    
    public static int CONTENT_VIEW = R.layout.image_preview_v2_activity_layout;
    
    protected ViewPager mPager;
    protected PagerAdapter mPagerAdapter;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // requestWindowFeature must run before setContentView, or Android throws because content
        // has already been added.
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        this.setContentView( CONTENT_VIEW );

        Intent intent = getIntent();

        // Missing extras default to 0, so the pager then opens on its first page with type ordinal
        // 0 and id 0.
        Integer photoNumber = intent.getIntExtra( PHOTO_NUMBER, 0 );
        Long poiId = intent.getLongExtra( POI_ID, 0 );
        Integer imageType = intent.getIntExtra( IMAGE_TYPE, 0 );
        String externalUrl = intent.getStringExtra( IMAGE_URL_KEY );
        
        this.mPager = ( ViewPager ) findViewById( R.id.images_pager );

        mPagerAdapter = new ImagePreviewAdapter( getSupportFragmentManager(), imageType, poiId, externalUrl );
        this.mPager.setAdapter( mPagerAdapter );

        this.mPager.setCurrentItem( photoNumber );
    }

    @Override
    protected void setOrientation()
    {
    }
}
