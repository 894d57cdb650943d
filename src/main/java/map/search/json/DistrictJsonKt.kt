/*
 * Converts a district search result into a map, recursing into sub-districts and splitting each
 * boundary string into lists of points.
 */
package map.search.json

import com.amap.api.services.district.DistrictItem

fun DistrictItem.toMap(): Map<String, Any?> = mapOf(
    "adcode" to adcode,
    "citycode" to citycode,
    "name" to name,
    "level" to level,
    "center" to center?.toJsonList(),
    "districts" to (subDistrict?.map { it.toMap() } ?: emptyList<Map<String, Any?>>()),
    // Each boundary is "lng,lat;lng,lat;..."; points are emitted as [lat, lng]
    "boundaries" to
            districtBoundary().map {
                // Example: "116.4,39.9" yields [39.9, 116.4]. A coordinate with fewer than two
                // comma-separated parts makes the destructuring throw.
                it.split(";").map { coord ->
                    coord.split(",").let { (lng, lat) ->
                        listOf(lat.toDouble(), lng.toDouble())
                    }
                }
            })
