/*
 * Builds arc options from three points, then styles the arc with updateArc, which skips null
 * values and unknown keys and returns the same arc. The colour keeps its own alpha, and widths and
 * zIndex must arrive as Double.
 */
package map.overlay.json

import com.amap.api.maps.model.Arc
import com.amap.api.maps.model.ArcOptions
import map.convert.ColorParser
import map.convert.LatLngParser

/**
 * "points" must hold the start, a passed point and the end.
 */
fun createArcOptions(json: Map<String, Any?>): ArcOptions {
    // Destructuring takes the first three points; fewer throw, and any more are ignored.
    val (start, passed, end) = (json["points"] as List<Any>).map { LatLngParser.parse(it) }
    return ArcOptions().point(start, passed, end)
}

fun Arc.updateArc(json: Map<String, Any?>): Arc {
    json.forEach { (key, value) ->
        if (value != null) {
            when (key) {
                "strokeWidth" -> setStrokeWidth((value as Double).toFloat())
                "strokeColor" -> setStrokeColor(ColorParser.parseColor(value as Long))
                "zIndex" -> setZIndex((value as Double).toFloat())
            }
        }
    }
    return this
}
