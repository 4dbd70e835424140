/*
 * Shows a weather screen for one fixed location. onCreate shows a spinner dialog and starts a
 * background task that asks the OpenWeatherMap provider for a forecast; when the task finishes,
 * the result is drawn into the layout and the dialog is dismissed. Drawing is split into one
 * current-conditions part and four per-day parts; each looks up its views by id and builds
 * drawable names from weather codes. The progressDialog field is the only state shared between the
 * lifecycle methods and the task, and it is set before the task starts. A null forecast leaves the
 * layout as inflated.
 */
package com.zalvolin.szlakizulaw;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.szlakizulaw.weather.Forecast;
import com.zalvolin.szlakizulaw.weather.Provider;
import com.zalvolin.szlakizulaw.weather.conversation.exceptions.ConversationException;
import com.zalvolin.szlakizulaw.weather.conversation.exceptions.Error404;
import com.zalvolin.szlakizulaw.weather.providers.OpenWeatherMap;
import com.dratarel.cityguide.controllers.BaseActivity;

import java.util.Date;

public class WeatherDetailsActivity extends BaseActivity {

	/**
	 * Created by showProgressDialog during onCreate, before the task is started, then dismissed by
	 * onPostExecute and by onDestroy; both calls rely on it already being set.
	 */
	private ProgressDialog progressDialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView adds any content, so these window
		// calls come ahead of the layout inflate below.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The location is fixed here; the same string goes into the screen title and, as
		// params[0], into the provider request.
		String location = "Radomka";
		setActivityName(getString(R.string.weather_list_activity) + ": " + location);
        setContentView(R.layout.weather_details_activity);
		// The dialog is shown before execute, so it is on screen and the field is set by the time
		// the task can finish.
		showProgressDialog();
		// doInBackground runs on a worker thread; onPostExecute then runs on the UI thread, which
		// is where the views may be touched.
		new GetForecastThread().execute(location);	        
	}
	
	/**
	 * Turning the device destroys this screen while the fetch may still run, so its dialog goes
	 * with it; the task's later dismiss of it does nothing.
	 */
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	private void showProgressDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.weather_download_title));
		progressDialog.setMessage(getString(R.string.weather_download_msg));
		progressDialog.setIndeterminate(false);
		// Not cancelable, so the dialog stays until onPostExecute (or onDestroy) dismisses it,
		// even when the fetch returns null.
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	
	/**
	 * Type arguments: a String location goes in, no progress values are published, and a Forecast
	 * or null comes out.
	 */
	private class GetForecastThread extends AsyncTask<String, Integer, Forecast> {
	
		@Override
		protected Forecast doInBackground(String... params) {
			// A new provider is built on each run, on the worker thread, with the activity as its
			// context.
			Provider provider = new OpenWeatherMap(WeatherDetailsActivity.this);
			
			try {
				// Asks for the location passed to execute. showForecast later reads nextDays
				// entries 0 through 3, so a non-null result needs at least four entries.
				return provider.getWeather(params[0], 4);
			} catch (ConversationException | Error404 e) {
				// No connection or an unknown location: no forecast, as when a reply can't be parsed.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Forecast result) {
			// The forecast is drawn first and the dialog dismissed after, so the spinner covers
			// the screen until the views are filled. A null result still reaches the dismiss.
			showForecast(result);
			progressDialog.dismiss();
		}
		
	}
	
	
	/**
	 * Null means no forecast came back; nothing is written, and the views keep their inflated
	 * contents. Otherwise the current conditions and then the four day rows are filled, each
	 * reading only from result.
	 */
	private void showForecast(Forecast result){
		if (result != null) {
			weather(result);
			weatherDay0(result);
			weatherDay1(result);
			weatherDay2(result);
			weatherDay3(result);
		}
	}
	
			
	private void weather(Forecast result) {
		ImageView weatherIcon = (ImageView) findViewById(R.id.weatherIcon);
		// Hour of day from the device clock in its default time zone, 0 to 23.
		int observ_time = new Date().getHours();
		// Day icons run from 06:00 up to 19:59 and night icons otherwise. Hour 19 gives "_d",
		// while hours 20 and 5 give "_n".
		String iconVersion = observ_time >= 6 && observ_time < 20 ? "_d" : "_n";
		// The drawable is found by name at run time. A weather code of 3 at night looks up
		// weather_3_n.
		String iconName = "weather_" + result.weatherCode + iconVersion;
		// getIdentifier returns 0 when no drawable has that name.
		int weatherIconResId = getResources().getIdentifier(iconName, "drawable", getPackageName());
		weatherIcon.setImageDrawable(getResources().getDrawable(weatherIconResId));
		
		TextView description = (TextView) findViewById(R.id.weather_description);
		description.setText(result.description);
		
		TextView temperature = (TextView) findViewById(R.id.temperature);
		// Visibility follows whether the value is null; the text below is set either way.
		temperature.setVisibility(result.temperature == null ? View.GONE : View.VISIBLE);
		temperature.setText(result.temperature + " \u00b0C");
		
		TextView temperatureFeels = (TextView) findViewById(R.id.temperatureFeels);
		temperatureFeels.setVisibility(result.temperatureFeels == null ? View.GONE : View.VISIBLE);
		temperatureFeels.setText(result.temperatureFeels + " \u00b0C");
		
		TextView windSpeed = (TextView) findViewById(R.id.windSpeed);
		windSpeed.setVisibility(result.windSpeed == null ? View.GONE : View.VISIBLE);
		// %.0f rounds to whole units in the default locale. A speed of 12.6 shows as "13 km/h" on
		// the line after the label.
		windSpeed.setText(getString(R.string.wind_speed) + ":\n" + String.format("%.0f", result.windSpeed) + " km/h");
		
		TextView pressure = (TextView) findViewById(R.id.pressure);
		pressure.setVisibility(result.pressure == null ? View.GONE : View.VISIBLE);
		// Pressure is rounded the same way, so 1013.4 shows as "1013 hPa".
		pressure.setText(getString(R.string.pressure) + ":\n" + String.format("%.0f", result.pressure) + " hPa");
		
	}
	
	/**
	 * Fills the first day's row from nextDays entry 0. The row has a day cell and a night cell,
	 * each with an icon, a temperature, a felt temperature and a pressure.
	 */
	private void weatherDay0(Forecast result) {
		ImageView weatherDay0IconDay = (ImageView) findViewById(R.id.icon_day0_day);
		// Small icons take the "_d_s" suffix here, so a code of 3 names weather_3_d_s. Unlike the
		// current-conditions icon, the suffix does not depend on the clock.
		String weatherDay0IconDayName = "weather_" + result.nextDays.get(0).dayWeatherCode + "_d_s";
		int weatherDay0IconDayId = getResources().getIdentifier(weatherDay0IconDayName, "drawable", getPackageName());
		weatherDay0IconDay.setImageDrawable(getResources().getDrawable(weatherDay0IconDayId));
		
		TextView weatherDay0TempDay = (TextView) findViewById(R.id.temp_day0_day);
		// Temperatures are appended as they are, with no rounding, unlike the pressures further
		// down.
		weatherDay0TempDay.setText(result.nextDays.get(0).dayTemperature + " \u00b0C");
		
		TextView weatherDay0TempFeelsDay = (TextView) findViewById(R.id.temp_feel_day0_day);
		weatherDay0TempFeelsDay.setText(result.nextDays.get(0).dayTemperatureFeels + " \u00b0C");
			
		TextView weatherDay0PressDay = (TextView) findViewById(R.id.press_day0_day);
		weatherDay0PressDay.setText(String.format("%.0f", result.nextDays.get(0).dayPressure) + " hPa");
		
		ImageView weatherDay0IconNight = (ImageView) findViewById(R.id.icon_day0_night);
		String weatherDay0IconNightName = "weather_" + result.nextDays.get(0).dayWeatherCode + "_n_s";
		int weatherDay0IconNightId = getResources().getIdentifier(weatherDay0IconNightName, "drawable", getPackageName());
		weatherDay0IconNight.setImageDrawable(getResources().getDrawable(weatherDay0IconNightId));
		
		TextView weatherDay0TempNight = (TextView) findViewById(R.id.temp_day0_night);
		weatherDay0TempNight.setText(result.nextDays.get(0).nightTemperature + " \u00b0C");
		
		TextView weatherDay0TempFeelsNight = (TextView) findViewById(R.id.temp_feel_day0_night);
		weatherDay0TempFeelsNight.setText(result.nextDays.get(0).nightTemperatureFeels + " \u00b0C");
		
		TextView weatherDay0PressNight = (TextView) findViewById(R.id.press_day0_night);
		weatherDay0PressNight.setText(String.format("%.0f", result.nextDays.get(0).nightPressure) + " hPa");
	}
	
	/**
	 * Same steps as weatherDay0, for nextDays entry 1 and the day1 view ids.
	 */
	private void weatherDay1(Forecast result) {
		ImageView weatherDay1IconDay = (ImageView) findViewById(R.id.icon_day1_day);
		String weatherDay1IconDayName = "weather_" + result.nextDays.get(1).dayWeatherCode + "_d_s";
		int weatherDay1IconDayId = getResources().getIdentifier(weatherDay1IconDayName, "drawable", getPackageName());
		weatherDay1IconDay.setImageDrawable(getResources().getDrawable(weatherDay1IconDayId));
		
		TextView weatherDay1TempDay = (TextView) findViewById(R.id.temp_day1_day);
		weatherDay1TempDay.setText(result.nextDays.get(1).dayTemperature + " \u00b0C");
		
		TextView weatherDay1TempFeelsDay = (TextView) findViewById(R.id.temp_feel_day1_day);
		weatherDay1TempFeelsDay.setText(result.nextDays.get(1).dayTemperatureFeels + " \u00b0C");
			
		TextView weatherDay1PressDay = (TextView) findViewById(R.id.press_day1_day);
		weatherDay1PressDay.setText(String.format("%.0f", result.nextDays.get(1).dayPressure) + " hPa");
		
		ImageView weatherDay1IconNight = (ImageView) findViewById(R.id.icon_day1_night);
		String weatherDay1IconNightName = "weather_" + result.nextDays.get(1).dayWeatherCode + "_n_s";
		int weatherDay1IconNightId = getResources().getIdentifier(weatherDay1IconNightName, "drawable", getPackageName());
		weatherDay1IconNight.setImageDrawable(getResources().getDrawable(weatherDay1IconNightId));
		
		TextView weatherDay1TempNight = (TextView) findViewById(R.id.temp_day1_night);
		weatherDay1TempNight.setText(result.nextDays.get(1).nightTemperature + " \u00b0C");
		
		TextView weatherDay1TempFeelsNight = (TextView) findViewById(R.id.temp_feel_day1_night);
		weatherDay1TempFeelsNight.setText(result.nextDays.get(1).nightTemperatureFeels + " \u00b0C");
		
		TextView weatherDay1PressNight = (TextView) findViewById(R.id.press_day1_night);
		weatherDay1PressNight.setText(String.format("%.0f", result.nextDays.get(1).nightPressure) + " hPa");
	}
	
/**
 * Same steps again, for entry 2 and the day2 view ids.
 */
private void weatherDay2(Forecast result) {
	ImageView weatherDay2IconDay = (ImageView) findViewById(R.id.icon_day2_day);
	String weatherDay2IconDayName = "weather_" + result.nextDays.get(2).dayWeatherCode + "_d_s";
	int weatherDay2IconDayId = getResources().getIdentifier(weatherDay2IconDayName, "drawable", getPackageName());
	weatherDay2IconDay.setImageDrawable(getResources().getDrawable(weatherDay2IconDayId));
	
	TextView weatherDay2TempDay = (TextView) findViewById(R.id.temp_day2_day);
	weatherDay2TempDay.setText(result.nextDays.get(2).dayTemperature + " \u00b0C");
		
	TextView weatherDay2TempFeelsDay = (TextView) findViewById(R.id.temp_feel_day2_day);
	weatherDay2TempFeelsDay.setText(result.nextDays.get(2).dayTemperatureFeels + " \u00b0C");
		
	TextView weatherDay2PressDay = (TextView) findViewById(R.id.press_day2_day);
	weatherDay2PressDay.setText(String.format("%.0f", result.nextDays.get(2).dayPressure) + " hPa");
			
	ImageView weatherDay2IconNight = (ImageView) findViewById(R.id.icon_day2_night);
	String weatherDay2IconNightName = "weather_" + result.nextDays.get(2).dayWeatherCode + "_n_s";
	int weatherDay2IconNightId = getResources().getIdentifier(weatherDay2IconNightName, "drawable", getPackageName());
	weatherDay2IconNight.setImageDrawable(getResources().getDrawable(weatherDay2IconNightId));
			
	TextView weatherDay2TempNight = (TextView) findViewById(R.id.temp_day2_night);
	weatherDay2TempNight.setText(result.nextDays.get(2).nightTemperature + " \u00b0C");
				
	TextView weatherDay2TempFeelsNight = (TextView) findViewById(R.id.temp_feel_day2_night);
	weatherDay2TempFeelsNight.setText(result.nextDays.get(2).nightTemperatureFeels + " \u00b0C");
		
	TextView weatherDay2PressNight = (TextView) findViewById(R.id.press_day2_night);
	weatherDay2PressNight.setText(String.format("%.0f", result.nextDays.get(2).nightPressure) + " hPa");
}

/**
 * The last row, for entry 3 and the day3 ids; this is the highest index read from nextDays.
 */
private void weatherDay3(Forecast result) {
	ImageView weatherDay3IconDay = (ImageView) findViewById(R.id.icon_day3_day);
	String weatherDay3IconDayName = "weather_" + result.nextDays.get(3).dayWeatherCode + "_d_s";
	int weatherDay3IconDayId = getResources().getIdentifier(weatherDay3IconDayName, "drawable", getPackageName());
	weatherDay3IconDay.setImageDrawable(getResources().getDrawable(weatherDay3IconDayId));
	
	TextView weatherDay3TempDay = (TextView) findViewById(R.id.temp_day3_day);
	weatherDay3TempDay.setText(result.nextDays.get(3).dayTemperature + " \u00b0C");
		
	TextView weatherDay3TempFeelsDay = (TextView) findViewById(R.id.temp_feel_day3_day);
	weatherDay3TempFeelsDay.setText(result.nextDays.get(3).dayTemperatureFeels + " \u00b0C");
		
	TextView weatherDay3PressDay = (TextView) findViewById(R.id.press_day3_day);
	weatherDay3PressDay.setText(String.format("%.0f", result.nextDays.get(3).dayPressure) + " hPa");
			
	ImageView weatherDay3IconNight = (ImageView) findViewById(R.id.icon_day3_night);
	String weatherDay3IconNightName = "weather_" + result.nextDays.get(3).dayWeatherCode + "_n_s";
	int weatherDay3IconNightId = getResources().getIdentifier(weatherDay3IconNightName, "drawable", getPackageName());
	weatherDay3IconNight.setImageDrawable(getResources().getDrawable(weatherDay3IconNightId));
			
	TextView weatherDay3TempNight = (TextView) findViewById(R.id.temp_day3_night);
	weatherDay3TempNight.setText(result.nextDays.get(3).nightTemperature + " \u00b0C");
	
	TextView weatherDay3TempFeelsNight = (TextView) findViewById(R.id.temp_feel_day3_night);
	weatherDay3TempFeelsNight.setText(result.nextDays.get(3).nightTemperatureFeels + " \u00b0C");
		
	TextView weatherDay3PressNight = (TextView) findViewById(R.id.press_day3_night);
	weatherDay3PressNight.setText(String.format("%.0f", result.nextDays.get(3).nightPressure) + " hPa");
}
	
	/**
	 * Its public signature with a single View parameter is the shape that an android:onClick
	 * layout attribute needs. It simply opens the options menu.
	 */
	public void onMenu(View view){
		openOptionsMenu();
	}

	/**
	 * Left empty, so this screen applies no orientation of its own through this hook.
	 */
	@Override
	protected void setOrientation() {
		
	}
}
