/*
 * Builds and updates AMap polylines from JSON-style maps sent by Flutter. createPolylineOptions
 * sets the points, join, cap and dash type for a new polyline. updatePolyline applies whichever
 * keys are present to an existing one, then sets or clears its custom texture, which TextureLoader
 * loads by name using the Flutter asset lookup and the Android context.
 */
package map.overlay.json

import android.content.Context
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets
import map.convert.ColorParser
import map.convert.JoinTypeParser
import map.convert.LatLngParser
import map.util.TextureLoader

/**
 * Requires "points", "joinType", "capType" and "dashType"; a missing key or wrong type makes the cast
 * throw.
 */
fun createPolylineOptions(json: Map<String, Any?>): PolylineOptions {
    val options = PolylineOptions()
    options.setPoints((json["points"] as List<List<Double>>).map { LatLngParser.parse(it) })
    options.lineJoinType(JoinTypeParser.parseJoinType(json["joinType"] as Int))
    options.lineCapType(JoinTypeParser.parseCapType(json["capType"] as Int))
    // The dash type integer is passed through unchanged.
    options.setDottedLineType(json["dashType"] as Int)
    return options
}

fun Polyline.updatePolyline(
    json: Map<String, Any?>, flutterAssets: FlutterAssets, context: Context
): Polyline {
    // Null values are skipped and leave the property as it was. The texture is the exception and
    // is handled after the loop.
    json.forEach { (key, value) ->
        if (value != null) {
            // "joinType", "capType" and "dashType" are written to the polyline's options object,
            // while the other keys use setters on the polyline itself.
            when (key) {
                "points" -> setPoints((value as List<List<Double>>).map {
                    LatLngParser.parse(it)
                })

                "width" -> setWidth((value as Double).toFloat())
                "color" -> setColor(ColorParser.parseColor(value as Long))
                "zIndex" -> setZIndex((value as Double).toFloat())
                "transparency" -> setTransparency((value as Double).toFloat())
                "joinType" -> options.lineJoinType(JoinTypeParser.parseJoinType(value as Int))
                "capType" -> options.lineCapType(JoinTypeParser.parseCapType(value as Int))
                "dashType" -> options.setDottedLineType(value as Int)
            }
        }
    }
    // Unlike the keys above, a missing or null "texture" clears the custom texture, so any update
    // that omits it removes a texture set earlier.
    val texture = json["texture"]
    if (texture != null) {
        setCustomTexture(
            TextureLoader.load(
                texture as String, flutterAssets, context, null
            )
        )
    } else {
        setCustomTexture(null)
    }
    return this
}
