package map.convert

import com.amap.api.maps.model.LatLngBounds

/**
 * Bounds are `[southwest, northeast]`, each a point.
 */
object LatLngBoundsParser {
    fun parse(json: List<Any>): LatLngBounds = LatLngBounds(LatLngParser.parse(json[0]), LatLngParser.parse(json[1]))
}
