/*
 * Fetches current and dated weather for a city from an HTTP JSON service and turns the replies
 * into Forecast and NextDayForecast objects. The two fetch methods build a GET URL from the base
 * address, the key and a percent-encoded city. getResult runs the request, rejects a 404 reply and
 * reads the body as text. The parse methods then read fields from the body's "response" object,
 * mapping provider weather codes through static tables that are filled once when the class is
 * initialized. Network and read failures surface as ConversationException and a 404 as Error404,
 * while JSON parse failures are logged and give null.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lookup tables are static, so every instance shares them, and the instance methods keep no
 * per-object state.
 */
public class Pogodynka2 extends Provider {
    /**
     * Only this status is rejected; a reply with any other status, for example 500, still has its
     * body read and parsed.
     */
    private static final int ERROR_404 = 404;
    /**
     * The endpoint name ("current" or "date") is appended directly after this, so the trailing
     * slash is what separates the path segments.
     */
    private static final String URL = "http://pogodynka.net/weather/";
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String FORMAT = "json";
    /**
     * Maps a three-digit provider code to a two-digit code. Several provider codes share one
     * target, e.g. "293" through "314" all give "10". A code absent from the map yields null
     * through codeTranslator.
     */
    private static final Map<String, String> weatherCodes =
            new HashMap<>();
    /**
     * English texts keyed by the same provider codes as weatherCodes; being static final, it must
     * be assigned exactly once, in the static block below.
     */
    private static final Map<String, String> weatherEnDesc;
    /**
     * Polish texts with the same keys, chosen instead of the English ones when the default
     * locale's language is Polish.
     */
    private static final Map<String, String> weatherPlDesc;

    static {
        // HashMap keeps no order, so the order of these entries (e.g. "395" before "392") has no
        // effect; only the key and value pairs matter.
        weatherCodes.put("113", "01");
        weatherCodes.put("116", "02");
        weatherCodes.put("119", "03");
        weatherCodes.put("122", "04");
        weatherCodes.put("143", "05");
        weatherCodes.put("176", "06");
        weatherCodes.put("179", "08");
        weatherCodes.put("182", "07");
        weatherCodes.put("185", "06");
        weatherCodes.put("200", "09");
        weatherCodes.put("227", "12");
        weatherCodes.put("230", "12");
        weatherCodes.put("248", "05");
        weatherCodes.put("260", "14");
        weatherCodes.put("263", "06");
        weatherCodes.put("266", "06");
        weatherCodes.put("281", "06");
        weatherCodes.put("284", "10");
        weatherCodes.put("293", "10");
        weatherCodes.put("296", "10");
        weatherCodes.put("299", "10");
        weatherCodes.put("302", "10");
        weatherCodes.put("305", "10");
        weatherCodes.put("308", "10");
        weatherCodes.put("311", "10");
        weatherCodes.put("314", "10");
        weatherCodes.put("317", "11");
        weatherCodes.put("320", "11");
        weatherCodes.put("323", "12");
        weatherCodes.put("326", "12");
        weatherCodes.put("329", "12");
        weatherCodes.put("332", "12");
        weatherCodes.put("335", "12");
        weatherCodes.put("338", "12");
        weatherCodes.put("350", "13");
        weatherCodes.put("353", "10");
        weatherCodes.put("356", "10");
        weatherCodes.put("359", "10");
        weatherCodes.put("362", "11");
        weatherCodes.put("365", "11");
        weatherCodes.put("368", "12");
        weatherCodes.put("371", "12");
        weatherCodes.put("374", "13");
        weatherCodes.put("377", "13");
        weatherCodes.put("386", "10");
        weatherCodes.put("389", "10");
        weatherCodes.put("395", "12");
        weatherCodes.put("392", "12");

        // Must be assigned before its first put below; otherwise the puts would hit a null map
        // during class initialization.
        weatherEnDesc = new HashMap<>();

        weatherEnDesc.put("113", "Sunny.");
        weatherEnDesc.put("116", "Partly cloudy.");
        weatherEnDesc.put("119", "Cloudy.");
        weatherEnDesc.put("122", "Overcast sky.");
        weatherEnDesc.put("143", "Fog.");
        weatherEnDesc.put("176", "Shower in area.");
        weatherEnDesc.put("179", "Snow shower in area.");
        weatherEnDesc.put("182", "Sleet in area.");
        weatherEnDesc.put("185", "Drizzle.");
        weatherEnDesc.put("200", "Storms in area.");
        weatherEnDesc.put("227", "Blizzard.");
        weatherEnDesc.put("230", "Blizzard.");
        weatherEnDesc.put("248", "Fog.");
        weatherEnDesc.put("260", "Ice fog.");
        weatherEnDesc.put("263", "Drizzle.");
        weatherEnDesc.put("266", "Drizzle.");
        weatherEnDesc.put("281", "Drizzle.");
        weatherEnDesc.put("284", "Drizzle.");
        weatherEnDesc.put("293", "Rain.");
        weatherEnDesc.put("296", "Rain.");
        weatherEnDesc.put("299", "Rain.");
        weatherEnDesc.put("302", "Rain.");
        weatherEnDesc.put("305", "Sometimes downpour.");
        weatherEnDesc.put("308", "Downpour.");
        weatherEnDesc.put("311", "Cold rain.");
        weatherEnDesc.put("314", "Cold rain.");
        weatherEnDesc.put("317", "Sleet.");
        weatherEnDesc.put("320", "Sleet.");
        weatherEnDesc.put("323", "Snow.");
        weatherEnDesc.put("326", "Snow.");
        weatherEnDesc.put("329", "Snow.");
        weatherEnDesc.put("332", "Snow.");
        weatherEnDesc.put("335", "Snow.");
        weatherEnDesc.put("338", "Snow.");
        weatherEnDesc.put("350", "Hail.");
        weatherEnDesc.put("353", "Rain.");
        weatherEnDesc.put("356", "Rain.");
        weatherEnDesc.put("359", "Downpour.");
        weatherEnDesc.put("362", "Sleet.");
        weatherEnDesc.put("365", "Sleet.");
        weatherEnDesc.put("368", "Snow.");
        weatherEnDesc.put("371", "Snow.");
        weatherEnDesc.put("374", "Hail.");
        weatherEnDesc.put("377", "Hail.");
        weatherEnDesc.put("386", "Rain. Possible storm.");
        weatherEnDesc.put("389", "Rain. Possible storm.");
        weatherEnDesc.put("395", "Snow. Possible storm.");
        weatherEnDesc.put("392", "Snow. Possible storm.");

        // Same rule as for weatherEnDesc: assignment has to come before the puts.
        weatherPlDesc = new HashMap<>();
        weatherPlDesc.put("113", "Bezchmurnie / słonecznie.");
        weatherPlDesc.put("116", "Częściowe zachmurzenie.");
        weatherPlDesc.put("119", "Pochmurnie.");
        weatherPlDesc.put("122", "Całkowite zachmurzenie.");
        weatherPlDesc.put("143", "Mgła.");
        weatherPlDesc.put("176", "Przelotne opady deszczu w okolicach.");
        weatherPlDesc.put("179", "Przelotne opady śniegu w okolicach.");
        weatherPlDesc.put("182", "Przelotne opady deszczu ze śniegiem w okolicach.");
        weatherPlDesc.put("185", "W pobliżu, czasami mżawka.");
        weatherPlDesc.put("200", "Burze w okolicach.");
        weatherPlDesc.put("227", "Zawieje śnieżne.");
        weatherPlDesc.put("230", "Słaba lub umiarkowana zamieć śnieżna.");
        weatherPlDesc.put("248", "Mgła.");
        weatherPlDesc.put("260", "Mgła lodowa.");
        weatherPlDesc.put("263", "Miejscami słaba mżawka.");
        weatherPlDesc.put("266", "Słaba mżawka.");
        weatherPlDesc.put("281", "Mżawka.");
        weatherPlDesc.put("284", "Intensywna mżawka.");
        weatherPlDesc.put("293", "Miejscami nieznaczne opady deszczu.");
        weatherPlDesc.put("296", "Nieznaczne opady deszczu.");
        weatherPlDesc.put("299", "Czasami umiarkowane opady deszczu.");
        weatherPlDesc.put("302", "Umiarkowane opady deszczu.");
        weatherPlDesc.put("305", "Czasami opady ulewnego deszczu.");
        weatherPlDesc.put("308", "Ulewny deszcz.");
        weatherPlDesc.put("311", "Opady zimnego deszczu.");
        weatherPlDesc.put("314", "Umiarkowane lub silne opady zimnego deszczu.");
        weatherPlDesc.put("317", "Nieznaczne opady deszczu ze śniegiem.");
        weatherPlDesc.put("320", "Umiarkowane lub silne opady deszczu ze śniegiem.");
        weatherPlDesc.put("323", "Miejscami opady śniegu.");
        weatherPlDesc.put("326", "Opady śniegu.");
        weatherPlDesc.put("329", "Miejscami umiarkowane opady śniegu.");
        weatherPlDesc.put("332", "Umiarkowane opady śniegu.");
        weatherPlDesc.put("335", "Miejscami silne opady śniegu.");
        weatherPlDesc.put("338", "Silne opady śniegu.");
        weatherPlDesc.put("350", "Opady gradu.");
        weatherPlDesc.put("353", "Nieznaczne opady deszczu.");
        weatherPlDesc.put("356", "Umiarkowane lub silne opady deszczu.");
        weatherPlDesc.put("359", "Ulewne opady deszczu.");
        weatherPlDesc.put("362", "Nieznaczne opady deszczu ze śniegiem.");
        weatherPlDesc.put("365", "Umiarkowane lub silne opady deszczu ze śniegiem.");
        weatherPlDesc.put("368", "Nieznaczne opady śniegu.");
        weatherPlDesc.put("371", "Umiarkowane lub silne opady śniegu.");
        weatherPlDesc.put("374", "Nieznaczne opady gradu.");
        weatherPlDesc.put("377", "Umiarkowane, miejscami silne opady gradu.");
        weatherPlDesc.put("386", "Miejscami możliwe nieznczne opady deszczu, możliwa burza.");
        weatherPlDesc.put("389", "Umiarkowane opady deszczu, miejscami silne, możliwa burza.");
        weatherPlDesc.put("395", "Umiarkowane opady śniegu, miejscami silne, możliwa burza.");
        weatherPlDesc.put("392", "Miejscami możliwe nieznaczne opady śniegu, możliwe burze.");
    }

    /**
     * Passes the context straight to Provider; no other setup is needed because all tables are
     * static.
     */
    public Pogodynka2(Context context) {
        super(context);
    }


    /**
     * HTTP and status errors from getResult propagate as unchecked exceptions, while a malformed
     * body makes parseTodayResult return null. Callers must handle both.
     */
    @Override
    protected Forecast fetchForecastForToday(String city) {
        // The name is percent-encoded, e.g. "Nowy Targ" becomes "Nowy%20Targ", so reserved
        // characters such as '&' or '#' stay part of it.
        city = Uri.encode(city);
        HttpGet request = new HttpGet(URL + "current" + "?type=json&key=" + API_KEY + "&city=" + city);
        String result = getResult(request);
        return parseTodayResult(result);
    }

    /**
     * day is an offset in days from the device's current date, so 0 asks for today and 1 for
     * tomorrow. Its result comes from the "date" endpoint and holds separate midday and night
     * readings.
     */
    @Override
    protected NextDayForecast fetchForecastForDay(String city, int day) {
        // Converted first because the request takes a calendar date rather than an offset.
        String nextDay = getDateForDay(day);
        city = Uri.encode(city);
        // Same query as for today plus &date=, e.g. &date= followed by a yyyy-MM-dd string from
        // getDateForDay.
        HttpGet request = new HttpGet(URL + "date" + "?type=json&key=" + API_KEY + "&city=" + city +
                "&date=" + nextDay);
        String result = getResult(request);
        return parseNextDayResult(result);
    }

    // Date that is the given number of days from today, as yyyy-MM-dd.
    @SuppressLint("SimpleDateFormat")
    private String getDateForDay(int day) {
        // getInstance uses the device's default time zone, so "today" is the local calendar day.
        Calendar calendar = GregorianCalendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so adding 1 on the last day of a
        // month gives the first of the next month. A negative offset gives a past date.
        calendar.add(Calendar.DATE, day);
        Date nextDay = calendar.getTime();
        // The lint suppression covers building the formatter without an explicit locale; the
        // pattern pads month and day to two digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(nextDay);
    }

    /**
     * The order matters: the status is checked before the body is read, so a 404 reply's body is
     * never consumed or parsed.
     */
    private static String getResult(HttpRequestBase request) {
        HttpResponse response = tryToExecuteRequest(request);
        assertResultIsOk(request, response);
        return tryToReadResult(response);
    }

    /**
     * A new client is created for every request. Any failure, including I/O and protocol errors,
     * is printed and rethrown wrapped in the unchecked ConversationException.
     */
    private static HttpResponse tryToExecuteRequest(HttpRequestBase request) {
        try {
            AbstractHttpClient client = new DefaultHttpClient();
            return client.execute(request);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ConversationException(e);
        }
    }

    /**
     * The Error404 carries the full request URI, including the key and encoded city, so it
     * identifies the failing request.
     */
    private static void assertResultIsOk(HttpRequestBase request, HttpResponse response) {
        if (response.getStatusLine()
                .getStatusCode() == ERROR_404) {
            throw new Error404(request.getURI().toString());
        }
    }
    /**
     * Turns the checked IOException from reading, and any other failure, into
     * ConversationException, so getResult declares no checked exceptions.
     */
    private static String tryToReadResult(HttpResponse response) {
        try {
            return readContent(response);
        } catch (Exception e) {
            throw new ConversationException(e);
        }
    }
    private static String readContent(HttpResponse response) throws IOException {
        BufferedReader reader = createReader(response);
        return readLines(reader).toString();
    }
    /**
     * The body is always decoded as UTF-8, whatever charset the reply declares. The 8 is the
     * reader's buffer size in characters.
     */
    private static BufferedReader createReader(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        InputStream inputStream = entity.getContent();
        return new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
    }
    /**
     * readLine strips line terminators, so lines are joined with no separator. For JSON this is
     * harmless, since newlines between tokens are only whitespace.
     */
    private static StringBuilder readLines(BufferedReader reader) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
        }
        // Closing the reader also closes the entity's input stream underneath it.
        reader.close();
        return stringBuilder;
    }

    /**
     * Expects a top-level object holding "response"; without it getJSONObject throws and the
     * method returns null. Each field is optional, and absent ones leave the Forecast defaults in
     * place. Any exception, including NumberFormatException from a non-numeric value, is caught,
     * logged and turned into null.
     */
    private Forecast parseTodayResult(String result) {
        try {

            JSONObject jsonResult = new JSONObject(result);
            Forecast forecast = new Forecast();

            JSONObject response = jsonResult.getJSONObject("response");
            // Stores the translated two-digit code; an unknown provider code stores null.
            if (response.has("weatherCode"))
                forecast.weatherCode = codeTranslator(response.getString("weatherCode"));
            // The presence of "weatherDesc" selects this branch, but the text is looked up by
            // "weatherCode". If the code is missing, getString throws and the whole result becomes
            // null. getDisplayLanguage names the language in the default locale's own language, so
            // "polski" matches a Polish default locale.
            if (response.has("weatherDesc"))
                if (Locale.getDefault().getDisplayLanguage().equals("polski"))
                    forecast.description = weatherPlDesc.get(response.getString("weatherCode"));
                else
                    forecast.description = weatherEnDesc.get(response.getString("weatherCode"));
            // getString also turns JSON numbers into strings, so both 12 and "12" parse to 12.0.
            if (response.has("tempC"))
                forecast.temperature = Double.parseDouble(response.getString("tempC"));
            if (response.has("FeelsLikeC"))
                forecast.temperatureFeels = Double.parseDouble(response.getString("FeelsLikeC"));
            if (response.has("windspeedKmph"))
                forecast.windSpeed = Double.parseDouble(response.getString("windspeedKmph"));
            if (response.has("pressure"))
                forecast.pressure = Double.parseDouble(response.getString("pressure"));

            return forecast;

        } catch (Exception e) {
            // Logging and returning null means callers cannot tell a malformed body apart from
            // other parse failures.
            Log.e("Forecast provider Pogodynka error", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Requires both "poludnie" and "noc" objects inside "response"; if either is missing a
     * JSONException is thrown and null is returned. Only JSONException is caught here, so a
     * NumberFormatException from parseDouble reaches the caller, unlike in parseTodayResult. No
     * description or wind speed is read for a future day.
     */
    private NextDayForecast parseNextDayResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            NextDayForecast nextDayForecast = new NextDayForecast();
            JSONObject response = jsonObject.getJSONObject("response");

            // The midday reading fills the day* fields and the night reading fills the night*
            // fields.
            JSONObject day = response.getJSONObject("poludnie");
            JSONObject night = response.getJSONObject("noc");

            if(day.has("weatherCode"))
                nextDayForecast.dayWeatherCode = codeTranslator(day.getString("weatherCode"));

            if(day.has("tempC"))
                nextDayForecast.dayTemperature = Double.parseDouble(day.getString("tempC"));

            if(day.has("FeelsLikeC"))
                nextDayForecast.dayTemperatureFeels = Double.parseDouble(day.getString("FeelsLikeC"));

            if(day.has("pressure"))
                nextDayForecast.dayPressure = Double.parseDouble(day.getString("pressure"));


            // Same four optional fields as the midday block, with the same defaults when absent.
            if(night.has("weatherCode"))
                nextDayForecast.nightWeatherCode = codeTranslator(night.getString("weatherCode"));

            if(night.has("tempC"))
                nextDayForecast.nightTemperature = Double.parseDouble(night.getString("tempC"));

            if(night.has("FeelsLikeC"))
                nextDayForecast.nightTemperatureFeels = Double.parseDouble(night.getString("FeelsLikeC"));

            if(night.has("pressure"))
                nextDayForecast.nightPressure = Double.parseDouble(night.getString("pressure"));

            return nextDayForecast;
        } catch (JSONException jsonException) {
            Log.e("Forecast provider Pogodynka error", jsonException.getMessage(), jsonException);
            return null;
        }
    }

    /**
     * Plain map lookup, e.g. "179" gives "08" and "182" gives "07"; any code not in weatherCodes,
     * or null, gives null.
     */
    private String codeTranslator(String providerCode) {
        return weatherCodes.get(providerCode);
    }
}
