/*
 * Converts a weather forecast into a map whose "forecasts" list holds one map per day, built by
 * toForecastMap.
 */
package map.search.json

import com.amap.api.services.weather.LocalDayWeatherForecast
import com.amap.api.services.weather.LocalWeatherForecast

/**
 * Day and night values go under separate keys, and week is sent as "weekday".
 */
fun LocalDayWeatherForecast.toForecastMap(): Map<String, Any?> = mapOf(
    "date" to date,
    "weekday" to week,
    "dayWeather" to dayWeather,
    "dayTemp" to dayTemp,
    "dayWindDirection" to dayWindDirection,
    "dayWindPower" to dayWindPower,
    "nightWeather" to nightWeather,
    "nightTemp" to nightTemp,
    "nightWindDirection" to nightWindDirection,
    "nightWindPower" to nightWindPower
)

/**
 * Each day's entry in the forecast list is converted in order, so "forecasts" keeps the report's
 * day order.
 */
fun LocalWeatherForecast.toMap(): Map<String, Any?> = mapOf(
    "province" to province,
    "city" to city,
    "adcode" to adCode,
    "time" to reportTime,
    "forecasts" to weatherForecast.map { it.toForecastMap() }
)
