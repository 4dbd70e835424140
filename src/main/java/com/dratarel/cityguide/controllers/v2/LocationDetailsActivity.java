/*
 * Shows details for the first of poi, event or top100 that the base class has set, taking from it
 * the description, id, image type and external URL. The description goes into a CustomWebView. The
 * photo strip starts with the item's main image, followed by stored Photo rows for POIs and top100
 * items. The next and previous buttons move photoIndex, and tapping the image opens the image
 * preview with the current index, type, id and URL. onNavigate starts a navigation intent to the
 * item's coordinates.
 */
package com.dratarel.cityguide.controllers.v2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Photo;
import com.dratarel.cityguide.models.PhotoDao;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.CommonHelper;
import com.dratarel.cityguide.utils.ImageType;
import com.dratarel.cityguide.views.CustomWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationDetailsActivity extends com.dratarel.cityguide.controllers.LocationDetailsActivity {

    protected List<Photo> photoModels;
    protected List<Bitmap> photos;
    protected String externalUrl;
    protected Integer photoIndex;
    protected Long extraId;
    protected String extraTag;
    protected ImageType imageType;

    /**
     * A colour resource id passed to setContent; the background below is ARGB 0, fully
     * transparent.
     */
    public int WEBVIEW_TEXT_COLOR = R.color.white;
    public int WEBVIEW_BACKGROUND_COLOR = 0x00000000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String descriptionString = "";
        // Must be set before preparePhotos, because setPhoto reads photoIndex rather than its
        // argument.
        photoIndex = 0;

        if (poi != null) {
            descriptionString = poi.getDescription(commonHelper.getCurrentLanguage(),
                    commonHelper.getDefaultLanguage());
            extraId = poi.getId();
            imageType = ImageType.POI_IMAGE;
            externalUrl = poi.getExternalImageUrl();
            extraTag = "POI_ID";
        } else if (event != null) {

            descriptionString = event.getDescription(commonHelper.getCurrentLanguage(),
                    commonHelper.getDefaultLanguage());
            extraId = event.getId();
            imageType = ImageType.EVENT_IMAGE;
            externalUrl = event.getExternalImageUrl();
            extraTag = "EVENT_ID";
        } else if (top100 != null) {

            descriptionString = top100.getDescription(commonHelper.getCurrentLanguage(),
                    commonHelper.getDefaultLanguage());
            extraId = top100.getId();
            imageType = ImageType.TOP100_IMAGE;
            externalUrl = top100.getExternalImageUrl();
        }

        // Runs after the branch above because it reads imageType and extraId.
        preparePhotos();

        CustomWebView detailsWebView = (CustomWebView)findViewById(R.id.detailsWebView);

        detailsWebView.setContent(descriptionString, WEBVIEW_TEXT_COLOR);
        detailsWebView.setBackgroundColor(WEBVIEW_BACKGROUND_COLOR);

        hideShowRoute();
    }

    @Override
    protected void fillViewWithData() {
        super.fillViewWithData();

        View detailWrap = findViewById(R.id.details_table_wrap);

        if (isAllFieldsEmpty) {
            detailWrap.setVisibility(View.GONE);
        }
    }

    /**
     * Index 0 always holds the main image, possibly null, and stored photos follow in query order.
     * For example, a main image plus two Photo rows gives three entries, indexes 0 to 2.
     */
    protected void preparePhotos() {
        Bitmap mainPhoto = this.getMainPhoto();

        this.photos = new ArrayList<Bitmap>();
        this.photos.add(mainPhoto);
        // Photos belong to POIs; an event's id would pick up the photos of the POI with that id.
        this.photoModels = imageType == ImageType.EVENT_IMAGE ? new ArrayList<Photo>() : CommonHelper.photoDao.queryBuilder().where(
                PhotoDao.Properties.PoiId.eq(extraId)).build().list();

        for (Photo photoModel : photoModels) {
            photos.add(photoModel.getImage(this));
        }

        // Only the main image is checked: if it is null and there is no external URL, the wrap is
        // hidden even when stored photos exist. If a URL exists, setPhoto(0) shows the no_photo
        // drawable with the external-URL text.
        if (!thereArePhotos() && !thereIsExternalUrl()) {
            hidePhotoWrap();
        } else {
            setPhoto(0);
            setOnClickPhoto();
        }
    }

    protected Bitmap getMainPhoto() {
        // Checks poi first, then event. When both are null it reads top100 directly.
        return poi == null ? (event == null ? top100.getImage(this) : event
                .getImage(this)) : poi.getImage(this);
    }

    protected void hidePhotoWrap() {
        findViewById(R.id.image_wrap).setVisibility(View.GONE);
    }

    /**
     * An empty string and the literal text "null" both count as no URL.
     */
    protected boolean thereIsExternalUrl() {
        return externalUrl != null && !externalUrl.equals("")
                && !externalUrl.equals("null");
    }

    protected boolean thereArePhotos() {
        return !photos.isEmpty() && photos.get(0) != null;
    }

    /**
     * Only ever hides the route text, to match a route button that is already gone; it never shows
     * it.
     */
    protected void hideShowRoute() {
        Button routeButton = (Button) findViewById(R.id.showRoute);
        View routeText = findViewById(R.id.showRouteText);

        if (routeButton.getVisibility() == View.GONE) {
            routeText.setVisibility(View.GONE);
        }
    }

    /**
     * photoIndex is read at click time, so the preview opens on the photo currently shown. The
     * type travels as an ordinal, which ImagePreviewPageFragment compares against ImageType
     * ordinals.
     */
    protected void setOnClickPhoto() {
        ImageView imgView = (ImageView) findViewById(R.id.image);

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LocationDetailsActivity.this,
                        commonHelper.getClassForKey(CommonHelper.AvalibleActivities.ImagePreviewActivity));

                i.putExtra(ImagePreviewActivity.IMAGE_TYPE,
                        imageType.ordinal());
                i.putExtra(ImagePreviewActivity.POI_ID, extraId);
                i.putExtra(ImagePreviewActivity.PHOTO_NUMBER, photoIndex);
                i.putExtra(ImagePreviewActivity.IMAGE_URL_KEY, externalUrl);

                startActivity(i);
            }
        });
    }

    /**
     * photoIndex changes even when setPhoto ignores the value. The end buttons are made invisible
     * to keep it in range.
     */
    public void onNextPhoto(View v) {
        photoIndex++;
        setPhoto(photoIndex);
    }

    public void onPreviousPhoto(View v) {
        photoIndex--;
        setPhoto(photoIndex);
    }

    protected void setPhoto(Integer index) {
        // The range check and lookup use the field photoIndex, while the button visibility below
        // uses index. Both callers pass values equal to photoIndex.
        if (photoIndex <= photos.size() && photoIndex >= 0) {
            ImageView imgView = (ImageView) findViewById(R.id.image);
            View nextPhoto = findViewById(R.id.next_photo);
            View prevPhoto = findViewById(R.id.prev_photo);
            TextView imageExternalText = (TextView) findViewById(R.id.image_extern_url);
            Bitmap bm = photos.get(photoIndex);

            if (bm == null) {
                imageExternalText.setVisibility(View.VISIBLE);

                imgView.setImageResource(R.drawable.no_photo);
            } else {
                imgView.setImageBitmap(bm);

                imageExternalText.setVisibility(View.GONE);
            }

            nextPhoto.setVisibility(View.VISIBLE);
            prevPhoto.setVisibility(View.VISIBLE);

            // With three photos, index 2 hides next and index 0 hides previous; with a single
            // photo, both buttons are hidden.
            if (index == photos.size() - 1) {
                nextPhoto.setVisibility(View.INVISIBLE);
            }

            if (index == 0) {
                prevPhoto.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * If both poi and top100 are set, top100 wins. The event is used only when neither is set.
     */
    public void onNavigate(View view) {
        String uri = null;
        
        Poi model = null;
        
        if (poi != null) {
            model = poi;
        }
        
        if (top100 != null) {
            model = top100;
        }
        
        if (model != null) {
            // Locale.US keeps a dot as the decimal separator, so the coordinates parse the same on
            // any device locale.
            uri = String.format(Locale.US, "google.navigation:q=%f,%f",
                    model.getLatitude(), model.getLongitude());
            
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(i);
        } else if (event != null) {
            uri = String.format(Locale.US, "google.navigation:q=%f,%f",
                    event.getLatitude(), event.getLongitude());
            
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(i);
        }
    }
}
