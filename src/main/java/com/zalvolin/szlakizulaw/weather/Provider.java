/*
 * Base for weather sources: getWeather combines one fetch for today with one fetch per requested
 * day, and subclasses supply both fetches.
 */
package com.zalvolin.szlakizulaw.weather;

import android.content.Context;

public abstract class Provider {
    protected Context context;

    protected Provider(Context context) {
        this.context = context;
    }

    public Forecast getWeather(String location, int days) {
        if (days == 0) {
            return null;
        }

        // For days 3, days 0, 1 and 2 are fetched; null days are skipped, so nextDays may hold
        // fewer. Negative days fetch only today.
        int lastIndex = days - 1;
        Forecast forecast = this.fetchForecastForToday(location);

        for(int i = 0; i <= lastIndex; i++) {
            NextDayForecast nextDayForecast = this.fetchForecastForDay(location, i);
            if (nextDayForecast != null) {
                forecast.nextDays.add(nextDayForecast);
            }
        }

        return forecast;
    }

    protected abstract Forecast fetchForecastForToday(String location);
    protected abstract NextDayForecast fetchForecastForDay(String location, int dayInFuture);
}
