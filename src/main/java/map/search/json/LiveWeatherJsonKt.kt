package map.search.json

/**
 * Every live report value is passed through as returned, with no conversion.
 */
fun x.d_2.toMap(): Map<String, Any?> = mapOf(
    "province" to d(),
    "city" to b(),
    "adcode" to a(),
    "weather" to g(),
    "temperature" to f(),
    "windDirection" to h(),
    "windPower" to i(),
    "humidity" to c(),
    "time" to e()
)
