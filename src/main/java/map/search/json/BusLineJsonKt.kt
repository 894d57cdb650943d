/*
 * Flattens a bus-line search result into a map for Flutter. Coordinates become [lat, lng] lists,
 * stations nest through BusStationItem.toMap, null lists become empty, and times are sent as their
 * toString() text or null.
 */
package map.search.json

import com.amap.api.services.busline.BusLineItem

fun BusLineItem.toMap(): Map<String, Any?> = mapOf(
    "uid" to busLineId,
    "type" to busLineType,
    "name" to busLineName,
    "polyline" to (directionsCoordinates?.map { it.toJsonList() } ?: emptyList<List<Double>>()),
    "citycode" to cityCode,
    "firstStop" to originatingStation,
    "lastStop" to terminalStation,
    "startTime" to firstBusTime?.toString(),
    "endTime" to lastBusTime?.toString(),
    "company" to busCompany,
    "distance" to distance,
    "basicPrice" to basicPrice,
    "totalPrice" to totalPrice,
    "bounds" to (bounds?.map { it.toJsonList() }
        ?: emptyList<List<Double>>()),
    "stations" to (busStations?.map { it.toMap() } ?: emptyList<Map<String, Any?>>())
)
