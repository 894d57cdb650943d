package map.search.json

/**
 * Nested objects go through their own converters and are null when absent. subPOIs default to an
 * empty list, and "images" is always empty.
 */
fun m.c_2.toPoiMap(): Map<String, Any?> = mapOf(
    "uid" to o(),
    "name" to z(),
    "type" to B(),
    "typecode" to A(),
    "location" to l()?.toJsonList(),
    "address" to v(),
    "telephone" to y(),
    "distance" to g(),
    "parkingType" to m(),
    "shopID" to u(),
    "postcode" to q(),
    "website" to C(),
    "email" to h(),
    "province" to t(),
    "pcode" to r(),
    "city" to e(),
    "citycode" to d(),
    "district" to b(),
    "adcode" to a(),
    "enterLocation" to i()?.toJsonList(),
    "exitLocation" to j()?.toJsonList(),
    "direction" to f(),
    "hasIndoorMap" to D(),
    "businessArea" to c(),
    "indoorData" to k()?.toIndoorMap(),
    "subPOIs" to (w()?.map { it.toSubPoiMap() }
        ?: emptyList<Map<String, Any>>()),
    "images" to emptyList<Any>(),
    "extensionInfo" to n()?.toExtensionMap()
)

fun s.b_2.toIndoorMap(): Map<String, Any?> = mapOf(
    "floor" to a(),
    "floorName" to b(),
    "pid" to c()
)

/**
 * "cost" is always null, so only rating and openTime come from the object.
 */
fun s.e_2.toExtensionMap(): Map<String, Any?> = mapOf(
    "rating" to b(),
    "cost" to null,
    "openTime" to a(),
)

fun s.k_2.toSubPoiMap(): Map<String, Any?> = mapOf(
    "uid" to c(),
    "name" to g(),
    "shortName" to e(),
    "location" to b()?.toJsonList(),
    "address" to d(),
    "distance" to a(),
    "subtype" to f()
)
