package map.convert

import com.amap.api.maps.model.Poi

/**
 * Uses the keys of the search converters' POI maps.
 */
object PoiParser {
    fun toMap(poi: Poi): Map<String, Any?> = mapOf(
        "uid" to poi.poiId,
        "name" to poi.name,
        "location" to LatLngParser.toList(poi.coordinate)
    )
}
