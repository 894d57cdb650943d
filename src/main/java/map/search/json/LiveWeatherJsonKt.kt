/*
 * Copies a live weather report's fields into a string-keyed map for Flutter, with the report time
 * sent under "time".
 */
package map.search.json

import com.amap.api.services.weather.LocalWeatherLive

fun LocalWeatherLive.toMap(): Map<String, Any?> = mapOf(
    "province" to province,
    "city" to city,
    "adcode" to adCode,
    "weather" to weather,
    "temperature" to temperature,
    "windDirection" to windDirection,
    "windPower" to windPower,
    "humidity" to humidity,
    "time" to reportTime
)
