/*
 * Converts a geocoding result into a map for Flutter. "citycode" is always null, formatAddress is
 * sent as "formattedAddress", and location is a [lat, lng] list.
 */
package map.search.json

import com.amap.api.services.geocoder.GeocodeAddress

fun GeocodeAddress.toMap(): Map<String, Any?> = mapOf(
    "province" to province,
    "city" to city,
    "citycode" to null,
    "district" to district,
    "adcode" to adcode,
    "formattedAddress" to formatAddress,
    "township" to township,
    "neighborhood" to neighborhood,
    "building" to building,
    "location" to latLonPoint?.toJsonList(),
    "level" to level,
    "country" to country,
    "postcode" to postcode
)
