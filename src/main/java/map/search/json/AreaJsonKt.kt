package map.search.json

/**
 * "location" becomes a two-element list, or null when c() returns null.
 */
fun o.a_2.toMap(): Map<String, Any?> = mapOf(
    "uid" to d(),
    "name" to e(),
    "adcode" to a(),
    "location" to c()?.toJsonList(),
    "area" to b()
)
