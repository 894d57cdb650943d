/*
 * Converts between [lat, lng] JSON lists and LatLonPoint, with latitude first in both directions.
 */
package map.search.json

import com.amap.api.services.core.LatLonPoint

/**
 * Any Number is accepted, so integer 39 becomes 39.0, and any elements after the first two are
 * ignored.
 */
fun toLatLng(json: Any): LatLonPoint {
    (json as List<*>).let {
        return LatLonPoint((it[0] as Number).toDouble(), (it[1] as Number).toDouble())
    }
}

fun LatLonPoint.toJsonList(): List<Double> = listOf(latitude, longitude)
