/*
 * Fetches current weather and a multi-day forecast for a city name from the OpenWeatherMap web API
 * and turns the JSON replies into Forecast and NextDayForecast objects. Each fetch builds a GET
 * URL with metric units and the percent-encoded city, then getResult runs it: a 404 becomes
 * Error404, other transport or read failures become ConversationException, and otherwise the body
 * comes back as one string. The parsers read the first "weather" entry and the "main" block and
 * translate the provider's numeric weather id into the app's own code through a static table.
 * Today's result also gets a description in Polish or English, chosen by the default locale. Parse
 * failures are logged and returned as null. The static tables are filled once during class
 * initialisation and are only read after that.
 */
package com.zalvolin.szlakizulaw.weather.providers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zalvolin.szlakizulaw.weather.Forecast;
import com.zalvolin.szlakizulaw.weather.NextDayForecast;
import com.zalvolin.szlakizulaw.weather.Provider;
import com.zalvolin.szlakizulaw.weather.conversation.exceptions.ConversationException;
import com.zalvolin.szlakizulaw.weather.conversation.exceptions.Error404;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state of its own: the tables and the HTTP helpers are static, and the instance
 * methods only read them, so one instance can serve any number of cities in turn.
 */
public class OpenWeatherMap extends Provider {

    /**
     * Keys are the provider ids as text, because the parsers read "id" with getString, so a
     * numeric id 800 in the reply is looked up as "800". Ids that are not listed, such as the 9xx
     * and 95x groups, make get return null, and that null is stored as the weather code.
     */
    private static final Map<String, String> weatherCodes = new HashMap<>();

    static {
        //Thunderstorm
        weatherCodes.put("200", "09");
        weatherCodes.put("201", "09");
        weatherCodes.put("202", "09");
        weatherCodes.put("210", "09");
        weatherCodes.put("211", "09");
        weatherCodes.put("212", "09");
        weatherCodes.put("221", "09");
        weatherCodes.put("230", "09");
        weatherCodes.put("231", "09");
        // All ten thunderstorm ids collapse to one app code, so intensity is lost after
        // translation; only the description tables keep it.
        weatherCodes.put("232", "09");

        //Drizzle
        weatherCodes.put("300", "06");
        weatherCodes.put("301", "06");
        weatherCodes.put("302", "06");
        weatherCodes.put("310", "06");
        weatherCodes.put("311", "06");
        weatherCodes.put("312", "06");
        weatherCodes.put("313", "06");
        weatherCodes.put("314", "06");
        weatherCodes.put("321", "06");

        //Rain
        weatherCodes.put("500", "10");
        weatherCodes.put("501", "10");
        weatherCodes.put("502", "10");
        weatherCodes.put("503", "10");
        weatherCodes.put("504", "10");
        weatherCodes.put("511", "10");
        weatherCodes.put("520", "10");
        weatherCodes.put("521", "10");
        weatherCodes.put("522", "10");
        weatherCodes.put("531", "10");

        //Snow
        weatherCodes.put("600", "12"); //snow
        weatherCodes.put("601", "12");
        weatherCodes.put("602", "12");
        weatherCodes.put("611", "12");
        // The split inside group 6xx is by id, not by name: 611, described as sleet, still gets
        // the same code as plain snow, and only 612 to 622 get the second code.
        weatherCodes.put("612", "13"); //sleet/snow
        weatherCodes.put("615", "13");
        weatherCodes.put("616", "13");
        weatherCodes.put("620", "13");
        weatherCodes.put("621", "13");
        weatherCodes.put("622", "13");

        //Atmosphere
        weatherCodes.put("701", "05");
        weatherCodes.put("711", "05");
        weatherCodes.put("721", "05");
        weatherCodes.put("731", "05");
        weatherCodes.put("741", "05");
        weatherCodes.put("751", "05");
        weatherCodes.put("761", "05");
        weatherCodes.put("762", "05");
        weatherCodes.put("771", "05");
        weatherCodes.put("781", "05");

        //Clouds
        weatherCodes.put("800", "01");
        weatherCodes.put("801", "02");
        weatherCodes.put("802", "03");
        weatherCodes.put("803", "04");
        // Overcast 804 reuses the code given to 802, so the two ids cannot be told apart after
        // translation, while 800 to 803 each get a code of their own.
        weatherCodes.put("804", "03");
    }

    /**
     * English descriptions keyed by the same id strings as the code table. This table also covers
     * the 9xx and 95x groups, so for those ids a description can be found while the weather code
     * is null.
     */
    private static final Map<String, String> weatherEnDesc = new HashMap<>();

    static {
        //Group 2xx: Thunderstorm
        weatherEnDesc.put("200", "thunderstorm with light rain");
        weatherEnDesc.put("201", "thunderstorm with rain");
        weatherEnDesc.put("202", "thunderstorm with heavy rain");
        weatherEnDesc.put("210", "light thunderstorm");
        weatherEnDesc.put("211", "thunderstorm");
        weatherEnDesc.put("212", "heavy thunderstorm");
        weatherEnDesc.put("221", "ragged thunderstorm");
        weatherEnDesc.put("230", "thunderstorm with light drizzle");
        weatherEnDesc.put("231", "thunderstorm with drizzle");
        weatherEnDesc.put("232", "thunderstorm with heavy drizzle");

        //Group 3xx: Drizzle
        weatherEnDesc.put("300", "light intensity drizzle");
        weatherEnDesc.put("301", "drizzle");
        weatherEnDesc.put("302", "heavy intensity drizzle");
        weatherEnDesc.put("310", "light intensity drizzle rain");
        weatherEnDesc.put("311", "drizzle rain");
        weatherEnDesc.put("312", "heavy intensity drizzle rain");
        weatherEnDesc.put("313", "shower rain and drizzle");
        weatherEnDesc.put("314", "heavy shower rain and drizzle");
        weatherEnDesc.put("321", "shower drizzle");

        //Group 5xx: Rain
        weatherEnDesc.put("500", "light rain");
        weatherEnDesc.put("501", "moderate rain");
        weatherEnDesc.put("502", "heavy intensity rain");
        weatherEnDesc.put("503", "very heavy rain");
        weatherEnDesc.put("504", "extreme rain");
        weatherEnDesc.put("511", "freezing rain");
        weatherEnDesc.put("520", "light intensity shower rain");
        weatherEnDesc.put("521", "shower rain");
        weatherEnDesc.put("522", "heavy intensity shower rain");
        weatherEnDesc.put("531", "ragged shower rain");

        //Group 6xx: Snow
        weatherEnDesc.put("600", "light snow");
        weatherEnDesc.put("601", "snow");
        weatherEnDesc.put("602", "heavy snow");
        weatherEnDesc.put("611", "sleet");
        weatherEnDesc.put("612", "shower sleet");
        weatherEnDesc.put("615", "light rain and snow");
        weatherEnDesc.put("616", "rain and snow");
        weatherEnDesc.put("620", "light shower snow");
        weatherEnDesc.put("621", "shower snow");
        weatherEnDesc.put("622", "heavy shower snow");

        //Group 7xx: Atmosphere
        weatherEnDesc.put("701", "mist");
        weatherEnDesc.put("711", "smoke");
        weatherEnDesc.put("721", "haze");
        weatherEnDesc.put("731", "sand, dust whirls");
        weatherEnDesc.put("741", "fog");
        weatherEnDesc.put("751", "sand");
        weatherEnDesc.put("761", "dust");
        weatherEnDesc.put("762", "volcanic ash");
        weatherEnDesc.put("771", "squalls");
        weatherEnDesc.put("781", "tornado");

        //Group 800: Clear
        weatherEnDesc.put("800", "clear sky");

        //Group 80x: Clouds
        weatherEnDesc.put("801", "few clouds");
        weatherEnDesc.put("802", "scattered clouds ");
        weatherEnDesc.put("803", "broken clouds");
        weatherEnDesc.put("804", "overcast clouds");

        //Group 9xx: Extreme
        weatherEnDesc.put("900", "tornado");
        weatherEnDesc.put("901", "tropical storm");
        weatherEnDesc.put("902", "hurricane");
        weatherEnDesc.put("903", "cold");
        weatherEnDesc.put("904", "hot");
        weatherEnDesc.put("905", "windy");
        weatherEnDesc.put("906", "hail");

        //Group 95x: Additional
        weatherEnDesc.put("950", "setting");
        weatherEnDesc.put("951", "calm");
        weatherEnDesc.put("952", "light breeze");
        weatherEnDesc.put("953", "gentle breeze");
        weatherEnDesc.put("954", "moderate breeze");
        weatherEnDesc.put("955", "fresh breeze");
        weatherEnDesc.put("956", "strong breeze");
        weatherEnDesc.put("957", "high wind, near gale");
        weatherEnDesc.put("958", "gale");
        weatherEnDesc.put("959", "severe gale");
        weatherEnDesc.put("960", "storm");
        weatherEnDesc.put("961", "violent storm");
        weatherEnDesc.put("962", "hurricane");
    }

    /**
     * Chosen instead of the English table only when the default locale's display language is
     * "polski". It has the same key set as weatherEnDesc, so switching locale never changes
     * whether a description is found, only its text.
     */
    private static final Map<String, String> weatherPlDesc = new HashMap<>();

    static {
        //Group 2xx: Thunderstorm
        weatherPlDesc.put("200", "burze z lekkim deszczem");
        weatherPlDesc.put("201", "burze z deszczem");
        weatherPlDesc.put("202", "thunderstorm with heavy rain");
        weatherPlDesc.put("210", "light thunderstorm");
        weatherPlDesc.put("211", "thunderstorm");
        weatherPlDesc.put("212", "heavy thunderstorm");
        weatherPlDesc.put("221", "ragged thunderstorm");
        weatherPlDesc.put("230", "thunderstorm with light drizzle");
        weatherPlDesc.put("231", "thunderstorm with drizzle");
        weatherPlDesc.put("232", "thunderstorm with heavy drizzle");

        //Group 3xx: Drizzle
        weatherPlDesc.put("300", "light intensity drizzle");
        weatherPlDesc.put("301", "drizzle");
        weatherPlDesc.put("302", "heavy intensity drizzle");
        weatherPlDesc.put("310", "light intensity drizzle rain");
        weatherPlDesc.put("311", "drizzle rain");
        weatherPlDesc.put("312", "heavy intensity drizzle rain");
        weatherPlDesc.put("313", "shower rain and drizzle");
        weatherPlDesc.put("314", "heavy shower rain and drizzle");
        weatherPlDesc.put("321", "shower drizzle");

        //Group 5xx: Rain
        weatherPlDesc.put("500", "light rain");
        weatherPlDesc.put("501", "moderate rain");
        weatherPlDesc.put("502", "heavy intensity rain");
        weatherPlDesc.put("503", "very heavy rain");
        weatherPlDesc.put("504", "extreme rain");
        weatherPlDesc.put("511", "freezing rain");
        weatherPlDesc.put("520", "light intensity shower rain");
        weatherPlDesc.put("521", "shower rain");
        weatherPlDesc.put("522", "heavy intensity shower rain");
        weatherPlDesc.put("531", "ragged shower rain");

        //Group 6xx: Snow
        weatherPlDesc.put("600", "light snow");
        weatherPlDesc.put("601", "snow");
        weatherPlDesc.put("602", "heavy snow");
        weatherPlDesc.put("611", "sleet");
        weatherPlDesc.put("612", "shower sleet");
        weatherPlDesc.put("615", "light rain and snow");
        weatherPlDesc.put("616", "rain and snow");
        weatherPlDesc.put("620", "light shower snow");
        weatherPlDesc.put("621", "shower snow");
        weatherPlDesc.put("622", "heavy shower snow");

        //Group 7xx: Atmosphere
        weatherPlDesc.put("701", "mist");
        weatherPlDesc.put("711", "smoke");
        weatherPlDesc.put("721", "haze");
        weatherPlDesc.put("731", "sand, dust whirls");
        weatherPlDesc.put("741", "fog");
        weatherPlDesc.put("751", "sand");
        weatherPlDesc.put("761", "dust");
        weatherPlDesc.put("762", "volcanic ash");
        weatherPlDesc.put("771", "squalls");
        weatherPlDesc.put("781", "tornado");

        //Group 800: Clear
        weatherPlDesc.put("800", "clear sky");

        //Group 80x: Clouds
        weatherPlDesc.put("801", "few clouds");
        weatherPlDesc.put("802", "scattered clouds ");
        weatherPlDesc.put("803", "broken clouds");
        weatherPlDesc.put("804", "overcast clouds");

        //Group 9xx: Extreme
        weatherPlDesc.put("900", "tornado");
        weatherPlDesc.put("901", "tropical storm");
        weatherPlDesc.put("902", "hurricane");
        weatherPlDesc.put("903", "cold");
        weatherPlDesc.put("904", "hot");
        weatherPlDesc.put("905", "windy");
        weatherPlDesc.put("906", "hail");

        //Group 95x: Additional
        weatherPlDesc.put("950", "setting");
        weatherPlDesc.put("951", "calm");
        weatherPlDesc.put("952", "light breeze");
        weatherPlDesc.put("953", "gentle breeze");
        weatherPlDesc.put("954", "moderate breeze");
        weatherPlDesc.put("955", "fresh breeze");
        weatherPlDesc.put("956", "strong breeze");
        weatherPlDesc.put("957", "high wind, near gale");
        weatherPlDesc.put("958", "gale");
        weatherPlDesc.put("959", "severe gale");
        weatherPlDesc.put("960", "storm");
        weatherPlDesc.put("961", "violent storm");
        weatherPlDesc.put("962", "hurricane");
    }

    /**
     * Base of every request. Each fetch appends the endpoint name ("weather" or "forecast") and
     * its query string directly to this value.
     */
    private static final String URL = "http://api.openweathermap.org/data/2.5/";
    /**
     * The only HTTP status that gets a dedicated exception. Every other status, success or not,
     * goes on to have its body read and parsed.
     */
    private static final int ERROR_404 = 404;
    /**
     * The forecast endpoint lists one entry every three hours, so a day is eight entries.
     */
    private static final int SLOTS_PER_DAY = 8;

    /**
     * Only hands the context to Provider; nothing else needs to be set up, since all lookup tables
     * are static.
     */
    public OpenWeatherMap(Context context) {
        super(context);
    }

    /**
     * Uses the current-weather endpoint. Returns null when the reply cannot be parsed, and throws
     * Error404 or ConversationException, both unchecked, when the request itself fails.
     */
    @Override
    protected Forecast fetchForecastForToday(String city) {
        // The city name is percent-encoded, so reserved characters in it stay part of it and a
        // city like "Nowy Targ" becomes "Nowy%20Targ".
        city = Uri.encode(city);
        HttpGet getCurrent = new HttpGet(URL + "weather?units=metric&q=" + city);
        String result = getResult(getCurrent);
        return parseTodayResult(result);
    }

    /**
     * Same request path as today's fetch, but against the forecast endpoint, and the reply is
     * searched by slot index rather than read whole.
     */
    @Override
    protected NextDayForecast fetchForecastForDay(String city, int days) {
        city = Uri.encode(city);
        // The forecast endpoint returns a time-ordered "list" of three-hour entries, and
        // parseNextDayResult picks the one that lies the given number of days ahead.
        HttpGet getForecast = new HttpGet(URL + "forecast?units=metric&q=" + city);
        String result = getResult(getForecast);
        // The value of days counts whole days of entries from the first one in "list".
        return parseNextDayResult(result, days);
    }

    /**
     * Shifts the current date by the given number of days in the device's default time zone and
     * formats it as year-month-day. Calendar.add rolls past the month end, so adding one day on a
     * month's last day yields the next month's first.
     */
    @SuppressLint("SimpleDateFormat")
    @SuppressWarnings("unused")
    private String getDateForDay(int days) {
        Calendar currentDate = GregorianCalendar.getInstance();
        currentDate.add(Calendar.DAY_OF_MONTH, days);
        Date date = currentDate.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The status check runs before the body is read, so a 404 reply body is never parsed; the
     * three steps must stay in this order.
     */
    private static String getResult(HttpRequestBase request) {
        HttpResponse response = tryToExecuteRequest(request);
        assertResultIsOk(request, response);
        return tryToReadResult(response);
    }

    /**
     * Builds a fresh client for every request, so nothing such as connections or cookies is shared
     * between calls. Every exception, including I/O and protocol errors, is printed and then
     * rethrown wrapped as ConversationException.
     */
    private static HttpResponse tryToExecuteRequest(HttpRequestBase request) {
        try {
            @SuppressWarnings("deprecation")
            AbstractHttpClient httpClient = new DefaultHttpClient();
            return httpClient.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConversationException(e);
        }
    }

    /**
     * The message carries the full request URI, including the encoded city, so the failing city
     * can be seen in the exception.
     */
    private static void assertResultIsOk(HttpRequestBase request, HttpResponse response) {
        if (response.getStatusLine().getStatusCode() == ERROR_404)
            throw new Error404(request.getURI().toString());
    }

    /**
     * Wraps any read or decoding failure in the same unchecked exception type used for request
     * failures, so callers handle one type for both.
     */
    private static String tryToReadResult(HttpResponse response) {
        try {
            return readContent(response);
        } catch (Exception e) {
            throw new ConversationException(e);
        }
    }

    /**
     * Composes the two helpers below: the body is decoded as UTF-8 and gathered into one string.
     */
    private static String readContent(HttpResponse response) throws IOException {
        BufferedReader rd = createReader(response);
        StringBuilder result = readLines(rd);
        return result.toString();
    }

    /**
     * The body is always decoded as UTF-8, whatever charset the response headers name. The second
     * argument sets the reader's buffer to 8 characters.
     */
    private static BufferedReader createReader(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        InputStream content = entity.getContent();
        InputStreamReader inputStreamReader;
        inputStreamReader = new InputStreamReader(content, "utf-8");
        return new BufferedReader(inputStreamReader, 8);
    }

    /**
     * readLine strips line terminators, so lines are joined with nothing between them. For JSON
     * this is harmless, because a line break can only occur between tokens, where it is just
     * whitespace. Closing the reader also closes the entity's content stream.
     */
    private static StringBuilder readLines(BufferedReader rd) throws IOException {
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = rd.readLine()) != null) {
            result.append(line);
        }
        rd.close();
        return result;
    }

    /**
     * Catches every Exception, not only JSONException, so a missing key, a wrong type or a
     * non-numeric temperature all end in a logged error and a null result.
     */
    private Forecast parseTodayResult(String result) {
        try {
            JSONObject json = new JSONObject(result);

            // Only the first condition is used when the reply lists several, so its id alone
            // decides both the code and the description.
            JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
            JSONObject main = json.getJSONObject("main");

            Forecast f = new Forecast();
            String providerCode = weather.getString("id");
            f.weatherCode = codeTranslator(providerCode);
            // descriptions are keyed by the provider's own weather id
            if (Locale.getDefault().getDisplayLanguage().equals("polski"))
                f.description = weatherPlDesc.get(providerCode);
            else
                f.description = weatherEnDesc.get(providerCode);
            // getString also returns numeric values as their text, for example 12.5 becomes
            // "12.5", which parseDouble then turns back into 12.5. Because the request asked for
            // metric units, the temperature is in degrees Celsius.
            f.temperature = Double.parseDouble(main.getString("temp"));
            f.pressure = Double.parseDouble(main.getString("pressure"));

            return f;

        } catch (Exception e) {
            // The returned null is the only failure signal for a bad reply; transport failures
            // never reach this point, since they are thrown earlier.
            Log.e("Forecast provider OpenWeatherMap error", e.getMessage(), e);
            return null;
        }

    }

    /**
     * Returns the forecast entry that lies days ahead in "list". Only JSONException is caught
     * here, unlike parseTodayResult.
     */
    private NextDayForecast parseNextDayResult(String result, int days) {
        // Declared before the try so the catch can reset it; on error the partly filled object is
        // dropped and null is returned instead.
        NextDayForecast f = null;
        try {
            JSONObject json = new JSONObject(result);
            f = new NextDayForecast();

            JSONArray forecasts = json.getJSONArray("list");

            // Worked example: days 0 gives index 0, the first entry; days 1 gives 8; days 2 gives
            // 16. With a 40-entry list, days 5 gives index 40, past the last index 39, so
            // getJSONObject throws JSONException and the method returns null. A negative days
            // value fails the same way.
            JSONObject dayForecast = forecasts.getJSONObject(days * SLOTS_PER_DAY);
            JSONObject weather = dayForecast.getJSONArray("weather").getJSONObject(0);
            JSONObject main = dayForecast.getJSONObject("main");


            // Unlike today's forecast, no description is looked up for a later day; only the
            // translated code, temperature and pressure are filled in.
            f.dayWeatherCode = codeTranslator(weather.getString("id"));
            // A NumberFormatException from parseDouble is not a JSONException, so it leaves this
            // method and reaches the caller instead of turning into null.
            f.dayTemperature = Double.parseDouble(main.getString("temp"));
            f.dayPressure = Double.parseDouble(main.getString("pressure"));

        } catch (JSONException e) {
            Log.e("Forecast provider OpenWeatherMap error", e.getMessage(), e);
            f = null;
        }

        return f;
    }

    /**
     * Returns null for any id missing from weatherCodes; neither caller checks for it, so the null
     * is stored as the weather code unchanged.
     */
    private String codeTranslator(String weatherCode) {
        return weatherCodes.get(weatherCode);
    }
}
