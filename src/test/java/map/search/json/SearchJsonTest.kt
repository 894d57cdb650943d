package map.search.json

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class SearchJsonTest {
    private val point = m.b_2(39.9, 116.4)
    private val latLng = listOf(39.9, 116.4)

    @Test
    fun poiCarriesIndoorDataExtensionAndSubPois() {
        val sub = s.k_2(30, point, "S1", "Gate St", "North", "gate", "North Gate")
        val poi = m.c_2(
            "110101", "Dongcheng", "Wangfujing", "010", "Beijing", "N", 120, "a@b.cn", point, null,
            s.b_2(2, "F2", "P9"), point, "ground", s.e_2("9:00-17:00", "4.5"), "B1", "100006", "BJ", "Beijing",
            "shop1", "1 Main St", listOf(sub), "123", "Museum", "140100", "sights", "http://museum.cn", true
        ).toPoiMap()
        assertEquals(listOf("B1", "Museum", latLng, null, true), listOf("uid", "name", "location", "exitLocation", "hasIndoorMap").map { poi[it] })
        assertEquals(listOf(mapOf("floor" to 2, "floorName" to "F2", "pid" to "P9"), mapOf("rating" to "4.5", "cost" to null, "openTime" to "9:00-17:00")),
            listOf(poi["indoorData"], poi["extensionInfo"]))
        assertEquals(mapOf("uid" to "S1", "name" to "North Gate", "shortName" to "North", "location" to latLng, "address" to "Gate St",
            "distance" to 30, "subtype" to "gate"), (poi["subPOIs"] as List<*>)[0])
    }

    @Test
    fun addressKeepsItsFieldsAndNoCitycode() {
        val address = o.c_2("110101", "Tower", "Beijing", "China", "Dongcheng", "1 Main St", point, "street", "Hutong", "100006", "BJ", "Donghuamen").toMap()
        assertEquals(listOf("BJ", "Beijing", null, "1 Main St", "Donghuamen", latLng, "China"),
            listOf("province", "city", "citycode", "formattedAddress", "township", "location", "country").map { address[it] })
    }

    @Test
    fun districtTurnsBoundariesIntoLatLngPointsAndNestsChildren() {
        val child = n.a_2(listOf(), "110101", null, "010", "district", "Dongcheng", null)
        val city = n.a_2(listOf("116.4,39.9;116.5,40.0"), "110000", point, "010", "city", "Beijing", listOf(child)).toMap()
        assertEquals(listOf(listOf(listOf(39.9, 116.4), listOf(40.0, 116.5))), city["boundaries"])
        assertEquals(latLng, city["center"])
        val children = city["districts"] as List<Map<String, Any?>>
        assertEquals(listOf("Dongcheng", emptyList<Any>(), null), listOf("name", "districts", "center").map { children[0][it] })
    }

    @Test
    fun busStationListsItsLinesAndLineItsStations() {
        val start = Date(0)
        val bare = k.e_2("110101", listOf(), "ST1", "Gate", "010", point)
        val line = k.a_2(2f, null, "Bus Co", "L1", "Line 1", "bus", listOf(bare), "010", listOf(point), 9.5f, start, null, "Gate", "Park", 3f)
        val station = k.e_2("110101", listOf(line), "ST1", "Gate", "010", point).toMap()
        val lineMap = (station["buslines"] as List<Map<String, Any?>>)[0]
        assertEquals(listOf("L1", listOf(latLng), emptyList<Any>(), start.toString(), null, 2f, 3f, "Gate"),
            listOf("uid", "polyline", "bounds", "startTime", "endTime", "basicPrice", "totalPrice", "firstStop").map { lineMap[it] })
        assertEquals(mapOf("uid" to "ST1", "adcode" to "110101", "name" to "Gate", "citycode" to "010", "location" to latLng,
            "sequence" to null, "buslines" to listOf(lineMap)), station)
        assertEquals("ST1", (lineMap["stations"] as List<Map<String, Any?>>)[0]["uid"])
    }

    @Test
    fun weatherLiveAndForecast() {
        val live = x.d_2("110000", "Beijing", "40", "BJ", "10:00", "21", "sunny", "north", "3").toMap()
        assertEquals(listOf("sunny", "21", "north", "3", "40"), listOf("weather", "temperature", "windDirection", "windPower", "humidity").map { live[it] })
        val day = x.a_2("2026-12-16", "5", "sunny", "east", "2", "-3", "cloudy", "west", "3", "1")
        val forecast = x.b_2("110000", "Beijing", "BJ", "10:00", listOf(day)).toMap()
        assertEquals(listOf("BJ", "10:00"), listOf("province", "time").map { forecast[it] })
        assertEquals(mapOf("date" to "2026-12-16", "weekday" to "3", "dayWeather" to "sunny", "dayTemp" to "5",
            "dayWindDirection" to "east", "dayWindPower" to "2", "nightWeather" to "cloudy", "nightTemp" to "-3",
            "nightWindDirection" to "west", "nightWindPower" to "1"), (forecast["forecasts"] as List<*>)[0])
    }

    @Test
    fun areaToMap() {
        assertEquals(mapOf("uid" to "A1", "name" to "Park", "adcode" to "110101", "location" to latLng, "area" to 2.5f),
            o.a_2("110101", 2.5f, point, "A1", "Park").toMap())
    }

    @Test
    fun pointToListAndBack() {
        assertEquals(latLng, point.toJsonList())
        assertEquals(m.b_2(40.0, 116.0), toLatLng(listOf(40, 116.0)))
    }
}
