/*
 * Drives the plug-in through Host under Robolectric and checks both directions. One is calls on
 * the view's channel and what they leave on the map: camera, settings, overlays and the list of
 * calls the map records. The other is gestures fired on the map's listeners and the events they
 * send to Dart. Each test gets a fresh instance, so the map starts empty. drop(1) on toDart skips
 * mapInitComplete, and drop(2) on map.calls skips the onCreate and onResume the view gets when it
 * is made.
 */
package com.telnotec.amap.amap_map3d_flutter

import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Lifecycle.State
import com.amap.api.maps.model.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.math.log2

@RunWith(RobolectricTestRunner::class)
class MapViewTest {
    /**
     * Made on first use; tests that need creation params declare their own Host, so this one is
     * never built for them.
     */
    private val host by lazy { Host() }
    /**
     * The smallest circle: center and radius are the keys createCircleOptions requires.
     */
    private val circle = mapOf("id" to "c1", "center" to listOf(1.0, 1.0), "radius" to 1000.0)
    /**
     * The payload every event is wrapped in, with view id 0 as Host creates it.
     */
    private fun event(name: String, data: Any?) = name to mapOf("viewId" to 0, "data" to data)
    /**
     * One updateX call may carry add, update and delete lists together; these helpers build a
     * batch holding one of them.
     */
    private fun add(vararg overlays: Map<String, Any?>) = mapOf("add" to overlays.toList())
    private fun update(vararg overlays: Map<String, Any?>) = mapOf("update" to overlays.toList())
    /**
     * single() fails the test unless exactly one overlay of type T is on the map.
     */
    private inline fun <reified T> only() = host.map.overlays.filterIsInstance<T>().single()
    /**
     * With animated false the camera moves at once and no animateCamera call is recorded.
     */
    private fun unmoved(more: Map<String, Any?>) = more + ("animated" to false)

    @Test
    fun createAppliesTheCreationParams() {
        val host = Host(mapOf("mapType" to 2, "showIndoorMap" to true, "showIndoorMapControl" to true,
            "showScaleControl" to true, "showLabels" to false, "showCompassControl" to true, "scrollGesturesEnabled" to false,
            "zoomGesturesEnabled" to false, "tiltGesturesEnabled" to false, "rotateGesturesEnabled" to false,
            "minZoomLevel" to 5.0, "maxZoomLevel" to 15.0, "zoomingInPivotsAroundAnchorPoint" to true, "showTraffic" to true,
            "showBuildings" to false, "touchPOIEnabled" to false, "showConstructingRoads" to true, "zoomLevel" to 18.0,
            "center" to listOf(30.0, 120.0), "rotationDegrees" to 45.0, "tiltDegrees" to 20.0,
            "limitRegion" to listOf(listOf(29.0, 119.0), listOf(31.0, 121.0))))
        // The requested zoom 18 is held to maxZoomLevel 15, while center, tilt 20 and rotation 45
        // are kept.
        assertEquals(CameraPosition(LatLng(30.0, 120.0), 15f, 20f, 45f), host.map.camera)
        // The expected string lists settings in key order; settings no param names, such as
        // zoomControls, keep their defaults.
        assertEquals("{buildings=false, compass=true, constructingRoads=true, indoorMap=true, indoorSwitch=true, " +
            "mapText=false, mapType=3, maxZoomLevel=15.0, minZoomLevel=5.0, rotateGestures=false, scaleControls=true, " +
            "scrollGestures=false, statusLimits=LatLngBounds(southwest=LatLng(latitude=29.0, longitude=119.0), " +
            "northeast=LatLng(latitude=31.0, longitude=121.0)), tiltGestures=false, touchPoi=false, traffic=true, " +
            "zoomControls=false, zoomGestures=false, zoomInByScreenCenter=true}", host.map.settings.toString())
    }

    @Test
    fun lifecycleReachesTheViewAndNothingChangesOnceDestroyed() {
        // Creating the view sends only mapInitComplete.
        assertEquals(listOf("mapInitComplete" to null), host.toDart)
        // The view object itself is set as the map's click listener.
        assertSame(host.view, host.map.mapClick)
        // Going to STARTED and back to RESUMED pauses and resumes the map view.
        host.lifecycle.currentState = State.STARTED
        host.lifecycle.currentState = State.RESUMED
        host.call("updateCircles", add(circle))
        // Dropping from RESUMED to DESTROYED pauses first, then destroys.
        host.lifecycle.currentState = State.DESTROYED
        assertEquals("[view onCreate, view onResume, view onPause, view onResume, view onPause, view onDestroy, " +
            "stopAnimation, view onDestroy]", host.map.calls.toString())
        // Once destroyed, the channel answers not implemented and the circle added before is gone.
        assertEquals("not implemented", host.call("updateCircles", add(circle)))
        assertEquals(emptyList<Any>(), host.map.overlays)
    }

    @Test
    fun disposeDetachesListenersAndHandlerAndClearsTheMap() {
        host.call("updateCircles", add(circle))
        host.view.dispose()
        // After dispose the click listener is null, the overlays are cleared and the channel no
        // longer answers.
        assertEquals(listOf(null, emptyList<Any>(), "not implemented"), listOf(host.map.mapClick, host.map.overlays, host.call("getStatus")))
    }

    @Test
    fun statusIsReadAndSetMovedOrAnimated() {
        // setStatus takes the same keys getStatus returns, so a status that is set reads back
        // unchanged.
        val status = mapOf("center" to listOf(31.0, 121.0), "zoomLevel" to 8.0, "tiltDegrees" to 10.0, "rotationDegrees" to 90.0)
        // setStatus replies null; animated with duration 300, it records animateCamera 300ms.
        assertNull(host.call("setStatus", status + mapOf("animated" to true, "duration" to 300)))
        assertEquals(status, host.call("getStatus"))
        // Animated without a duration, it records the default of 250ms.
        host.call("setStatus", status + mapOf("zoomLevel" to 9.0, "animated" to true))
        // Not animated, it moves at once, so only the two animations follow the creation calls and
        // the zoom ends at 10.
        host.call("setStatus", unmoved(status + ("zoomLevel" to 10.0)))
        assertEquals(listOf("animateCamera 300ms", "animateCamera 250ms"), host.map.calls.drop(2))
        assertEquals(10f, host.map.camera.zoom)
    }

    @Test
    fun centerZoomRotationAndTiltMoveTheCamera() {
        // Each setter changes one part of the camera and leaves the others.
        host.call("setCenter", unmoved(mapOf("center" to listOf(31.0, 121.0))))
        host.call("setZoomLevel", unmoved(mapOf("zoom" to 12.0)))
        host.call("setRotation", unmoved(mapOf("degrees" to 30.0)))
        // An animated tilt is already applied when the camera is read right after.
        host.call("setTilt", mapOf("degrees" to 15.0, "animated" to true, "duration" to 100))
        assertEquals(CameraPosition(LatLng(31.0, 121.0), 12f, 15f, 30f), host.map.camera)
        // With a pivot, the zoom value is added to the current level: 12 plus 1 gives 13.
        host.call("setZoomLevel", unmoved(mapOf("zoom" to 1.0, "pivot" to listOf(0.0, 0.0))))
        assertEquals(13f, host.map.camera.zoom)
    }

    /**
     * xhdpi means density 2, so the padding's logical pixels double.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    fun visibleRegionWinsOverZoomAndCenterAndItsPaddingIsScaledAndPlaced() {
        val region = listOf(listOf(-1.0, -1.0), listOf(1.0, 1.0))
        // visibleRegion decides the camera and overrides zoomLevel 3 and center 50, 50; its
        // padding [50, 0, 0, 0] becomes 100 pixels.
        val host = Host(mapOf("zoomLevel" to 3.0, "center" to listOf(50.0, 50.0), "visibleRegion" to region,
            "visibleRegionPadding" to listOf(50.0, 0.0, 0.0, 0.0)))
        val fitted = host.map.camera
        host.call("setVisibleRegion", mapOf("value" to region))
        val width = host.activity.resources.displayMetrics.widthPixels
        // Without padding, setVisibleRegion fits the same region into the full width instead of
        // width − 100, so it zooms in by log2(width / (width − 100)); for example, at a width of
        // 640 that is log2(640/540) ≈ 0.245.
        assertEquals(log2(width / (width - 100.0)), (host.map.camera.zoom - fitted.zoom).toDouble(), 1e-4)
        // The padding sits on a horizontal edge: the latitude stays 0 and the center moves west of
        // the region's middle.
        assertEquals(0.0, fitted.target.latitude, 1e-9)
        assertTrue(fitted.target.longitude < 0)
        // setLimitRegion takes the bounds list itself, not a map, and sets statusLimits.
        host.call("setLimitRegion", region)
        assertEquals(LatLngBounds(LatLng(-1.0, -1.0), LatLng(1.0, 1.0)), host.map.settings["statusLimits"])
    }

    @Test
    fun updateParamsAppliesAPartialSetAndNullZoomLimitsRestoreTheDefaults() {
        val host = Host(mapOf("minZoomLevel" to 5.0, "maxZoomLevel" to 15.0, "showTraffic" to false))
        // Null minZoomLevel and maxZoomLevel restore 1 and 20, keys left out such as showTraffic
        // keep their values, and showBuildings turns on.
        host.call("updateParams", mapOf("minZoomLevel" to null, "maxZoomLevel" to null, "showBuildings" to true))
        assertEquals(listOf(1f, 20f, false, true), listOf("minZoomLevel", "maxZoomLevel", "traffic", "buildings").map { host.map.settings[it] })
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun markersAreAddedUpdatedAndDeleted() {
        // iconSize [10, 20] at density 2 loads the icon as 20x40 pixels.
        host.call("updateMarkers", add(mapOf("id" to "m1", "position" to listOf(1.0, 2.0), "title" to "T", "snippet" to "S",
            "draggable" to true, "infoWindowEnable" to false, "zIndex" to 2.0, "icon" to "pin.png", "iconSize" to listOf(10, 20))))
        // An update changes only the keys it gives: position and title change, while snippet,
        // draggable, infoWindowEnable and zIndex stay.
        host.call("updateMarkers", update(mapOf("id" to "m1", "position" to listOf(3.0, 4.0), "title" to "U")))
        val options = host.marker("m1")!!.getOptions()
        assertEquals(MarkerOptions(LatLng(3.0, 4.0), "U", "S", true, false, false, 2f, options.icon, "m1"), options)
        assertEquals("Bitmap(20x40)", options.icon.toString())
        // Deleting by id removes the marker from the map.
        host.call("updateMarkers", mapOf("delete" to listOf("m1")))
        assertEquals(emptyList<Any>(), host.map.overlays)
    }

    @Test
    fun aBatchDeletesThenAddsThenUpdatesAndIgnoresUnknownIds() {
        val marker = mapOf("id" to "m1", "position" to listOf(1.0, 2.0), "title" to "old")
        host.call("updateMarkers", add(marker))
        val old = host.marker("m1")
        // Within one batch, deletes run first, then adds, then updates, whatever the key order. m1
        // is deleted and added again without a title, the update then gives the new marker its
        // snippet, and the unknown ids x and y are ignored.
        host.call("updateMarkers", mapOf("update" to listOf(mapOf("id" to "m1", "snippet" to "new"), mapOf("id" to "x", "title" to "x")),
            "add" to listOf(marker - "title"), "delete" to listOf("m1", "y")))
        // The marker left on the map is a new object, not the first one.
        assertNotSame(old, only<Marker>())
        assertEquals(listOf(null, "new"), only<Marker>().getOptions().let { listOf(it.title, it.snippet) })
    }

    @Test
    fun polylinesTakeTheirStyleAndLoseTheTextureWhenItIsAbsent() {
        // The expected colour is this ARGB value as a signed Int at full alpha; a polyline's
        // transparency 0.5 is kept as its own option rather than scaled into the alpha.
        val line = mapOf("id" to "p1", "points" to listOf(listOf(1.0, 2.0)), "joinType" to 2, "capType" to 1, "dashType" to 1,
            "width" to 5.0, "color" to 0xFF00FF00, "zIndex" to 1.0, "transparency" to 0.5, "texture" to "pin.png")
        assertEquals(PolylineOptions.LineCapType.SQUARE, map.overlay.json.createPolylineOptions(line).capType)
        // The texture loads at the asset's own 32x32, as no size is given.
        host.call("updatePolylines", add(line))
        val options = only<Polyline>().options
        assertEquals("PolylineOptions(points=[LatLng(latitude=1.0, longitude=2.0)], width=5.0, color=-16711936, zIndex=1.0, " +
            "transparency=0.5, joinType=ROUND, capType=SQUARE, dashType=1, texture=Bitmap(32x32))", options.toString())
        // The update has no texture, which clears it; join 9 falls back to BEVEL and cap 3 is
        // ROUND. options was read before the update, so the polyline's options object is expected
        // to change in place.
        host.call("updatePolylines", update(mapOf("id" to "p1", "joinType" to 9, "capType" to 3)))
        assertEquals("[null, BEVEL, ROUND]", listOf(options.texture, options.joinType, options.capType).toString())
    }

    @Test
    fun polygonsTakeTheirStyleWithTransparencyOnBothColoursAndHoles() {
        val triangle = listOf(listOf(0.0, 0.0), listOf(0.0, 2.0), listOf(2.0, 2.0))
        // Transparency 0.5 scales both alphas: 0xFF × 0.5 = 127.5, cut to 127 = 0x7F, so
        // 0xFF0000FF becomes 0x7F0000FF and 0xFFFF0000 becomes 0x7FFF0000. joinType 1 is MITER,
        // and each hole is a point list like the outline.
        host.call("updatePolygons", add(mapOf("id" to "g1", "points" to triangle, "joinType" to 1, "strokeColor" to 0xFF0000FF,
            "transparency" to 0.5, "fillColor" to 0xFFFF0000, "strokeWidth" to 3.0, "zIndex" to 2.0, "holes" to listOf(triangle))))
        val points = triangle.map { LatLng(it[0], it[1]) }.toMutableList()
        assertEquals(PolygonOptions(points, PolylineOptions.LineJoinType.MITER, 3f, 0x7F0000FF, 0x7FFF0000, 2f,
            listOf(PolygonHoleOptions(points))), only<Polygon>().options)
    }

    @Test
    fun circlesArcsGroundOverlaysAndHeatMapsTakeTheirProperties() {
        // Transparency 0.0 clears both alphas: 0xFF000000 becomes 0 and 0xFFFFFFFF becomes
        // 0xFFFFFF.
        host.call("updateCircles", add(circle + mapOf("strokeWidth" to 2.0, "strokeColor" to 0xFF000000, "fillColor" to 0xFFFFFFFF,
            "transparency" to 0.0, "zIndex" to 1.0)))
        assertEquals(CircleOptions(LatLng(1.0, 1.0), 1000.0, 2f, 0, 0xFFFFFF, 1f), only<Circle>().options)
        // Arc points may be Ints, and the arc colour keeps its own alpha.
        host.call("updateArcs", add(mapOf("id" to "a1", "points" to listOf(listOf(1, 1), listOf(2, 2), listOf(3, 1)),
            "strokeWidth" to 4.0, "strokeColor" to 0xFF0000FF, "zIndex" to 3.0)))
        assertEquals(ArcOptions(LatLng(1.0, 1.0), LatLng(2.0, 2.0), LatLng(3.0, 1.0), 4f, 0xFF0000FF.toInt(), 3f), only<Arc>().options)
        // The ground image loads at its own size, and a later update sets transparency and zIndex.
        host.call("updateGroundOverlays", add(mapOf("id" to "o1", "bounds" to listOf(listOf(1, 1), listOf(2, 2)), "image" to "pin.png")))
        host.call("updateGroundOverlays", update(mapOf("id" to "o1", "transparency" to 0.5, "zIndex" to 4.0)))
        assertEquals("GroundOverlayOptions(bounds=LatLngBounds(southwest=LatLng(latitude=1.0, longitude=1.0), northeast=LatLng(" +
            "latitude=2.0, longitude=2.0)), image=Bitmap(32x32), transparency=0.5, zIndex=4.0)", only<GroundOverlay>().options.toString())
        // radius may be an Int, and zIndex comes only from an update.
        host.call("updateHeatMapOverlays", add(mapOf("id" to "h1", "points" to listOf(listOf(1, 2)), "radius" to 20, "transparency" to 0.4)))
        host.call("updateHeatMapOverlays", update(mapOf("id" to "h1", "zIndex" to 5.0)))
        assertEquals(TileOverlayOptions(HeatmapTileProvider(listOf(LatLng(1.0, 2.0)), 20, 0.4), 5f), only<TileOverlay>().options)
    }

    @Test
    fun userLocationModesShowItWithItsStyleAndOtherModesHideIt() {
        // Mode 3 turns the user location on with the given style; iconSize 16x16 stays 16x16 at
        // the default density of 1.
        host.call("updateUserLocation", mapOf("mode" to 3, "style" to mapOf("lineWidth" to 2.0, "fillColor" to 7, "strokeColor" to 9,
            "icon" to "pin.png", "iconSize" to listOf(16, 16))))
        val settings = host.map.settings
        assertEquals("true MyLocationStyle(type=3, show=true, interval=1001, strokeWidth=2.0, radiusFillColor=7, strokeColor=9, " +
            "icon=Bitmap(16x16))", "${settings["myLocationEnabled"]} ${settings["myLocationStyle"]}")
        // Mode 5 hides the location marker and turns the user location off.
        host.call("updateUserLocation", mapOf("mode" to 5))
        assertEquals(listOf(false, false), listOf((settings["myLocationStyle"] as MyLocationStyle).show, settings["myLocationEnabled"]))
    }

    @Test
    fun engineRequestsApprovalNumbersAndTheAppPage() {
        // Each engine request replies null and is recorded as its own map call.
        assertEquals(listOf(null, null, null), listOf("reloadMap", "refreshFrame", "clearCache").map { host.call(it) })
        assertEquals(listOf("reloadMap", "runOnDrawFrame", "removecache"), host.map.calls.drop(2))
        // Approval numbers are returned as the map gives them.
        assertEquals(listOf("terrain", "content", "satellite image").map { "$it approval number of the map stand-in" },
            listOf("getTerrainApprovalNumber", "getContentApprovalNumber", "getSatelliteImageApprovalNumber").map { host.call(it) })
        // getLatestAMapApp replies null and starts an ACTION_VIEW activity.
        assertNull(host.call("getLatestAMapApp"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(host.activity).nextStartedActivity.action)
        // metersPerPoint replies with the map's scale per pixel, and an unknown method replies not
        // implemented.
        assertEquals(host.map.getScalePerPixel(), host.call("metersPerPoint"))
        assertEquals("not implemented", host.call("noSuchMethod"))
    }

    @Test
    fun aTapReportsEveryCircleAndPolygonThatHoldsIt() {
        // c1 and c2 share the center (1, 1) with radius 1000, so a tap there falls in both; far is
        // centred at (5, 5) and does not hold it.
        host.call("updateCircles", add(circle, circle + mapOf("id" to "far", "center" to listOf(5, 5)), circle + ("id" to "c2")))
        // A square from (0, 0) to (2, 2) holds (1, 1).
        host.call("updatePolygons", add(mapOf("id" to "g1", "points" to listOf(listOf(0, 0), listOf(0, 2), listOf(2, 2), listOf(2, 0)), "joinType" to 0)))
        host.map.mapClick!!.onMapClick(LatLng(1.0, 1.0))
        // singleTapped comes first, then one event for each holding circle in the order added,
        // then the polygons.
        assertEquals(listOf(event("singleTapped", listOf(1.0, 1.0)), event("circleTapped", "c1"), event("circleTapped", "c2"),
            event("polygonTapped", "g1")), host.toDart.drop(1))
    }

    @Test
    fun markerEventsSendItsIdAndATapTogglesTheInfoWindow() {
        host.call("updateMarkers", add(mapOf("id" to "m1", "position" to listOf(1.0, 2.0))))
        val marker = host.marker("m1")!!
        with(host.map) {
            // The first tap is consumed and shows the info window.
            assertTrue(markerClick!!.onMarkerClick(marker) && marker.isInfoWindowShown())
            infoWindowClick!!.onInfoWindowClick(marker)
            marker.setPosition(LatLng(3.0, 4.0))
            // Drag events send the id with the marker's position as coord; no start callback is
            // fired here, so none is expected.
            markerDrag!!.onMarkerDrag(marker)
            markerDrag!!.onMarkerDragEnd(marker)
            // The second tap does not leave the tap consumed with the window shown, as the first
            // did, yet it still sends markerTapped.
            assertFalse(markerClick!!.onMarkerClick(marker) && marker.isInfoWindowShown())
        }
        val dragged = mapOf("id" to "m1", "coord" to listOf(3.0, 4.0))
        assertEquals(listOf(event("markerTapped", "m1"), event("markerCalloutTapped", "m1"), event("markerDragging", dragged),
            event("markerDragged", dragged), event("markerTapped", "m1")), host.toDart.drop(1))
    }

    @Test
    fun aFixIsAnUpdateOnlyWithErrorCodeZeroOrNone() {
        // Four fixes: errorCode 0 and no errorCode both count as updates, errorCode 12 is a
        // failure carrying its info, and null extras is a failure with a null error and code.
        listOf(Bundle().apply { putInt("errorCode", 0) }, Bundle(), Bundle().apply { putInt("errorCode", 12); putString("errorInfo", "no") }, null)
            .forEach { host.map.myLocationChange!!.onMyLocationChange(Location("gps").apply { latitude = 1.0; time = 4; extras = it }) }
        // Fields the fix does not set read as zero, and time keeps its Long 4.
        val updated = event("userLocationUpdated", mapOf("location" to listOf(1.0, 0.0), "accuracy" to 0.0, "altitude" to 0.0,
            "bearing" to 0.0, "speed" to 0.0, "time" to 4L))
        assertEquals(listOf(updated, updated, event("userLocationFailed", mapOf("error" to "no", "code" to 12)),
            event("userLocationFailed", mapOf("error" to null, "code" to null))), host.toDart.drop(1))
    }

    @Test
    fun multiPointsAddedAndUpdatedInOneBatchAndOtherGesturesReachDart() {
        host.call("updatePolylines", add(mapOf("id" to "p1", "points" to listOf(listOf(1, 2)), "joinType" to 0, "capType" to 0, "dashType" to 0)))
        // One call holds add and update; the overlay is added first, so the update's items land on
        // it.
        host.call("updateMultiPoints", add(mapOf("id" to "mp1", "icon" to "pin.png")) +
            update(mapOf("id" to "mp1", "items" to listOf(mapOf("id" to "a", "position" to listOf(1, 2))))))
        with(host.map) {
            mapLoaded!!.onMapLoaded()
            mapLongClick!!.onMapLongClick(LatLng(1.0, 2.0))
            polylineClick!!.onPolylineClick(only<Polyline>())
            // The item's tap names the overlay id mp1 and the item id a.
            multiPointClick!!.onPointClick(only<MultiPointOverlay>().options.items[0])
            // A POI tap sends a list holding one POI map with uid, name and location.
            poiClick!!.onPOIClick(Poi("Gate", LatLng(1.0, 2.0), "B1"))
            cameraChange!!.onCameraChange(camera)
            cameraChange!!.onCameraChangeFinish(camera)
        }
        // The camera the map starts with, which both camera events report.
        val camera = mapOf("center" to listOf(39.909187, 116.397451), "zoomLevel" to 10.0, "tiltDegrees" to 0.0, "rotationDegrees" to 0.0)
        assertEquals(listOf(event("finishedLoadingMap", null), event("longPressed", listOf(1.0, 2.0)), event("polylineTapped", "p1"),
            event("multiPointItemTapped", mapOf("id" to "mp1", "item" to "a")),
            event("touchPois", listOf(mapOf("uid" to "B1", "name" to "Gate", "location" to listOf(1.0, 2.0)))),
            event("cameraMove", camera), event("cameraIdle", camera)), host.toDart.drop(1))
    }
}
