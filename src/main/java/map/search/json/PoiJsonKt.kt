/*
 * Flattens POI search results into nested maps for Flutter. toPoiMap copies the main fields and
 * hands indoor data, sub-POIs and extension info to the three helper converters below. Coordinates
 * are sent as [lat, lng] lists.
 */
package map.search.json

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.IndoorData
import com.amap.api.services.poisearch.PoiItemExtension
import com.amap.api.services.poisearch.SubPoiItem

/**
 * Null indoor data or extension becomes null, null sub-POIs become an empty list, and "images" is
 * always empty.
 */
fun PoiItem.toPoiMap(): Map<String, Any?> = mapOf(
    "uid" to poiId,
    "name" to title,
    "type" to typeDes,
    "typecode" to typeCode,
    "location" to latLonPoint?.toJsonList(),
    "address" to snippet,
    "telephone" to tel,
    "distance" to distance,
    "parkingType" to parkingType,
    "shopID" to shopID,
    "postcode" to postcode,
    "website" to website,
    "email" to email,
    "province" to provinceName,
    "pcode" to provinceCode,
    "city" to cityName,
    "citycode" to cityCode,
    "district" to adName,
    "adcode" to adCode,
    "enterLocation" to enter?.toJsonList(),
    "exitLocation" to exit?.toJsonList(),
    "direction" to direction,
    "hasIndoorMap" to isIndoorMap,
    "businessArea" to businessArea,
    "indoorData" to indoorData?.toIndoorMap(),
    "subPOIs" to (subPois?.map { it.toSubPoiMap() }
        ?: emptyList<Map<String, Any>>()),
    "images" to emptyList<Any>(),
    "extensionInfo" to poiExtension?.toExtensionMap()
)

/**
 * "pid" carries the indoor data's own poiId.
 */
fun IndoorData.toIndoorMap(): Map<String, Any?> = mapOf(
    "floor" to floor,
    "floorName" to floorName,
    "pid" to poiId
)

/**
 * "cost" is always null; the rating comes from getmRating().
 */
fun PoiItemExtension.toExtensionMap(): Map<String, Any?> = mapOf(
    "rating" to getmRating(),
    "cost" to null,
    "openTime" to opentime,
)

/**
 * The sub-POI's type description is sent as "subtype".
 */
fun SubPoiItem.toSubPoiMap(): Map<String, Any?> = mapOf(
    "uid" to poiId,
    "name" to title,
    "shortName" to subName,
    "location" to latLonPoint?.toJsonList(),
    "address" to snippet,
    "distance" to distance,
    "subtype" to subTypeDes
)
