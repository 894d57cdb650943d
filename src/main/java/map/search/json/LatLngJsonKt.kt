package map.search.json

/**
 * This is the inverse of toJsonList. Elements 0 and 1 are passed in order, and Int or Double both
 * work.
 */
fun toLatLng(json: Any): m.b_2 {
    (json as List<*>).let {
        return m.b_2((it[0] as Number).toDouble(), (it[1] as Number).toDouble())
    }
}

fun m.b_2.toJsonList(): List<Double> = listOf(a(), b())
