/*
 * Creates a ground overlay from "bounds" ([southwest, northeast]) and an image asset loaded at its
 * own pixel size, since no size is passed. updateGroundOverlay then changes bounds, transparency
 * and zIndex; it has no image key, so the image stays as created. Null values and unknown keys are
 * skipped, and numbers must arrive as Double.
 */
package map.overlay.json

import android.content.Context
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.GroundOverlayOptions
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets
import map.convert.LatLngBoundsParser
import map.util.TextureLoader

/**
 * "bounds" and the asset name "image" must be present.
 */
fun createGroundOverlayOptions(json: Map<String, Any?>, flutterAssets: FlutterAssets, context: Context): GroundOverlayOptions =
    GroundOverlayOptions().positionFromBounds(LatLngBoundsParser.parse(json["bounds"] as List<Any>))
        .image(TextureLoader.load(json["image"] as String, flutterAssets, context, null))

fun GroundOverlay.updateGroundOverlay(json: Map<String, Any?>): GroundOverlay {
    json.forEach { (key, value) ->
        if (value != null) {
            when (key) {
                "bounds" -> setPositionFromBounds(LatLngBoundsParser.parse(value as List<Any>))
                "transparency" -> setTransparency((value as Double).toFloat())
                "zIndex" -> setZIndex((value as Double).toFloat())
            }
        }
    }
    return this
}
