package map.search.json

/**
 * Child districts recurse through this same function, and a null list becomes empty.
 */
fun n.a_2.toMap(): Map<String, Any?> = mapOf(
    "adcode" to b(),
    "citycode" to d(),
    "name" to f(),
    "level" to e(),
    "center" to c()?.toJsonList(),
    "districts" to (g()?.map { it.toMap() } ?: emptyList<Map<String, Any?>>()),
    // Each boundary is "lng,lat;lng,lat;..."; points are emitted as [lat, lng]
    "boundaries" to
            a().map {
                // For example, "116.4,39.9;116.5,40.0" gives [[39.9, 116.4], [40.0, 116.5]].
                it.split(";").map { coord ->
                    coord.split(",").let { (lng, lat) ->
                        listOf(lat.toDouble(), lng.toDouble())
                    }
                }
            })
