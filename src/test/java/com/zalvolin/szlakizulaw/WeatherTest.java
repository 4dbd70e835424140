/*
 * Robolectric tests for WeatherDetailsActivity and the weather providers, run against a local HTTP
 * server that serves a sample JSON file on port 80. The screen downloads through AsyncTask, and
 * each screen test decides how that work runs via ShadowPausedAsyncTask.overrideExecutor: run at
 * once, or queued and run later by hand to cover a screen rotation during a download. Some tests
 * stop the server early so that requests fail like a service that is down. The provider tests call
 * ProviderFactory and OpenWeatherMap directly.
 */
package com.zalvolin.szlakizulaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.cityguide.TestSupport;
import com.sun.net.httpserver.HttpServer;
import com.zalvolin.szlakizulaw.weather.Forecast;
import com.zalvolin.szlakizulaw.weather.InvalidProviderIdentifier;
import com.zalvolin.szlakizulaw.weather.NextDayForecast;
import com.zalvolin.szlakizulaw.weather.ProviderFactory;
import com.zalvolin.szlakizulaw.weather.conversation.exceptions.ConversationException;
import com.zalvolin.szlakizulaw.weather.conversation.exceptions.Error404;
import com.zalvolin.szlakizulaw.weather.providers.OpenWeatherMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import weather.WeatherServer;

/** The weather screen and providers against the services' stand-in, which answers from its sample data. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	private Application app;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetCommonHelper();
		app = RuntimeEnvironment.getApplication();
		// Port 80 matches the provider URLs, which name no port, as the Error404 message below
		// shows.
		server = WeatherServer.start(80, new File("stubs/servers/weather/sample_weather.json"));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void screenShowsTheCurrentWeatherAndFourDays() {
		// Runnable::run executes each download at once on the calling thread; idling the main
		// looper then delivers its result to the screen.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class,
				new Intent(app, WeatherDetailsActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The progress dialog must be closed once the data has loaded.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Pogoda: Radomka", text(activity, R.id.activityTitle));
		int hour = new Date().getHours();
		// The expected icon depends on the local hour: from 6 up to but not including 20 the day
		// icon, otherwise the night one; at 20:30 the night icon is expected.
		assertEquals(hour >= 6 && hour < 20 ? R.drawable.weather_01_d : R.drawable.weather_01_n,
				icon(activity, R.id.weatherIcon));
		assertEquals("clear sky", text(activity, R.id.weather_description));
		assertEquals("21.4 \u00b0C", text(activity, R.id.temperature));
		assertEquals("Ciśnienie:\n1013 hPa", text(activity, R.id.pressure));
		// OpenWeatherMap gives neither the felt temperature nor the wind
		assertEquals(View.GONE, activity.findViewById(R.id.temperatureFeels).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.windSpeed).getVisibility());

		// The four next-day rows use the small icon variants, ending in _s.
		assertEquals(R.drawable.weather_02_d_s, icon(activity, R.id.icon_day0_day));
		assertEquals("19.6 \u00b0C", text(activity, R.id.temp_day0_day));
		assertEquals(R.drawable.weather_10_n_s, icon(activity, R.id.icon_day1_night));
		assertEquals("1005 hPa", text(activity, R.id.press_day1_day));
		assertEquals("16.0 \u00b0C", text(activity, R.id.temp_day2_day));
		assertEquals(R.drawable.weather_09_d_s, icon(activity, R.id.icon_day3_day));
		assertEquals("998 hPa", text(activity, R.id.press_day3_day));
	}

	@Test
	public void turningTheScreenWhileDownloadingClosesItsDialog() {
		List<Runnable> downloads = new ArrayList<>();
		// downloads::add queues each task without running it, so the download is still pending
		// when the screen is recreated.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		ActivityController<WeatherDetailsActivity> screen = Robolectric.buildActivity(WeatherDetailsActivity.class,
				new Intent(app, WeatherDetailsActivity.class)).setup();
		Dialog first = ShadowDialog.getLatestDialog();
		// Recreating destroys the first activity while its dialog is open; that dialog must not
		// stay showing.
		screen.recreate();

		assertFalse(first.isShowing());
		// Running the queued downloads afterwards must deliver the weather to the recreated screen
		// and close its dialog.
		downloads.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("clear sky", text(screen.get(), R.id.weather_description));
	}

	@Test
	public void screenWithTheServiceDownClosesItsDialog() {
		// Stopping the server before the screen opens makes the download fail; the dialog still
		// closes and the description stays empty.
		server.stop(0);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		WeatherDetailsActivity activity = Robolectric.buildActivity(WeatherDetailsActivity.class,
				new Intent(app, WeatherDetailsActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(activity, R.id.weather_description));
	}

	@Test
	public void pogodynkaFromTheFactoryGivesEachDayAskedFor() {
		// Asks the Pogodynka provider for four days, so exactly four next-day entries come back.
		Forecast forecast = ProviderFactory.createProvider(app, "Pogodynka").getWeather("Radomka", 4);

		assertEquals("02", forecast.weatherCode);
		assertEquals("Partly cloudy.", forecast.description);
		assertEquals(12.6, forecast.windSpeed, 0);
		assertEquals(17.0, forecast.temperatureFeels, 0);
		assertEquals(4, forecast.nextDays.size());
		NextDayForecast day1 = forecast.nextDays.get(1);
		assertEquals("10", day1.dayWeatherCode);
		assertEquals(15.0, day1.dayTemperature, 0);
		assertEquals(8.0, day1.nightTemperatureFeels, 0);
		assertEquals(1010.0, forecast.nextDays.get(2).nightPressure, 0);
	}

	@Test
	public void unknownCityServiceDownAndUnknownProvider() {
		try {
			new OpenWeatherMap(app).getWeather("Atlantyda", 4);
			fail();
		} catch (Error404 expected) {
			// Error404 carries the requested URL as its message.
			assertEquals("http://api.openweathermap.org/data/2.5/weather?units=metric&q=Atlantyda", expected.getMessage());
		}
		server.stop(0);
		try {
			// The lowercase identifier still gets a provider; the error comes from the failed
			// request, not from the factory.
			ProviderFactory.createProvider(app, "pogodynka").getWeather("Radomka", 4);
			fail();
		} catch (ConversationException expected) {
		}
		try {
			// An unknown identifier fails already in the factory, with the identifier as the
			// message.
			ProviderFactory.createProvider(app, "wetter");
			fail();
		} catch (InvalidProviderIdentifier expected) {
			assertEquals("wetter", expected.getMessage());
		}
	}

	private static String text(WeatherDetailsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int icon(WeatherDetailsActivity activity, int id) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so it can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
