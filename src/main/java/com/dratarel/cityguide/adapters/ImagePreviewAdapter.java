package com.dratarel.cityguide.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dratarel.cityguide.controllers.v2.ImagePreviewPageFragment;
import com.dratarel.cityguide.models.Photo;
import com.dratarel.cityguide.models.PhotoDao;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.ImageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the image preview, in the order of the details screen's photo strip: page 0 is the
 * model's own image (the one at its external URL when it has one), pages 1..n the POI's photos.
 * Events have no photos.
 */
public class ImagePreviewAdapter extends FragmentStatePagerAdapter {
	private Integer imageType;
	private Long id;
	private String externalUrl;
	private List<Photo> photos = new ArrayList<Photo>();

	public ImagePreviewAdapter(FragmentManager fm, Integer imageType, Long id, String externalUrl) {
		super(fm);
		this.imageType = imageType;
		this.id = id;
		this.externalUrl = externalUrl;
		if (imageType != ImageType.EVENT_IMAGE.ordinal()) {
			photos = CommonHelper.photoDao.queryBuilder().where(PhotoDao.Properties.PoiId.eq(id)).build().list();
		}
	}

	@Override
	public int getCount() {
		return photos.size() + 1;
	}

	@Override
	public Fragment getItem(int position) {
		if (position > 0) {
			// the page takes the photo's row id
			return ImagePreviewPageFragment.newInstance(imageType, photos.get(position - 1).getId(), position, externalUrl);
		}
		boolean external = externalUrl != null && !externalUrl.equals("") && !externalUrl.equals("null");
		return ImagePreviewPageFragment.newInstance(external ? ImageType.EXTERNAL.ordinal() : imageType, id, 0, externalUrl);
	}
}
