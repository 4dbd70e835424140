/*
 * Holds one future day's weather, split into daytime and nighttime temperature, felt temperature,
 * pressure and weather code.
 */
package com.zalvolin.szlakizulaw.weather;

public class NextDayForecast {
    public Double dayTemperature;
    public Double dayTemperatureFeels;
    public Double dayPressure;
    public String dayWeatherCode;


    public Double nightTemperature;
    public Double nightTemperatureFeels;
    public Double nightPressure;
    public String nightWeatherCode;
}
