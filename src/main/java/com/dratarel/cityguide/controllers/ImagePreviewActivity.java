/*
 * Shows one image, either from a stored Photo row or from a URL in the intent. A photo whose
 * cached file exists is decoded directly; otherwise it is downloaded, saved under a random UUID
 * name, and the row is updated with that name so the next opening uses the cache. A URL without an
 * http or https scheme is prefixed with the server URL saved in preferences. Both AsyncTasks show
 * a progress dialog when built, fetch in the background, and set the bitmap and dismiss the dialog
 * in onPostExecute.
 */
package com.dratarel.cityguide.controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.JsonDataImporter;
import com.dratarel.cityguide.models.Photo;
import com.dratarel.cityguide.utils.CommonHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class ImagePreviewActivity extends BaseActivity {

	public final static String PHOTO_ID_KEY = "photoId";

	public final static String IMAGE_URL_KEY = "imageUrl";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityKey = CommonHelper.AvalibleActivities.ImagePreviewActivity;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setContentView(R.layout.image_preview_activity_layout);

		// A missing extra gives 0, which selects the URL branch.
		long photoId = getIntent().getLongExtra(PHOTO_ID_KEY, 0);

		ImageView image = (ImageView) findViewById(R.id.image);
		if (photoId > 0) {
			JsonDataImporter jdi = new JsonDataImporter(this, commonHelper);
			Photo p = CommonHelper.photoDao.loadByRowId(photoId);

			// The cache is used only when the stored name is non-empty and the file exists at its
			// temp path.
			if (p.getImageLocalPath() != null && !p.getImageLocalPath().equals("")
					&& jdi.fileExists(jdi.getPathForTempFile(p.getImageLocalPath()))) {
				Bitmap bitmap = BitmapFactory.decodeFile(jdi.getPathForTempFile(p.getImageLocalPath()));
				image.setImageBitmap(bitmap);
			} else {
				new DownloadAndCacheImageTask(this, image, p, jdi).execute(p.getImageUrl());
			}

		} else {
			String url = getIntent().getStringExtra(IMAGE_URL_KEY);
			// A relative path is joined to serverUrl by plain concatenation, with no separator
			// added; if no server URL is saved, the path is used unchanged.
			if (!url.startsWith("http://") && !url.startsWith("https://")) {

				SharedPreferences preferences = this.getSharedPreferences("CityGuide",
						MODE_PRIVATE);

				String serverUrl = preferences.getString("serverUrl", "");

				url = String.format("%s%s", serverUrl, url);

			}
			new DownloadImageTask(this, image).execute(url);

		}
	}

	/**
	 * Downloads a Photo's image into a new local file and records that file name on the Photo.
	 */
	private class DownloadAndCacheImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		ProgressDialog progDailog;

		Photo photo;

		JsonDataImporter importer;

		public DownloadAndCacheImageTask(Context context, ImageView bmImage, Photo p, JsonDataImporter jdi) {
			this.bmImage = bmImage;
			this.photo = p;
			importer = jdi;
			progDailog = ProgressDialog.show(context, "", "", true);

		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bitmap = null;

			// A fresh UUID gives every download its own file name.
			UUID uuid = UUID.randomUUID();
			importer.loadFileFromNet(null, urldisplay, uuid.toString());

			photo.setImageLocalPath(uuid.toString());

			// decodeFile returns null when the file is missing or cannot be decoded, which leaves
			// the image view empty.
			bitmap = BitmapFactory.decodeFile(importer.getPathForTempFile(photo.getImageLocalPath()));

			// Persisting the new name here, on the background thread, is what lets a later opening
			// read the cached file.
			CommonHelper.photoDao.update(photo);

			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
			progDailog.dismiss();
		}
	}

	/**
	 * Fetches an image from a URL into memory only; nothing is saved.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		ProgressDialog progDailog;

		public DownloadImageTask(Context context, ImageView bmImage) {
			this.bmImage = bmImage;
			progDailog = ProgressDialog.show(context, "", "", true);

		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			try {

				InputStream in = new URL(urldisplay).openStream();

				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", String.valueOf(e));
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
			progDailog.dismiss();
		}
	}
}
