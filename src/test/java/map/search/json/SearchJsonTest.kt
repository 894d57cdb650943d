/*
 * Checks how AMap search results (POIs, geocoded addresses, districts, bus stations and lines,
 * weather, AOIs and bare points) are turned into nested string-keyed maps and lists. Each test
 * fills a result object in an apply block, converts it with toPoiMap, toMap or toJsonList, and
 * compares chosen keys or the whole map with expected values, so the tests pin the key names and
 * value shapes the conversion must produce. Points come out as [latitude, longitude] lists, unset
 * scalar fields as null, unset collections as empty lists, and nested items as lists of maps.
 */
package map.search.json

import com.amap.api.services.busline.BusLineItem
import com.amap.api.services.busline.BusStationItem
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.district.DistrictItem
import com.amap.api.services.geocoder.AoiItem
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.poisearch.IndoorData
import com.amap.api.services.poisearch.PoiItemExtension
import com.amap.api.services.poisearch.SubPoiItem
import com.amap.api.services.weather.LocalDayWeatherForecast
import com.amap.api.services.weather.LocalWeatherForecast
import com.amap.api.services.weather.LocalWeatherLive
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class SearchJsonTest {
    private val point = LatLonPoint(39.9, 116.4)
    /**
     * The form point must take after conversion: latitude first, then longitude.
     */
    private val latLng = listOf(39.9, 116.4)

    @Test
    fun poiCarriesIndoorDataExtensionAndSubPois() {
        val sub = SubPoiItem("S1", point, "North Gate", "Gate St").apply { subName = "North"; distance = 30; subTypeDes = "gate" }
        val poi = PoiItem("B1", point, "Museum", "1 Main St").apply {
            isIndoorMap = true; setIndoorDate(IndoorData("P9", 2, "F2"))
            poiExtension = PoiItemExtension("9:00-17:00", "4.5"); subPois = listOf(sub)
        }.toPoiMap()
        // exitLocation is never set, so it must come out null; hasIndoorMap is read from
        // isIndoorMap.
        assertEquals(listOf("B1", "Museum", latLng, null, true), listOf("uid", "name", "location", "exitLocation", "hasIndoorMap").map { poi[it] })
        // IndoorData("P9", 2, "F2") must land under pid, floor and floorName. The extension is
        // built from only an opening time and a rating, so cost is expected to be null.
        assertEquals(listOf(mapOf("floor" to 2, "floorName" to "F2", "pid" to "P9"), mapOf("rating" to "4.5", "cost" to null, "openTime" to "9:00-17:00")),
            listOf(poi["indoorData"], poi["extensionInfo"]))
        // Whole-map equality, so a sub-POI must have exactly these seven keys: subName becomes
        // shortName, subTypeDes becomes subtype, and the constructor's title becomes name.
        assertEquals(mapOf("uid" to "S1", "name" to "North Gate", "shortName" to "North", "location" to latLng, "address" to "Gate St",
            "distance" to 30, "subtype" to "gate"), (poi["subPOIs"] as List<*>)[0])
    }

    @Test
    fun addressKeepsItsFieldsAndNoCitycode() {
        val address = GeocodeAddress().apply {
            province = "BJ"; city = "Beijing"; formatAddress = "1 Main St"; township = "Donghuamen"; latLonPoint = point; country = "China"
        }.toMap()
        // A lookup of a missing key also gives null, so the citycode entry only checks that no
        // value comes out, not whether the key is absent. formatAddress must appear as
        // formattedAddress.
        assertEquals(listOf("BJ", "Beijing", null, "1 Main St", "Donghuamen", latLng, "China"),
            listOf("province", "city", "citycode", "formattedAddress", "township", "location", "country").map { address[it] })
    }

    @Test
    fun districtTurnsBoundariesIntoLatLngPointsAndNestsChildren() {
        val child = DistrictItem().apply { name = "Dongcheng" }
        val city = DistrictItem().apply {
            center = point; setDistrictBoundary(arrayOf("116.4,39.9;116.5,40.0")); setSubDistrict(arrayListOf(child))
        }.toMap()
        // The boundary string holds "longitude,latitude" pairs split by semicolons, and each pair
        // must be swapped: "116.4,39.9" gives [39.9, 116.4]. There is one inner list per boundary
        // string.
        assertEquals(listOf(listOf(listOf(39.9, 116.4), listOf(40.0, 116.5))), city["boundaries"])
        assertEquals(latLng, city["center"])
        val children = city["districts"] as List<Map<String, Any?>>
        // A child with only a name still gets an empty districts list, but a null center.
        assertEquals(listOf("Dongcheng", emptyList<Any>(), null), listOf("name", "districts", "center").map { children[0][it] })
    }

    @Test
    fun busStationListsItsLinesAndLineItsStations() {
        // startTime is compared with start.toString(), so the expected text follows the default
        // time zone on both sides and the test passes in any zone.
        val start = Date(0)
        // Builds stations with a chosen line list. The line's own station is built with no lines,
        // so the station, line, station nesting stops after one round.
        fun station(lines: List<BusLineItem>) = BusStationItem().apply {
            busStationId = "ST1"; adCode = "110101"; busStationName = "Gate"; cityCode = "010"; latLonPoint = point; busLineItems = lines
        }
        val line = BusLineItem().apply {
            busLineId = "L1"; directionsCoordinates = listOf(point); firstBusTime = start; basicPrice = 2f; totalPrice = 3f
            originatingStation = "Gate"; busStations = listOf(station(listOf()))
        }
        val station = station(listOf(line)).toMap()
        val lineMap = (station["buslines"] as List<Map<String, Any?>>)[0]
        // bounds is never set and must come out as an empty list, endTime as null, and firstStop
        // is taken from originatingStation.
        assertEquals(listOf("L1", listOf(latLng), emptyList<Any>(), start.toString(), null, 2f, 3f, "Gate"),
            listOf("uid", "polyline", "bounds", "startTime", "endTime", "basicPrice", "totalPrice", "firstStop").map { lineMap[it] })
        // Whole-map equality: the station map must have exactly these seven keys, with sequence
        // null because it was never set.
        assertEquals(mapOf("uid" to "ST1", "adcode" to "110101", "name" to "Gate", "citycode" to "010", "location" to latLng,
            "sequence" to null, "buslines" to listOf(lineMap)), station)
        // The nested station is converted too, not left as an object.
        assertEquals("ST1", (lineMap["stations"] as List<Map<String, Any?>>)[0]["uid"])
    }

    @Test
    fun weatherLiveAndForecast() {
        val live = LocalWeatherLive().apply { weather = "sunny"; temperature = "21"; windDirection = "north"; windPower = "3"; humidity = "40" }.toMap()
        assertEquals(listOf("sunny", "21", "north", "3", "40"), listOf("weather", "temperature", "windDirection", "windPower", "humidity").map { live[it] })
        val day = LocalDayWeatherForecast().apply {
            date = "2026-12-16"; week = "3"; dayWeather = "sunny"; dayTemp = "5"; dayWindDirection = "east"; dayWindPower = "2"
            nightWeather = "cloudy"; nightTemp = "-3"; nightWindDirection = "west"; nightWindPower = "1"
        }
        val forecast = LocalWeatherForecast().apply { province = "BJ"; reportTime = "10:00"; weatherForecast = listOf(day) }.toMap()
        // reportTime must come out under the key time.
        assertEquals(listOf("BJ", "10:00"), listOf("province", "time").map { forecast[it] })
        // Whole-map equality: a forecast day must have exactly these ten keys, with week renamed
        // to weekday.
        assertEquals(mapOf("date" to "2026-12-16", "weekday" to "3", "dayWeather" to "sunny", "dayTemp" to "5",
            "dayWindDirection" to "east", "dayWindPower" to "2", "nightWeather" to "cloudy", "nightTemp" to "-3",
            "nightWindDirection" to "west", "nightWindPower" to "1"), (forecast["forecasts"] as List<*>)[0])
    }

    @Test
    fun areaToMap() {
        // Whole-map equality, so an AOI map has only these five keys, and the area stays a Float.
        assertEquals(mapOf("uid" to "A1", "name" to "Park", "adcode" to "110101", "location" to latLng, "area" to 2.5f),
            AoiItem().apply { setId("A1"); setName("Park"); setAdcode("110101"); setLocation(point); setArea(2.5f) }.toMap())
    }

    @Test
    fun pointToListAndBack() {
        assertEquals(latLng, point.toJsonList())
        // The Int 40 comes back as latitude 40.0, so integer input is accepted alongside doubles.
        assertEquals(LatLonPoint(40.0, 116.0), toLatLng(listOf(40, 116.0)))
    }
}
