package map.search.json

/**
 * A null polyline or bounds becomes an empty list. Start and end times are sent as their
 * toString() text.
 */
fun k.a_2.toMap(): Map<String, Any?> = mapOf(
    "uid" to d(),
    "type" to f(),
    "name" to e(),
    "polyline" to (i()?.map { it.toJsonList() } ?: emptyList<List<Double>>()),
    "citycode" to h(),
    "firstStop" to m(),
    "lastStop" to n(),
    "startTime" to k()?.toString(),
    "endTime" to l()?.toString(),
    "company" to c(),
    "distance" to j(),
    "basicPrice" to a(),
    "totalPrice" to o(),
    "bounds" to (b()?.map { it.toJsonList() }
        ?: emptyList<List<Double>>()),
    "stations" to (g()?.map { it.toMap() } ?: emptyList<Map<String, Any?>>())
)
