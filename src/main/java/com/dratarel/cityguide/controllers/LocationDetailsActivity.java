/*
 * Shows the details of one place, top-100 entry or event, chosen by a row id in the launching
 * intent and loaded through the DAOs on commonHelper. onCreate reads the three ids, loads each
 * non-zero one and finishes when nothing loads; otherwise fillViewWithData fills the layout from
 * the first model present, in the order poi, top100, event. The same screen wires the image tap,
 * the audio and video buttons, calendar export and the route screen. Audio uses the shared fields
 * mp and dialog: showDialog runs before playAudio, which prepares the stream asynchronously, so
 * that onPrepared can start playback and cancel that dialog.
 */
package com.dratarel.cityguide.controllers;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Event;
import com.dratarel.cityguide.models.PhotoDao;
import com.dratarel.cityguide.models.Poi;
import com.dratarel.cityguide.utils.CommonHelper;

import java.io.IOException;
import java.util.Date;

@SuppressLint("NewApi")
public class LocationDetailsActivity extends BaseActivity implements OnPreparedListener {
	
	/**
	 * Layout resource passed to setContentView in onCreate; it is static but not final.
	 */
	public static int CONTENT_VIEW = R.layout.location_details_activity;
	/**
	 * These keys are read in onCreate and reused by onShowRout, so the route screen gets the id
	 * under the same key it arrived with.
	 */
	public static final String POI_ID_KEY= "poiId";
	public static final String TOP100_ID_KEY= "top100Id";
	public static final String EVENT_ID_KEY= "eventId";
	
	
	/**
	 * Only the models whose id was present and found are non-null; every reader prefers poi, then
	 * top100, then event.
	 */
	protected Poi poi;
	protected Poi top100;
	protected Event event;
	/**
	 * Becomes true only when address, phone, email and webpage all count as empty under
	 * isFieldEmpty.
	 */
	protected boolean isAllFieldsEmpty = false;
	
	/**
	 * Null until the first playAudio call; each later call stops and releases the old player
	 * before replacing it.
	 */
	protected MediaPlayer mp = null;
	protected ProgressDialog dialog;
	
	/**
	 * Called once prepareAsync finishes; the parameter shadows the field but refers to the same
	 * player.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// audio is ready to play
		mp.start();
		dialog.cancel();
	}
	
	/**
	 * Does nothing unless an event was loaded.
	 */
	public void onAddToCalendar(View v){
		if (event != null){
			// start date ; end date
			Date start = new Date(System.currentTimeMillis());
			// The start is the later of now and the event start: with now 10:00 and dateFrom 12:00
			// it becomes 12:00, but with dateFrom 09:00 it stays 10:00.
			Date startPosibleValue = event.getDateFrom();
			
			// the event cannot start in the past
			if (start.compareTo(startPosibleValue) <= 0)
				start = startPosibleValue;
			
			// Without an end date the entry has zero length, ending at its start.
			Date end = event.getDateTo() == null ? start : event.getDateTo();
		
			String title = event.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			String desc = event.getDescription(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			String loc = event.getAddress();
			
			// From Ice Cream Sandwich on, the calendar provider URI form also carries the location
			// and a busy status; if starting it throws, the MIME-type form is used instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				try {
					Intent intent = new Intent ( Intent.ACTION_EDIT )
								.setData ( Events.CONTENT_URI )
								.putExtra ( "beginTime", start.getTime() )
								.putExtra ( "endTime", end.getTime() )
								.putExtra ( Events.TITLE, title )
								.putExtra ( Events.DESCRIPTION, desc )
								.putExtra ( Events.EVENT_LOCATION, loc )
								.putExtra ( Events.AVAILABILITY , Events.AVAILABILITY_BUSY);
								
					startActivity( intent );
				} catch (Exception e) {
					// The fallback carries no location or availability.
					Intent intent = new Intent ( Intent.ACTION_EDIT );
					intent.setType ( "vnd.android.cursor.item/event" );
					intent.putExtra ( "beginTime", start.getTime() );
					intent.putExtra ( "endTime", end.getTime() );
					intent.putExtra ( "title", title );
					intent.putExtra ( "description", desc );
					startActivity( intent );
				}
			} 
			else{
				Intent intent = new Intent ( Intent.ACTION_EDIT );
				intent.setType ( "vnd.android.cursor.item/event" );
				intent.putExtra ( "beginTime", start.getTime() );
				intent.putExtra ( "endTime", end.getTime() );
				intent.putExtra ( "title", title );
				intent.putExtra ( "description", desc );
				startActivity(intent);
			}
		}
	}
	
	/**
	 * While audio plays, the first back press only stops it; the next one leaves the screen.
	 */
	@Override
	public void onBackPressed(){
		if (isPlayingAudio()) {
			stopAudio();
		}
		else {
			super.onBackPressed();
		}
		
	}
	
	public boolean isPlayingAudio(){
		// False while the stream is still preparing, since the player is not playing yet.
		return (mp != null && mp.isPlaying());
	}
	
	@Override
	protected void onDestroy(){
		if (mp != null){
			// Frees the player's native resources; stop alone in onGoBack does not.
			mp.release();
		}
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		activityKey = CommonHelper.AvalibleActivities.LocationDetailsActivity;
		setActivityName(getString(R.string.location_details_activity));
		
		// requestWindowFeature must run before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	
        setContentView(CONTENT_VIEW);

    	Intent intent = getIntent();
    	// A default of 0 marks a missing extra, so a real row id of 0 is treated as absent.
    	long poiId = intent.getLongExtra(POI_ID_KEY, 0);
    	long top100Id = intent.getLongExtra(TOP100_ID_KEY, 0);
    	long eventId = intent.getLongExtra(EVENT_ID_KEY, 0);
    	// finish does not return from onCreate; the else branch keeps the loading from running.
    	if (poiId == 0 && top100Id == 0 && eventId == 0){
    		finish(); // ERROR we quit
    	}
    	else{
    		// get the poi from database
    		if (poiId != 0){
    			poi = commonHelper.poiDao.loadByRowId(poiId);
    		}
    		
    		if (top100Id != 0){
    			top100 = commonHelper.poiDao.loadByRowId(top100Id);
    		}
    		
    		if (eventId != 0){
    			event = commonHelper.eventDao.loadByRowId(eventId);
    		}
    		
    		// Ids were supplied but none matched a stored row.
    		if (poi == null && top100 == null && event == null){
    			finish(); // again ERROR
    		}
    		else{
    			fillViewWithData();
    		}
    	} 
    	
	}

	/**
	 * Collects values from the chosen model into locals that start as empty strings or 0, then
	 * writes them to the views. Only events set the date range; only poi and top100 set audio,
	 * video and ratings, so events end up with both media buttons hidden.
	 */
	protected void fillViewWithData(){
		ImageView image = (ImageView) findViewById(R.id.image);
		BaseModel currentModel = null;
		
		Bitmap currentImage = null;
		String currentName = "";
		String currentDescription = "";
		String currentMediaPosibleDateValue = "";
		String currentAddress = "";
		String currentPhone = "";
		String currentEmail = "";
		String currentWebpage = "";
		String currentAudioUrl = "";
		String currentVideoUrl = "";
		String currentExternalImageUrl = "";
		
		float currentRating = 0;
		float currentUserRating = 0;
		
		 //required fields
    	TextView title = (TextView) findViewById(R.id.title);
    	TextView from = (TextView) findViewById(R.id.dateFromTo);
    	TextView address = (TextView) findViewById(R.id.address);
    	TextView addressLabel = (TextView) findViewById(R.id.addressLabel);
    	TextView phone = (TextView) findViewById(R.id.phone);
    	TextView phoneLabel = (TextView) findViewById(R.id.phoneLabel);
		TextView description = (TextView) findViewById(R.id.description);
		TextView emailLable = (TextView) findViewById(R.id.emailLable);
		TextView email = (TextView) findViewById(R.id.email);
		TextView wwwLable = (TextView) findViewById(R.id.wwwLabel);
    	TextView www = (TextView) findViewById(R.id.www);
    	Button playAudio = (Button) findViewById(R.id.playAudio);
    	Button playVideo = (Button) findViewById(R.id.playVideo);
    	TextView ratingLable = (TextView) findViewById(R.id.ratingLabel);
    	TextView rating = (TextView) findViewById(R.id.rating);
		
    
		
    	
    	if (poi != null){
    		currentModel = poi;
			currentImage = poi.getImage(this);
			currentName = poi.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			currentDescription = poi.getDescription(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			currentAudioUrl = poi.getAudioUrl(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			currentVideoUrl = poi.getVideoUrl(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			currentAddress = poi.getAddress();
			currentPhone = poi.getPhone();
			currentEmail = poi.getEmail();
			currentWebpage = poi.getWebpage();
			currentUserRating = poi.getCurrentRating();
			currentRating = poi.getRating();
			currentExternalImageUrl = poi.getExternalImageUrl();

    	}
    	else if (top100 != null){
    		currentModel = top100;
    		currentImage = top100.getImage(this);
			currentName = top100.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			currentDescription = top100.getDescription(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			currentAudioUrl = top100.getAudioUrl(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			currentVideoUrl = top100.getVideoUrl(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			currentAddress = top100.getAddress();
			currentPhone = top100.getPhone();
			currentEmail = top100.getEmail();
			currentWebpage = top100.getWebpage();
			currentUserRating = top100.getCurrentRating();
			currentRating = top100.getRating();
			currentExternalImageUrl = top100.getExternalImageUrl();
    	}
    	else if (event != null){
    		currentModel = event;
    		currentImage = event.getImage(this);
    		currentName = event.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			currentDescription = event.getDescription(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
			currentMediaPosibleDateValue = event.dateRangeAsString();
			currentAddress = event.getAddress();
			currentPhone = event.getPhone();
			currentEmail = event.getEmail();
			currentWebpage = event.getWebpage();
			currentExternalImageUrl = event.getExternalImageUrl();
    	}
		
    	// Stays 0 for events and whenever there is no bitmap, which lets the external-image
    	// preview be wired further down.
    	long photoCount = 0;
		// set image and image preview action
		if (currentImage != null){
			image.setImageBitmap(currentImage);
			
			if (poi != null || top100 != null){
				// check if we have images for Poi
				PhotoDao photoDao = commonHelper.photoDao;
				// Counts photo rows whose PoiId equals the model id; the gallery opens on tap only
				// if at least one exists.
				photoCount = photoDao.queryBuilder().where(PhotoDao.Properties.PoiId.eq(currentModel.getId())).count();
				if(photoCount > 0){
					// The anonymous listener needs a final reference to the model.
					final BaseModel modelRef = currentModel;
					image.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(LocationDetailsActivity.this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.GalleryActivity));
							// The literal matches POI_ID_KEY.
							intent.putExtra("poiId", modelRef.getId());
							startActivity(intent);
						}
					});
				}
			}
		}

		
    	title.setText(currentName);
    	description.setText(currentDescription);
    	
    	address.setText(currentAddress);
    	phone.setText(currentPhone);
    	email.setText(currentEmail);
    	www.setText(currentWebpage);
    	
    	// hide empty contact fields
    	int emptyFiledCount = 0;
    	if (isFieldEmpty(currentAddress)){
    		addressLabel.setVisibility(View.GONE);
        	address.setVisibility(View.GONE);
        	emptyFiledCount += 1;
    	}
    	
    	if (isFieldEmpty(currentPhone)){
    		phoneLabel.setVisibility(View.GONE);
        	phone.setVisibility(View.GONE);
        	emptyFiledCount += 1;
    	}
    	
    	if (isFieldEmpty(currentEmail)){
    		emailLable.setVisibility(View.GONE);
    		email.setVisibility(View.GONE);
        	emptyFiledCount += 1;
    	}
    	
    	if (isFieldEmpty(currentWebpage)){
    		wwwLable.setVisibility(View.GONE);
        	www.setVisibility(View.GONE);
        	emptyFiledCount += 1;
    	}
    	
    	if (emptyFiledCount == 4){
    		isAllFieldsEmpty = true;
    	}
    	
    	
    	
    	// The result is discarded and the rating row is hidden here; updateRating decides later
    	// whether to show it.
    	getRatingString(currentRating, currentUserRating);
    	
    	ratingLable.setVisibility(View.GONE);
    	rating.setVisibility(View.GONE);
    	
    	
    	from.setText(currentMediaPosibleDateValue);
    	
    	// Opens the full image from its URL only when there are no gallery photos, which includes
    	// the case where no bitmap was loaded.
    	if (photoCount == 0 && currentExternalImageUrl != null && !currentExternalImageUrl.equals("") && image != null){
			final String externalUrl = currentExternalImageUrl;
			image.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LocationDetailsActivity.this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.ImagePreviewActivity));
					intent.putExtra("imageUrl", externalUrl);
					startActivity(intent);
				}
	    	});
		}
    	
       	if (playAudio != null){
           	if (currentAudioUrl != null && !currentAudioUrl.equals("") 
           			&& currentAudioUrl.matches("^http://.+$")){
           		final String audioUrl = currentAudioUrl;
           		playAudio.setOnClickListener(new OnClickListener(){
	    			@Override
					public void onClick(View v) {
	    				// Toggles playback. The dialog is shown first because onPrepared cancels
	    				// it.
	    				if (isPlayingAudio()){
	    					stopAudio();
	    				}
	    				else {
	    					showDialog();
	    					playAudio(audioUrl);
	    				}
	    				
					}
	    		});
           		playAudio.setVisibility(View.VISIBLE);
           	}
           	else{
           		playAudio.setVisibility(View.GONE);
           	}
       	}
       	
       	if (playVideo != null){
       		if (currentVideoUrl != null && !currentVideoUrl.equals("") 
           			&& currentVideoUrl.matches("^http://.+$")){
       			final String videoUrl = currentVideoUrl;
       			playVideo.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Hands the URL to whichever app handles viewing it.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(videoUrl));
						startActivity(intent);
					}
				});
           		playVideo.setVisibility(View.VISIBLE);
           	}
           	else{
           		playVideo.setVisibility(View.GONE);
           	}
       	}
        
    	// currentModel is not null here because onCreate only calls this after one model loaded.
    	if (!currentModel.hasValidCoordinates()){
	    		View showRout = findViewById(R.id.showRoute);
	    		showRout.setVisibility(View.GONE);
	    }
    	
	}
	
	/**
	 * Null, blank after trimming, the literal "null" and "0" all count as empty; for example " 0 "
	 * trims to "0" and is empty.
	 */
	protected boolean isFieldEmpty(String fieldText){
		boolean isEmpty = true;
		if (fieldText != null){
			fieldText = fieldText.trim();
			if(!fieldText.equals("") && !fieldText.equals("null") && !fieldText.equals("0")){
				isEmpty = false;
			}
		}
		
		return isEmpty;
	}
	
	
	/**
	 * Examples: (4.5, 0) gives "4.50"; (0, 3) gives "3.00(3.00)"; (4.5, 3) gives "4.50(3.00)"; any
	 * other case, such as both 0, gives "". The format follows the default locale, so the decimal
	 * mark may be a comma.
	 */
	protected String getRatingString(float currentRating, float currentUserRating){
		String result = "";
		if (currentRating > 0 && currentUserRating == 0){
			result = String.format("%1.2f", currentRating);
		}
		else if (currentRating == 0 && currentUserRating > 0){
			result = String.format("%1.2f(%1.2f)", currentUserRating, currentUserRating);
		}
		else if (currentRating > 0 && currentUserRating > 0){
			result = String.format("%1.2f(%1.2f)", currentRating, currentUserRating);
		}
		return result;
	}
	
	/**
	 * Expects mp to exist; both callers check isPlayingAudio first. The stopped player stays
	 * allocated until playAudio or onDestroy releases it.
	 */
	public void stopAudio(){
		mp.stop();
		Button play = (Button) findViewById(R.id.playAudio);
    	play.setText(getString(R.string.play_audio));
	}
	
	public void showDialog(){
		dialog = new ProgressDialog(this);
        // Cancelable, so the user can dismiss it while preparation continues.
        dialog.setCancelable(true);
        dialog.setMessage(getString(R.string.loading));
        dialog.show();
	}
	
	/**
	 * Any previous player is stopped and released before a fresh MediaPlayer replaces it. The
	 * button label switches to "stop" at once, before the stream is prepared.
	 */
	public void playAudio(String audioUrl){
		if (mp != null){
			mp.stop();
			mp.release();
		}
		Button play = (Button) findViewById(R.id.playAudio);
    	play.setText(getString(R.string.stop_audio));
    	
		mp = new MediaPlayer();
		
		// If any of these is thrown, the stack trace is printed and no playback starts, because
		// onPrepared is not called.
		try {
			mp.setDataSource(this, Uri.parse(audioUrl));
			mp.setOnPreparedListener(this);
			mp.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onGoBack(View v){
		// Stops without releasing; onDestroy does the release.
		if (mp != null){
			mp.stop();
		}
		super.onGoBack(v);
	}
	
	/**
	 * Shows the rating row only when the loaded poi or top100 has a user rating above 0; events
	 * never show it. For example, rating 4.2 with user rating 5 shows "4.20(5.00)".
	 */
	public void updateRating(){
		TextView ratingLable = (TextView) findViewById(R.id.ratingLabel);
    	TextView rating = (TextView) findViewById(R.id.rating);
    	String ratingString = "";
    	if (poi != null && poi.getCurrentRating() > 0){
    		ratingString = getRatingString(poi.getRating(), poi.getCurrentRating());
    	}
    	else if (top100 != null && top100.getCurrentRating() > 0){
    		ratingString = getRatingString(top100.getRating(), top100.getCurrentRating());
    	}
    	
    	// getRatingString never returns null, so the empty-string test is what hides the row.
    	if (ratingString == null || ratingString.equals("")){
    		ratingLable.setVisibility(View.GONE);
    		rating.setVisibility(View.GONE);
    	}
    	else{
    		ratingLable.setVisibility(View.VISIBLE);
    		rating.setVisibility(View.VISIBLE);
    		rating.setText(ratingString);
    	}
	}
	
	public void onShowRout(View v){
		
		// The route screen receives the id of the first non-null model, under the same key it was
		// passed in with.
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.RoutActivity));
    	
    	if (poi != null){
    		intent.putExtra(POI_ID_KEY, poi.getId());
    	}
    	else if (top100 != null){
    		intent.putExtra(TOP100_ID_KEY, top100.getId());
    	}
    	else if (event != null){
    		intent.putExtra(EVENT_ID_KEY, event.getId());
    	}
    	startActivity(intent);
	}
	
}
