package com.dratarel.cityguide.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.controllers.v2.ImagePreviewActivity;
import com.dratarel.cityguide.models.Photo;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.ImageType;

import java.util.List;

/**
 * Grid adapter for a POI's photos: a thumbnail a quarter of the screen's height for each; a
 * thumbnail opens the photo in the screen mapped for ImagePreviewActivity.
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private List<Photo> photos;
	private CommonHelper helper;
	private int screenHeight;

	public GalleryAdapter(Context c, List<Photo> photos, CommonHelper helper, int screenHeight) {
		this.context = c;
		this.photos = photos;
		this.helper = helper;
		this.screenHeight = screenHeight;
	}

	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return photos.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenHeight / 4));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		final Photo photo = photos.get(position);

		// A photo not downloaded yet shows the placeholder; the preview downloads it.
		Bitmap bitmap = photo.getImage(context);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.no_photo);
		}

		image.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, helper.getClassForKey(CommonHelper.AvalibleActivities.ImagePreviewActivity));
				intent.putExtra("photoId", photo.getId());
				// the v2 preview's pages: the place's own image, then its photos from page 1
				intent.putExtra(ImagePreviewActivity.IMAGE_TYPE, ImageType.POI_IMAGE.ordinal());
				intent.putExtra(ImagePreviewActivity.POI_ID, photo.getPoiId());
				intent.putExtra(ImagePreviewActivity.PHOTO_NUMBER, position + 1);
				context.startActivity(intent);
			}
		});
		return image;
	}
}
