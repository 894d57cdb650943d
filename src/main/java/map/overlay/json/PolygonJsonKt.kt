/*
 * Turns JSON-style maps from the Flutter side into AMap polygon settings. createPolygonOptions
 * builds the starting options from points and a join type, and updatePolygon applies whichever
 * keys are present to an existing polygon. Both turn coordinate lists into points through
 * LatLngParser. They cast values directly, so a wrong type throws.
 */
package map.overlay.json

import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonHoleOptions
import com.amap.api.maps.model.PolygonOptions
import map.convert.ColorParser
import map.convert.JoinTypeParser
import map.convert.LatLngParser

fun createPolygonOptions(json: Map<String, Any?>): PolygonOptions {
    val options = PolygonOptions()
    // "points" and "joinType" are required here, because a missing key makes the cast of null to a
    // non-null type throw.
    options.setPoints((json["points"] as List<List<Double>>).map { LatLngParser.parse(it) })
    options.lineJoinType(JoinTypeParser.parsePolygonJoinType(json["joinType"] as Int))
    return options
}

fun Polygon.updatePolygon(json: Map<String, Any?>): Polygon {
    // Transparency is read before the loop so that stroke and fill colours both get it whatever
    // the key order. It defaults to 1.0 when absent or not a Double.
    val alpha = json["transparency"] as? Double ?: 1.0
    json.forEach { (key, value) ->
        if (value != null) {
            // Keys not listed, "transparency" among them, are ignored. "holes" is a list of point
            // lists, and each one is wrapped in its own PolygonHoleOptions.
            when (key) {
                "points" -> setPoints((value as List<List<Double>>).map {
                    LatLngParser.parse(
                        it
                    )
                })

                "strokeWidth" -> setStrokeWidth((value as Double).toFloat())
                "strokeColor" -> setStrokeColor(
                    ColorParser.parseColor(
                        value as Long,
                        alpha
                    )
                )

                "fillColor" -> setFillColor(
                    ColorParser.parseColor(
                        value as Long,
                        alpha
                    )
                )

                "zIndex" -> setZIndex((value as Double).toFloat())
                "holes" -> setHoleOptions((value as List<List<List<Double>>>).map { hole ->
                    PolygonHoleOptions().addAll(hole.map { LatLngParser.parse(it) })
                })
            }
        }
    }
    // Returns the same polygon so calls can be chained.
    return this
}
