package map.overlay.json

import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import map.convert.ColorParser
import map.convert.LatLngParser

/**
 * "center" and "radius" must be present with the right types.
 */
fun createCircleOptions(json: Map<String, Any?>): CircleOptions =
    CircleOptions().center(LatLngParser.parse(json["center"]!!)).radius(json["radius"] as Double)

fun Circle.updateCircle(json: Map<String, Any?>): Circle {
    // Both colours take the same alpha whatever the key order; 1.0 when absent.
    val alpha = json["transparency"] as? Double ?: 1.0
    json.forEach { (key, value) ->
        if (value != null) {
            when (key) {
                "center" -> setCenter(LatLngParser.parse(value))
                "radius" -> setRadius(value as Double)
                "strokeWidth" -> setStrokeWidth((value as Double).toFloat())
                "strokeColor" -> setStrokeColor(ColorParser.parseColor(value as Long, alpha))
                "fillColor" -> setFillColor(ColorParser.parseColor(value as Long, alpha))
                "zIndex" -> setZIndex((value as Double).toFloat())
            }
        }
    }
    return this
}
