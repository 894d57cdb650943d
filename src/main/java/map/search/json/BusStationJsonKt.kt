/*
 * Flattens a bus station into a map; "sequence" is always null and each bus line nests through
 * BusLineItem.toMap.
 */
package map.search.json

import com.amap.api.services.busline.BusStationItem

fun BusStationItem.toMap(): Map<String, Any?> = mapOf(
    "uid" to busStationId,
    "adcode" to adCode,
    "name" to busStationName,
    "citycode" to cityCode,
    "location" to latLonPoint?.toJsonList(),
    "sequence" to null,
    "buslines" to busLineItems.map { it.toMap() }
)
