package map.overlay.json

import android.content.Context
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets
import map.convert.LatLngParser
import map.util.TextureLoader

/**
 * "position" must be present; the rest comes with updateMarker.
 */
fun createMarkerOptions(json: Map<String, Any?>): MarkerOptions =
    MarkerOptions().position(LatLngParser.parse(json["position"]!!))

/**
 * Only non-null values are applied and unknown keys are ignored. The marker's object is its "id",
 * which events send back; "iconSize" goes with "icon".
 */
fun Marker.updateMarker(json: Map<String, Any?>, flutterAssets: FlutterAssets, context: Context): Marker {
    json.forEach { (key, value) ->
        if (value != null) {
            when (key) {
                "id" -> setObject(value)
                "position" -> setPosition(LatLngParser.parse(value))
                "title" -> setTitle(value as String)
                "snippet" -> setSnippet(value as String)
                "draggable" -> setDraggable(value as Boolean)
                "infoWindowEnable" -> setInfoWindowEnable(value as Boolean)
                "zIndex" -> setZIndex((value as Double).toFloat())
                "icon" -> setIcon(TextureLoader.load(value as String, flutterAssets, context, json["iconSize"]))
            }
        }
    }
    return this
}
