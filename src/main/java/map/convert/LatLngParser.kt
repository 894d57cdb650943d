package map.convert

import com.amap.api.maps.model.LatLng

/**
 * A point is `[lat, lng]`; Int or Double both work.
 */
object LatLngParser {
    fun parse(json: Any): LatLng = (json as List<*>).let {
        LatLng((it[0] as Number).toDouble(), (it[1] as Number).toDouble())
    }

    fun toList(latLng: LatLng): List<Double> = listOf(latLng.latitude, latLng.longitude)
}
