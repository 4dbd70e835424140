package com.dratarel.cityguide.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dratarel.cityguide.utils.CommonHelper;

import de.greenrobot.dao.AbstractDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Brings the city from the CMS into the database and its files into the temp folder.
 *
 * The CMS at the stored server URL answers GET api/{api version}/cities/{city uuid}/data?since={date}
 * with one JSON object: an array of rows for each table, under the table's name in lower case
 * ("poi", "poi_translation", ...), each row with its "id" and the keys its entity's update reads;
 * "datetime", the CMS's time as storeLastUpdateDate keeps it; and "message" when the CMS has one
 * for the user. Given a date it sends the rows changed since then, else the whole city. A row's
 * "image_url" (an advertise's "pin_image_url" too) names a file to download, relative to the
 * server URL when it has no scheme. POST .../devices registers a device for notifications.
 */
public class JsonDataImporter extends DataImporter {

	/**
	 * SharedPreferences key for the CMS "datetime" of the last stored import. When it is empty or
	 * absent, the next download asks for the whole city.
	 */
	protected static final String LAST_UPDATE_DATE_KEY = "lastUpdateDate";

	/**
	 * Rows are stored, and counted for progress, table by table in this order. Each class needs a
	 * DAO in the session, a constructor taking a Long id and an update(JSONObject) method, which
	 * storeRow calls by reflection.
	 */
	protected static final Class<?>[] ENTITIES = { Language.class, Category.class, CategoryTranslation.class,
			Poi.class, PoiTranslation.class, Event.class, EventTranslation.class, Page.class, PageTranslation.class,
			Track.class, TrackTranslation.class, Trackpoint.class, Photo.class, Notification.class, Polling.class,
			PollingTranslation.class, PollAnswer.class, PollAnswerTranslation.class, Advertise.class,
			AdvertiseCategories.class };

	protected CommonHelper helper;
	protected int reportedProgress = 0;

	public JsonDataImporter(Context context, CommonHelper helper) {
		super(context);
		this.helper = helper;
	}

	public boolean importCityData(DataImporterDelegate delegate) {
		// An empty since asks the CMS for the whole city.
		return storeCityData(delegate, downloadCityData(""));
	}

	/** Stores what changed since the last import, passes on the CMS's message and ends the actualization. */
	public boolean updateCityData(DataImporterDelegate delegate) {
		JSONObject data = downloadCityData(getLastUpdateDate());
		boolean result = storeCityData(delegate, data);
		// The message is passed on even when storing failed, and actualizationEnds is called on
		// every path.
		if (data != null && data.has("message")) {
			delegate.reciveMessage(data.optString("message"));
		}
		delegate.actualizationEnds();
		return result;
	}

	public boolean importCityDataFromZip(DataImporterDelegate delegate, JSONObject data) {
		return storeCityData(delegate, data);
	}

	/** Sends the device's notification id to the CMS; true when the CMS took it. */
	public boolean registerGCMServiceId(String id) {
		try {
			JSONObject device = new JSONObject(helper.getDeviceString());
			device.put("registration_id", id);
			device.put("application_uuid", helper.getApplicationUUID());
			HttpURLConnection connection = (HttpURLConnection) new URL(getCityUrl("devices")).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(device.toString().getBytes("UTF-8"));
			out.close();
			// Only HTTP 200 counts as taken. Any exception, including a device string that is not
			// JSON object text, gives false.
			boolean result = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			connection.disconnect();
			return result;
		} catch (Exception e) {
			Log.e("CityGuide2.0", "Unable to register the device: " + e);
			return false;
		}
	}

	/** Downloads url into the temp file fileName; the delegate, when given, hears its size. */
	public boolean loadFileFromNet(DataImporterDelegate delegate, String url, String fileName) {
		File file = new File(getPathForTempFile(fileName));
		// fileName may hold slashes, as a pin URL used as a name does, so the folders it names are
		// made first.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			int size;
			try {
				size = download(url, out);
			} finally {
				out.close();
			}
			if (delegate != null) {
				// Percent 0 leaves the bar where it is; only the byte count is reported.
				delegate.updateProgress(0, size, size);
			}
			return true;
		} catch (IOException e) {
			Log.e("CityGuide2.0", "Unable to download " + url + ": " + e);
			// A partly written file is removed, so a failed download leaves no half file under
			// that name.
			file.delete();
			return false;
		}
	}

	public void clearTempFolder() {
		delete(getTempFolder());
	}

	protected void delete(File file) {
		// listFiles gives null for a plain file, so the recursion stops there and the file itself
		// is deleted.
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}

	public boolean fileExists(String path) {
		return new File(path).exists();
	}

	/** Keeps the "datetime" of date ("yyyy-MM-dd H:m:s Z"); the next update asks for what changed since. */
	public void storeLastUpdateDate(JSONObject date) {
		// commit writes at once, before the caller goes on.
		preferences().edit().putString(LAST_UPDATE_DATE_KEY, date.optString("datetime")).commit();
	}

	protected String getLastUpdateDate() {
		return preferences().getString(LAST_UPDATE_DATE_KEY, "");
	}

	protected SharedPreferences preferences() {
		return context.getSharedPreferences(CommonHelper.CURRENT_APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
	}

	protected String getCityUrl(String action) {
		// The server URL must end with "/", as it is joined to "api" directly. Locale.ENGLISH
		// keeps the version digits ASCII whatever the device locale.
		return String.format(Locale.ENGLISH, "%sapi/%d/cities/%s/%s", preferences().getString(CommonHelper.SERVER_URL_KEY, ""),
				CommonHelper.getApiVersion(), preferences().getString(CommonHelper.CITY_UUID_KEY, ""), action);
	}

	/** The city, or what changed in it since the given date; null when the CMS can't be read. */
	protected JSONObject downloadCityData(String since) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The stored datetime holds spaces and a zone sign such as "+", which must be escaped
			// in the query.
			download(getCityUrl("data") + "?since=" + URLEncoder.encode(since, "UTF-8"), out);
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("CityGuide2.0", "Unable to download the city: " + e);
			return null;
		}
	}

	/** Copies the answer to url to out and returns its size. */
	protected int download(String url, OutputStream out) throws IOException {
		// Paths without a scheme from the CMS are taken relative to the server URL.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = preferences().getString(CommonHelper.SERVER_URL_KEY, "") + url;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			int size = 0;
			// size counts the bytes actually written, not any announced length.
			for (int n; (n = in.read(buffer)) != -1; size += n) {
				out.write(buffer, 0, n);
			}
			in.close();
			return size;
		} finally {
			connection.disconnect();
		}
	}

	protected JSONArray rows(JSONObject data, Class<?> type) {
		// Locale.ENGLISH keeps "POI_TRANSLATION" from lowering to a dotless "ı" on a Turkish
		// device. A table the CMS left out gives an empty array, so it counts as zero rows.
		JSONArray rows = data.optJSONArray(CommonHelper.daoSession.getDao(type).getTablename().toLowerCase(Locale.ENGLISH));
		return rows == null ? new JSONArray() : rows;
	}

	/**
	 * Stores every row of data. Progress reaches 100 whatever happens, which closes the delegate's
	 * progress dialog.
	 */
	protected boolean storeCityData(DataImporterDelegate delegate, JSONObject data) {
		// Each run counts its own 0 to 100.
		reportedProgress = 0;
		boolean result = false;
		try {
			if (data != null) {
				int total = 0;
				int done = 0;
				for (Class<?> type : ENTITIES) {
					total += rows(data, type).length();
				}
				for (Class<?> type : ENTITIES) {
					JSONArray rows = rows(data, type);
					for (int i = 0; i < rows.length(); i++) {
						storeRow(delegate, type, rows.getJSONObject(i));
						// With 3 rows, the percents 33, 66 and 100 reach the delegate as steps of
						// 33, 33 and 34. total is never 0 here, since this line runs only when
						// some table has rows.
						reportProgress(delegate, 100 * ++done / total, done, total);
					}
				}
				CommonHelper.supportedLanguagesList = null;
				helper.setPlanerPresent(CommonHelper.categoryDao.queryBuilder()
						.where(CategoryDao.Properties.Slug.like("%planer%")).count() > 0);
				// The date moves on only once every row is stored. A failure keeps the old date,
				// so the next update asks for the same changes again.
				if (data.has("datetime")) {
					storeLastUpdateDate(data);
				}
				result = true;
			}
		} catch (Exception e) {
			Log.e("CityGuide2.0", "Unable to store the city: " + e);
		}
		// After a full run this sends nothing. After null data or a failure it sends the rest up
		// to 100, so the dialog closes.
		reportProgress(delegate, 100, 0, 0);
		return result;
	}

	protected void reportProgress(DataImporterDelegate delegate, int percent, int done, int total) {
		if (percent > reportedProgress) {
			delegate.updateProgress(percent - reportedProgress, done, total);
			reportedProgress = percent;
		}
	}

	/**
	 * A row stored before is updated, so what the row does not name (local counts, downloaded
	 * files) stays.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void storeRow(DataImporterDelegate delegate, Class<?> type, JSONObject row) throws Exception {
		AbstractDao dao = CommonHelper.daoSession.getDao(type);
		// A row without "id" throws and stops the whole import.
		Long id = row.getLong("id");
		Object entity = dao.load(id);
		if (entity == null) {
			entity = type.getConstructor(Long.class).newInstance(id);
		}
		type.getMethod("update", JSONObject.class).invoke(entity, row);
		String image = row.optString("image_url");
		// Each download gets a new name, so no file another row points at is overwritten. If the
		// download fails, the entity keeps its old local path.
		String name = UUID.randomUUID().toString();
		if (!image.equals("") && loadFileFromNet(delegate, image, name)) {
			// Any other entity whose rows carry "image_url" must extend BaseModel, or the cast
			// throws and the import stops.
			if (entity instanceof Photo) {
				((Photo) entity).setImageLocalPath(name);
			} else {
				((BaseModel) entity).setBase64Image(name);
			}
		}
		if (entity instanceof Advertise) {
			Advertise advertise = (Advertise) entity;
			// A null hit count marks an advertise never stored before. Its local counters start at
			// zero, and later updates keep them.
			if (advertise.getCurrentHitsCount() == null) {
				advertise.setCurrentHitsCount(0);
				advertise.setCurrentClicksCount(0);
			}
			String pin = advertise.getPinImageUrl();
			if (pin != null && !pin.equals("")) {
				// The pin is saved under its own URL as the temp name. A failed pin download does
				// not stop the row.
				loadFileFromNet(delegate, pin, pin);
			}
		}
		dao.insertOrReplace(entity);
		// This runs after insertOrReplace, so the default language is already in the table.
		if (entity instanceof Language && row.optBoolean("is_default")) {
			helper.setDefaultLanguage((Language) entity);
		}
	}
}
