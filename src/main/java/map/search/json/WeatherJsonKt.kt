package map.search.json

/**
 * Each forecast value is passed through as returned, with no conversion.
 */
fun x.a_2.toForecastMap(): Map<String, Any?> = mapOf(
    "date" to a(),
    "weekday" to i(),
    "dayWeather" to c(),
    "dayTemp" to b(),
    "dayWindDirection" to d(),
    "dayWindPower" to e(),
    "nightWeather" to g(),
    "nightTemp" to f(),
    "nightWindDirection" to h(),
    "nightWindPower" to j()
)

/**
 * Each forecast entry is converted with toForecastMap.
 */
fun x.b_2.toMap(): Map<String, Any?> = mapOf(
    "province" to c(),
    "city" to b(),
    "adcode" to a(),
    "time" to d(),
    "forecasts" to e().map { it.toForecastMap() }
)
