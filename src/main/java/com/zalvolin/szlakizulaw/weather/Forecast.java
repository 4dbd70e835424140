/*
 * Holds current weather readings plus a list of per-day forecasts.
 */
package com.zalvolin.szlakizulaw.weather;

import java.util.ArrayList;
import java.util.List;

public class Forecast {
    public String weatherCode;
    public String description;
    public Double temperature;
    public Double temperatureFeels;
    public Double pressure;
    public Double windSpeed;
    /**
     * Starts empty so Provider.getWeather can append days directly.
     */
    public List<NextDayForecast> nextDays = new ArrayList<NextDayForecast>();
}
