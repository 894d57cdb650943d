package map.overlay.json

import android.content.Context
import com.amap.api.maps.model.MultiPointItem
import com.amap.api.maps.model.MultiPointOverlay
import com.amap.api.maps.model.MultiPointOverlayOptions
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets
import map.convert.LatLngParser
import map.util.TextureLoader

/**
 * The asset name "icon" must be present; "iconSize" goes with it.
 */
fun createMultiPointOverlayOptions(
    json: Map<String, Any?>, flutterAssets: FlutterAssets, context: Context
): MultiPointOverlayOptions =
    MultiPointOverlayOptions().icon(TextureLoader.load(json["icon"] as String, flutterAssets, context, json["iconSize"]))

/**
 * "items" replaces all items, each `{"id", "position"}`. An item's object is the overlay's "id" and
 * its customer id the item's own, so a tap can name both.
 */
fun MultiPointOverlay.updateMultiPointOverlay(json: Map<String, Any?>): MultiPointOverlay {
    (json["items"] as List<Map<String, Any?>>?)?.let { items ->
        setItems(items.map { item ->
            MultiPointItem(LatLngParser.parse(item["position"]!!)).apply {
                setObject(json["id"])
                setCustomerId(item["id"] as String)
            }
        })
    }
    return this
}
