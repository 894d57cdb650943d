package map.overlay.json

import com.amap.api.maps.model.HeatmapTileProvider
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import map.convert.LatLngParser

/**
 * A heat map of "points", with "radius" in pixels and "transparency"; all three must be present.
 */
fun createTileOverlayOptions(json: Map<String, Any?>): TileOverlayOptions = TileOverlayOptions().tileProvider(
    HeatmapTileProvider.Builder()
        .data((json["points"] as List<Any>).map { LatLngParser.parse(it) })
        .radius((json["radius"] as Number).toInt())
        .transparency(json["transparency"] as Double)
        .build()
)

fun TileOverlay.updateTileOverlay(json: Map<String, Any?>): TileOverlay {
    (json["zIndex"] as Double?)?.let { setZIndex(it.toFloat()) }
    return this
}
