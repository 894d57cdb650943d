package map.search.json

/**
 * "citycode" is always null here, and the key is kept so the map has the same keys.
 */
fun o.c_2.toMap(): Map<String, Any?> = mapOf(
    "province" to k(),
    "city" to c(),
    "citycode" to null,
    "district" to e(),
    "adcode" to a(),
    "formattedAddress" to f(),
    "township" to l(),
    "neighborhood" to i(),
    "building" to b(),
    "location" to g()?.toJsonList(),
    "level" to h(),
    "country" to d(),
    "postcode" to j()
)
