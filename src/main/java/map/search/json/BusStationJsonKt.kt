package map.search.json

/**
 * "sequence" is always null, but the key is still present.
 */
fun k.e_2.toMap(): Map<String, Any?> = mapOf(
    "uid" to d(),
    "adcode" to b(),
    "name" to e(),
    "citycode" to f(),
    "location" to g()?.toJsonList(),
    "sequence" to null,
    "buslines" to c().map { it.toMap() }
)
