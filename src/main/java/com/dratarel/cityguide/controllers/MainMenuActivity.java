/*
 * Main menu screen. On creation it triggers an update check. If the starting intent carries a
 * notification row id, the stored notification is shown in a dialog; otherwise any plain message
 * text in the intent is shown. Menu buttons open screens whose classes come from
 * commonHelper.getClassForKey. Helper methods find categories by slug, send a category either to a
 * list or to a POI search, open web pages and, for debugging, send an upstream GCM message.
 */
package com.dratarel.cityguide.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.dratarel.cityguide.MainActivity;
import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.CategoryDao;
import com.dratarel.cityguide.models.Notification;
import com.dratarel.cityguide.models.PageDao;
import com.dratarel.cityguide.models.TrackDao;
import com.dratarel.cityguide.utils.CommonHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.greenrobot.dao.query.WhereCondition;

import java.io.IOException;
import java.util.List;
import java.util.Random;

public class MainMenuActivity extends BaseActivity {

	static int LAYOUT_CONTEN_RESOURCE = R.layout.main_menu_activity;
	protected GoogleCloudMessaging gcm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The key and name are set before super.onCreate, so they are already present while the
		// base class sets up.
		this.activityKey = CommonHelper.AvalibleActivities.MainMenuActivity;
		this.setActivityName(getString(R.string.main_menu_activity));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(LAYOUT_CONTEN_RESOURCE);
		commonHelper.checkForActualizations();
		// The default 0 stands for no id. An id takes priority, and the message is read only when
		// no id came with the intent.
		Long notificationId = this.getIntent().getLongExtra(MainActivity.SHOW_NOTIFICATION_ID_KEY, 0);
		if (notificationId != 0) {
			this.showNotification(notificationId);
		} else {
			String messge = this.getIntent().getStringExtra(MainActivity.SHOW_MESSAGE_KEY);
			if (messge != null) {
				this.showNotification(messge);
			}
		}
	}

	public void noOpenNeighborhood(View view) {
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.NeighborhoodActivity));
		startActivity(intent);
	}

	public void onOpenEvnets(View view) {
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.EventsTypeActivity));
		startActivity(intent);
	}

	public void onOpenAtractions(View view) {
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.Top100TypesActivity));
		startActivity(intent);
	}

	public void onOpenRoutList(View view) {
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.RoutsListActivity));
		startActivity(intent);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}

	/**
	 * @param modelId
	 * wyswietla alert o przekazanym modelu
	 */
	protected void showNotification(Long modelId) {
		// Looks up the notification by its row id; if none is stored, no dialog appears.
		Notification model = CommonHelper.notificationDao.loadByRowId(modelId);
		Log.d("notification", "Id=" + modelId);
		if (model != null) {
			Log.d("notification", "Model found");
			Log.d("notification", model.getContent());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(model.getContent()).setCancelable(true).setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * @param messageText
	 * wyswietla alert o podanej wiadomosci
	 */
	protected void showNotification(String messageText) {
		// Null text shows nothing; otherwise a cancelable dialog appears whose only button
		// dismisses it.
		if (messageText != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(messageText).setCancelable(true).setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * @param slug
	 * @return
	 * zwraca pierwszą kategorię z podanym slugiem lub null jeśli takiej kategorii nie ma
	 */
	protected Category prepareCategory(String slug) {
		Category category;
		// Several categories may share a slug; only the first in query order is returned.
		List<Category> categories = CommonHelper.categoryDao.queryBuilder().where(CategoryDao.Properties.Slug.eq(slug)).list();
		if (categories != null && categories.size() > 0) {
			category = categories.get(0);
		} else {
			category = null;
		}
		return category;
	}

	/**
	 * przygotowywuje intencję z helpem (otwiera path "help")
	 */
	protected void setupHelpIntent() {
		// The intent is kept in a static field of CommonHelper rather than started here, with
		// "help" as the document name extra.
		CommonHelper.helpIntent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.HtmlDocActivity));
		CommonHelper.helpIntent.putExtra("htmlDocName", "help");
	}

	/**
	 * @param category
	 * wyswietla podaną kategorię (przygotowywuje Intent)
	 * 
	 */
	protected void showCategory(Category category) {
		// A null category starts nothing.
		if (category != null) {
			Long categoryId = category.getId();
			WhereCondition domainCondition = CategoryDao.Properties.CategoryId.eq(categoryId);
			// Counts direct children of three kinds: subcategories, pages and tracks that point at
			// this category. For example, no subcategories, no pages and two tracks give 2, so the
			// category list opens with categoryId. A count of 0 opens POI search instead, with the
			// scope passed through commonHelper rather than the intent.
			long count = CommonHelper.categoryDao.queryBuilder().where(domainCondition).count();
			count += CommonHelper.pageDao.queryBuilder().where(PageDao.Properties.CategoryId.eq(categoryId)).count();
			count += CommonHelper.trackDao.queryBuilder().where(TrackDao.Properties.CategoryId.eq(categoryId)).count();
			Intent intent;
			if (count > 0) {
				intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.CategoriesActivity));
				intent.putExtra("categoryId", categoryId);
			} else {
				intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.PoiSearchActivity));
				commonHelper.setSearchScopeId(categoryId);
			}
			this.startActivity(intent);
		}
	}

	/**
	 * @param webUrl
	 * otwiera przeglądarkę z podanym urlem
	 */
	protected void openWeb(String webUrl) {
		// Without a connection only a dialog is shown, and no browser is started.
		if (!commonHelper.isConnectingToInternet()) {
			this.showDialog(this.getResources().getString(R.string.operation_require_internet_connection), false);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
			startActivity(intent);
		}
	}
	
	//// DEBUG
	protected void sendTestNotification(){
		// The send runs on a background thread; onPostExecute then logs either the success text or
		// the IOException message.
		final AsyncTask<Void, String, String> sendTask = new AsyncTask<Void, String, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					// The GoogleCloudMessaging instance is created on first use and kept in the
					// gcm field for later sends.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					}
					Bundle data = new Bundle();
					data.putString("message", "Hello World");
					data.putString("action", "com.google.android.gcm.demo.app.ECHO_NOW");

					// A fresh random int, turned into text, is the message id.
					String id = Integer.toString(getRandomMsgId());

					String sender_id = commonHelper.getGCMAppId();
					
					// Upstream messages are addressed to the sender id followed by the
					// @gcm.googleapis.com suffix.
					gcm.send(sender_id + "@gcm.googleapis.com", id, data);
					msg = "Sent message";
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;

			}

			@Override
			protected void onPostExecute(String msg) {
				Log.d("CityGuide2.0", msg + "\n");
			}

		};
		sendTask.execute((Void[]) null);
	}
	
	private Integer getRandomMsgId() {
		Random rnd = new Random();
		return rnd.nextInt();
	}
}
