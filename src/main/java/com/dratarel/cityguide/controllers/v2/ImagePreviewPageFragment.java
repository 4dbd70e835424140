/*
 * Shows one page of the image preview pager, choosing the image from the arguments packed by
 * newInstance. A positive photo number means a stored Photo row, shown from its cached local file
 * or else downloaded and cached in the background. Otherwise an external URL is downloaded when a
 * network is connected, or the event's or POI's own image is shown. Both download tasks show a
 * progress dialog and put the finished bitmap into the page's ImageView. The no-internet message
 * appears when a needed download finds no connected network.
 */
package com.dratarel.cityguide.controllers.v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.models.Event;
import com.dratarel.cityguide.models.JsonDataImporter;
import com.dratarel.cityguide.models.Photo;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.ImageType;

import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class ImagePreviewPageFragment extends Fragment {

    protected CommonHelper commonHelper;

    protected TextView imageNotLoadedText;

    protected ImageView image;

    /**
     * The values are kept in the fragment's arguments, which the framework keeps when it recreates
     * the fragment. A null imageType, id or photoNumber throws on unboxing, because the Bundle
     * stores primitives.
     */
    public static final ImagePreviewPageFragment newInstance(Integer imageType,
            Long id, Integer photoNumber, String externalUrl) {
        ImagePreviewPageFragment fragment = new ImagePreviewPageFragment();

        Bundle b = new Bundle(4);
        b.putInt(ImagePreviewActivity.IMAGE_TYPE, imageType);
        b.putLong(ImagePreviewActivity.POI_ID, id);
        b.putInt(ImagePreviewActivity.PHOTO_NUMBER, photoNumber);
        b.putString(ImagePreviewActivity.IMAGE_URL_KEY, externalUrl);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.image_preview_page_layout, container, false);

        this.imageNotLoadedText = (TextView) rootView
                .findViewById(R.id.image_not_loaded_text);
        this.image = (ImageView) rootView.findViewById(R.id.image);

        // Must be set before LoadingFromServerRequiresConnection, which hands it to
        // JsonDataImporter. The cast throws if the host activity is not a BaseActivity.
        commonHelper = ((BaseActivity) getActivity()).getHelper();

        Bundle b = getArguments();

        Integer imageType = b.getInt(ImagePreviewActivity.IMAGE_TYPE);

        // Despite the key name, this id is looked up as a Photo row id when photoNumber > 0, as an
        // Event row id for EVENT_IMAGE, and as a Poi row id otherwise.
        Long id = b.getLong(ImagePreviewActivity.POI_ID);
        Integer photoNumber = b.getInt(ImagePreviewActivity.PHOTO_NUMBER);
        String externalUrl = b.getString(ImagePreviewActivity.IMAGE_URL_KEY);

        // Any positive number selects a stored photo; 0 falls through to the external URL or the
        // item's own image.
        if (photoNumber > 0) {
            // Only when a download was needed and no network is connected does the page show the
            // no-internet message.
            if (this.LoadingFromServerRequiresConnection(id) && !isConectedToNetwork()) {
                this.setNoInternetImage();
            }
        } else if (imageType == ImageType.EXTERNAL.ordinal()
                && externalUrl != null) {
            if (isConectedToNetwork()) {
                DownloadImageFromUrl(externalUrl);
            } else {
                this.setNoInternetImage();
            }
        }

        else if (imageType == ImageType.EVENT_IMAGE.ordinal()) {
            Event model = CommonHelper.eventDao.loadByRowId(id);

            Bitmap imageBmp = model.getImage(getActivity());
            image.setImageBitmap(imageBmp);
        } else {
            Poi model = CommonHelper.poiDao.loadByRowId(id);

            Bitmap imageBmp = model.getImage(getActivity());
            image.setImageBitmap(imageBmp);
        }

        return rootView;
    }

    protected void DownloadImageFromUrl(String externalUrl) {
        // relative urls are resolved against the configured server
        if (!externalUrl.startsWith("http://")
                && !externalUrl.startsWith("https://")) {
            SharedPreferences preferences = getActivity()
                    .getSharedPreferences("CityGuide", Context.MODE_PRIVATE);

            String serverUrl = preferences.getString(
                    "serverUrl", "");

            externalUrl = String.format("%s%s", serverUrl, externalUrl);
        }

        // The constructor shows the progress dialog right away on this thread; only the fetch runs
        // in the background.
        new DownloadImageTask(getActivity(), image).execute(externalUrl);
    }

    /**
     * Returns true only when it had to start a download. As side effects it either shows the
     * cached file at once or starts DownloadAndCacheImageTask. The caller runs it before checking
     * connectivity, so the task is started whether or not a network is connected.
     */
    protected boolean LoadingFromServerRequiresConnection(Long id) {
        boolean result = false;
        JsonDataImporter importer = new JsonDataImporter(getActivity(),
                commonHelper);
        Photo p = CommonHelper.photoDao.loadByRowId(id);

        // A cached copy counts only if the stored path is non-empty and the temp file it maps to
        // still exists. A stale path falls through to a fresh download.
        if (!(p.getImageLocalPath() == null || p.getImageLocalPath().equals(
                ""))
                && importer.fileExists(importer.getPathForTempFile(p
                        .getImageLocalPath()))) {
            Bitmap bitmap = BitmapFactory.decodeFile(importer
                    .getPathForTempFile(p.getImageLocalPath()));

            image.setImageBitmap(bitmap);
        } else {
            new DownloadAndCacheImageTask(getActivity(), image, p, importer)
                    .execute(p.getImageUrl());
            result = true;
        }

        return result;
    }

    /**
     * A null active network means no network at all; a network that exists but is not connected
     * also counts as offline.
     */
    protected boolean isConectedToNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(BaseActivity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Only reveals the message and whitens the background; any bitmap already set on the image
     * stays.
     */
    protected void setNoInternetImage() {
        this.imageNotLoadedText.setVisibility(View.VISIBLE);
        this.image.setBackgroundColor(getResources()
                .getColor(R.color.white));
    }

    // downloads the photo, stores it locally and remembers its local path
    protected class DownloadAndCacheImageTask extends
            AsyncTask<String, Void, Bitmap> {

        ImageView bmImage;
        Photo photo;
        JsonDataImporter importer;

        /**
         * Shown from the constructor and dismissed in onPostExecute, so it spans the whole
         * download.
         */
        ProgressDialog progDailog;

        public DownloadAndCacheImageTask(Context context, ImageView bmImage,
                Photo p, JsonDataImporter jdi) {
            this.bmImage = bmImage;
            this.photo = p;
            this.importer = jdi;

            String message = getResources().getString(R.string.loading);
            progDailog = ProgressDialog.show(context, "", message, true);
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            // Each download gets a fresh random file name, so an earlier cached file for the same
            // photo is never reused or overwritten.
            UUID uuid = UUID.randomUUID();

            importer.loadFileFromNet(null, urldisplay, uuid.toString());

            // The path is set before decoding and saved with photoDao.update afterwards, on the
            // background thread. A later visit then takes the cached branch of
            // LoadingFromServerRequiresConnection.
            this.photo.setImageLocalPath(uuid.toString());

            Bitmap bitmap = BitmapFactory.decodeFile(importer
                    .getPathForTempFile(photo.getImageLocalPath()));

            CommonHelper.photoDao.update(this.photo);

            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
            progDailog.dismiss();
        }
    }

    /**
     * Fetches and decodes the image directly, with no local copy or database update.
     */
    protected class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView bmImage;
        ProgressDialog progDailog;

        public DownloadImageTask(Context context, ImageView bmImage) {
            this.bmImage = bmImage;

            String message = getResources().getString(R.string.loading);
            progDailog = ProgressDialog.show(context, "", message, true);
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // Any failure, from a malformed URL through network errors to decoding, is logged and
            // leaves the bitmap null, so onPostExecute clears the image.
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
