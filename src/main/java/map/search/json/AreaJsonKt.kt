package map.search.json

import com.amap.api.services.geocoder.AoiItem

/**
 * "location" becomes a two-element list, or null when there is no centre point.
 */
fun AoiItem.toMap(): Map<String, Any?> = mapOf(
    "uid" to aoiId,
    "name" to aoiName,
    "adcode" to adCode,
    "location" to aoiCenterPoint?.toJsonList(),
    "area" to aoiArea
)
