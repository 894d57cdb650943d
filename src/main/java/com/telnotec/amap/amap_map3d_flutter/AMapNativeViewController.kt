/*
 * Hosts an AMap TextureMapView as a Flutter platform view and connects it to Dart in both
 * directions. Dart sends commands over a per-view method channel. onMethodCall routes them to
 * camera moves, to option changes through applyCreationParams, to user-location styling, and to
 * updateOverlays, which keeps one id-keyed map per overlay kind in step with the native overlays.
 * Map events flow back through the listener callbacks, each of which sends a named event tagged
 * with the view id to the event sink. Android lifecycle events drive the view's own lifecycle:
 * onCreate registers the listeners, and disposeMap tears everything down and nulls mapView, after
 * which commands get notImplemented.
 */
package com.telnotec.amap.amap_map3d_flutter

import android.content.Context
import android.graphics.Point
import android.location.Location
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.Arc
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MultiPointItem
import com.amap.api.maps.model.MultiPointOverlay
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.TileOverlay
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.platform.PlatformView
import map.convert.CameraPositionParser
import map.convert.LatLngBoundsParser
import map.convert.LatLngParser
import map.convert.LocationParser
import map.convert.PoiParser
import map.overlay.json.createArcOptions
import map.overlay.json.createCircleOptions
import map.overlay.json.createGroundOverlayOptions
import map.overlay.json.createMarkerOptions
import map.overlay.json.createMultiPointOverlayOptions
import map.overlay.json.createPolygonOptions
import map.overlay.json.createPolylineOptions
import map.overlay.json.createTileOverlayOptions
import map.overlay.json.updateArc
import map.overlay.json.updateCircle
import map.overlay.json.updateGroundOverlay
import map.overlay.json.updateMarker
import map.overlay.json.updateMultiPointOverlay
import map.overlay.json.updatePolygon
import map.overlay.json.updatePolyline
import map.overlay.json.updateTileOverlay
import map.util.EventSink
import map.util.MapEventListener
import map.util.TextureLoader

/**
 * The creation parameters are applied at once in init. viewId tags every outgoing event and names
 * the method channel. lifecycleProvider is called when subscribing in init and again when
 * unsubscribing in disposeMap, so both calls reach the same observer list only if it returns the
 * same Lifecycle each time.
 */
class AMapNativeViewController(
    private val viewId: Int,
    private val creationParams: Map<String, Any?>,
    private val messenger: BinaryMessenger?,
    private val context: Context,
    private val flutterAssets: FlutterAssets?,
    private var eventSink: EventSink?,
    private val lifecycleProvider: () -> Lifecycle?
) : PlatformView, DefaultLifecycleObserver, MethodCallHandler, MapEventListener,
    AMap.CancelableCallback {

    /**
     * Nullable because disposeMap sets it to null. Accesses are null-safe or guarded by an early
     * return, so after teardown the controller's operations do nothing.
     */
    private var mapView: TextureMapView? = null
    /**
     * Screen density, used by moveCameraToBounds to turn logical padding from Dart into pixels. It
     * stays 1 if the resources lookup yields null.
     */
    private var density = 1f
    /**
     * Each overlay map is keyed by the id string Dart supplies, and updateOverlays uses that id to
     * find the native object to remove or update. The circle and polygon maps are also scanned on
     * every map tap to hit-test the tap point.
     */
    private var circles: MutableMap<String, Circle> = mutableMapOf()
    private var markers: MutableMap<String, Marker> = mutableMapOf()
    private var polygons: MutableMap<String, Polygon> = mutableMapOf()
    private var polylines: MutableMap<String, Polyline> = mutableMapOf()
    private var arcs: MutableMap<String, Arc> = mutableMapOf()
    private var groundOverlays: MutableMap<String, GroundOverlay> = mutableMapOf()
    private var multiPointOverlays: MutableMap<String, MultiPointOverlay> = mutableMapOf()
    private var tileOverlays: MutableMap<String, TileOverlay> = mutableMapOf()

    /**
     * Property initializers run in declaration order, so this runs before the init block. The
     * messenger must be non-null or construction throws. The channel name carries the viewId, so
     * several maps keep separate channels.
     */
    private val methodChannel = MethodChannel(messenger!!, "amap_map3d_flutter/@$viewId")

    init {
        // The view must exist before density is read and the creation params are applied, because
        // both go through mapView.
        mapView = TextureMapView(context)
        density = mapView?.getResources()?.getDisplayMetrics()?.density ?: 1f
        // Subscribing here lets onCreate, onResume, onPause and onDestroy reach the map view. No
        // observer is added when the provider returns null.
        lifecycleProvider()?.addObserver(this)
        methodChannel.setMethodCallHandler(this)
        // Zoom buttons are hidden before applyCreationParams runs, and no creation key turns them
        // back on.
        mapView?.getMap()?.getUiSettings()?.setZoomControlsEnabled(false)
        applyCreationParams(creationParams)
    }

    /**
     * Converts padding given as [left, top, right, bottom] in logical units into pixels,
     * truncating toward zero, then moves the camera without animation so the bounds fit. For
     * example, padding [10, 20, 30, 40] at density 2.5 gives left 25, top 50, right 75, bottom
     * 100. newLatLngBoundsRect takes left, right, top, bottom, which is why the arguments are
     * reordered. The padding list needs at least four entries.
     */
    fun moveCameraToBounds(aMap: AMap, bounds: List<Any>, padding: List<Double>) {
        val left = (padding[0] * density).toInt()
        val top = (padding[1] * density).toInt()
        val right = (padding[2] * density).toInt()
        val bottom = (padding[3] * density).toInt()


        aMap.moveCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                LatLngBoundsParser.parse(bounds),
                left,
                right,
                top,
                bottom
            )
        )
    }


    /**
     * Applies one batch of changes to one overlay kind in a fixed order: deletes, then adds, then
     * updates, read from the "delete", "add" and "update" lists; a missing list counts as empty.
     * Because deletes run first, a batch that deletes and re-adds the same id ends with a fresh
     * overlay. Because updates run last, an id added in the same batch can also be updated.
     * createFn builds the native overlay, and its result is stored under the entry's "id".
     */
    fun <T> updateOverlays(
        updates: Map<String, List<Any>?>,
        map: MutableMap<String, T>,
        createFn: (Map<String, Any?>) -> T
    ) {
        if (mapView == null) return

        // Ids not present in the map are skipped. Each entry must be a String, or the cast throws.
        val invalid = updates["delete"] as? List<*> ?: emptyList<Any>()
        invalid.forEach {
            it as String
            if (map.containsKey(it)) {
                // Removes the native object from the map view before the entry is dropped. The
                // type switch covers all eight overlay kinds this class tracks, so one helper
                // serves every overlay map.
                when (val overlay = map[it]) {
                    is Arc -> {
                        overlay.remove()
                    }

                    is Circle -> {
                        overlay.remove()
                    }

                    is GroundOverlay -> {
                        overlay.remove()
                    }

                    is TileOverlay -> {
                        overlay.remove()
                    }

                    is Marker -> {
                        overlay.remove()
                    }

                    is MultiPointOverlay -> {
                        overlay.remove()
                    }

                    is Polygon -> {
                        overlay.remove()
                    }

                    is Polyline -> {
                        overlay.remove()
                    }
                }
                map.remove(it)
            }
        }

        val newOverlays = updates["add"] as? List<*> ?: emptyList<Any>()
        newOverlays.forEach {
            // Each added entry must be a map with a String "id". An id already in the map gets the
            // new overlay as its entry.
            it as Map<String, Any?>
            val overlay = createFn(it)
            map[it["id"] as String] = overlay
        }

        val updatedOverlays = updates["update"] as? List<*> ?: emptyList<Any>()
        updatedOverlays.forEach {
            it as Map<String, Any?>
            // An id that matches nothing gives null, which fits no branch, so the entry is
            // ignored. Marker and polyline updates also take the Flutter assets and context, so
            // flutterAssets must be non-null when those kinds are updated.
            when (val overlay = map[it["id"]]) {
                is Arc -> {
                    overlay.updateArc(it)
                }

                is Circle -> {
                    overlay.updateCircle(it)
                }

                is Marker -> {
                    overlay.updateMarker(it, flutterAssets!!, context)
                }

                is Polygon -> {
                    overlay.updatePolygon(it)
                }

                is Polyline -> {
                    overlay.updatePolyline(it, flutterAssets!!, context)
                }

                is GroundOverlay -> {
                    overlay.updateGroundOverlay(it)
                }

                is TileOverlay -> {
                    overlay.updateTileOverlay(it)
                }

                is MultiPointOverlay -> {
                    overlay.updateMultiPointOverlay(it)
                }
            }
        }
    }

    /**
     * Builds a fresh MyLocationStyle on every call, so style keys left out of this call are not
     * carried over from an earlier one. Modes 1 to 4 select show, locate, map-rotate or
     * location-rotate behaviour. Any other mode, including null, hides the marker, disables the
     * location layer and returns without reading the style.
     */
    private fun updateUserLocation(params: Map<String, Any?>, aMap: AMap) {
        val locationStyle = MyLocationStyle()

        when (params["mode"]) {
            1 -> locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
            2 -> locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            3 -> locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_MAP_ROTATE)
            4 -> locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE)
            else -> {
                locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW)
                locationStyle.showMyLocation(false)
                aMap.setMyLocationStyle(locationStyle)
                aMap.setMyLocationEnabled(false)
                return
            }
        }

        aMap.setMyLocationEnabled(true)
        locationStyle.interval(1001)
        locationStyle.showMyLocation(true)

        // A missing style map leaves the default stroke and fill. Null values are skipped.
        // lineWidth must arrive as a Double and both colours as Int, or the casts throw. Other
        // keys, including icon and iconSize, fall to the empty branch; the icon is handled below.
        val locationStyleParams = params["style"] as Map<String, Any?>? ?: emptyMap()
        locationStyleParams.forEach { (key, value) ->
            if (value != null) {
                when (key) {
                    "lineWidth" -> {
                        locationStyle.strokeWidth((value as Double).toFloat())
                    }

                    "fillColor" -> {
                        locationStyle.radiusFillColor((value as Int))
                    }

                    "strokeColor" -> {
                        locationStyle.strokeColor((value as Int))
                    }

                    else -> {
                    }
                }
            }
        }
        // The icon is loaded from the Flutter asset path through TextureLoader, with iconSize
        // passed as given. flutterAssets must be non-null here.
        if (locationStyleParams["icon"] != null) {
            locationStyle.myLocationIcon(
                TextureLoader.load(
                    locationStyleParams["icon"] as String,
                    flutterAssets!!,
                    context,
                    locationStyleParams["iconSize"]
                )
            )
        }

        aMap.setMyLocationStyle(locationStyle)
    }

    /**
     * Forwards the owner's resume to the map view; onPause below does the same for pause.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        mapView?.onResume()
    }

    /**
     * Runs the view's create step with no saved state, tells Dart the map is ready, and then
     * registers this controller as the listener for every map event. Events are therefore
     * forwarded only after the lifecycle reaches created.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        mapView?.onCreate(null)
        methodChannel.invokeMethod("mapInitComplete", null)
        setMapListeners(this)
    }


    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        mapView?.onPause()
    }

    /**
     * Destroys the map view, then tears down through disposeMap, which also unsubscribes this
     * observer.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mapView?.onDestroy()
        disposeMap()
    }


    /**
     * Called when Flutter disposes the platform view. Listeners are cleared before disposeMap,
     * because disposeMap nulls mapView and setMapListeners could no longer reach the map. The
     * handler is unset so Dart calls stop arriving.
     */
    override fun dispose() {
        setMapListeners(null)
        methodChannel.setMethodCallHandler(null)
        disposeMap()
    }

    /**
     * Returns null after disposeMap has run.
     */
    override fun getView(): View? {
        return mapView
    }

    /**
     * Dispatches each Dart command by method name against the live AMap. Known commands reply with
     * success, most of them with null; unknown names get notImplemented. Arguments are cast
     * without checks, so a payload of the wrong shape throws from the cast instead of producing an
     * error reply.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        // After disposeMap clears mapView, calls are answered as not implemented.
        val aMap = mapView?.getMap() ?: return result.notImplemented()

        when (call.method) {
            "reloadMap" -> {
                aMap.reloadMap()
                result.success(null)
            }

            "refreshFrame" -> {
                aMap.runOnDrawFrame()
                result.success(null)
            }

            "getStatus" -> {
                result.success(CameraPositionParser.toMap(aMap.getCameraPosition()))
            }

            "setStatus" -> {
                // "animated" must be present as a Boolean. "duration" may be absent or any Number
                // and is converted to a Long for the animation length. The same argument rules
                // hold for setCenter, setZoomLevel, setRotation and setTilt.
                val args = call.arguments as Map<String, Any>
                val cameraUpdate =
                    CameraUpdateFactory.newCameraPosition(CameraPositionParser.parse(args))
                moveOrAnimateCamera(
                    cameraUpdate,
                    args["animated"] as Boolean,
                    (args["duration"] as Number?)?.toLong()
                )
                result.success(null)
            }

            "getTerrainApprovalNumber" -> {
                result.success(aMap.getTerrainApprovalNumber())
            }

            "getContentApprovalNumber" -> {
                result.success(aMap.getMapContentApprovalNumber())
            }

            "getSatelliteImageApprovalNumber" -> {
                result.success(aMap.getSatelliteImageApprovalNumber())
            }

            "getLatestAMapApp" -> {
                AMapUtils.getLatestAMapApp(context)
                result.success(null)
            }

            "clearCache" -> {
                aMap.removecache()
                result.success(null)
            }

            "updateParams" -> {
                // Null arguments become an empty map, so nothing changes. Only keys present are
                // applied, and a key sent with null resets the min or max zoom and is otherwise
                // ignored.
                val params: Map<String, Any?> = call.arguments as Map<String, Any?>? ?: emptyMap()
                applyCreationParams(params)
                result.success(null)
            }

            "updateMarkers" -> {
                // Each creator adds the overlay from options built from the entry, then passes the
                // entry through the matching update function as well. The value stored is what
                // that update function returns. mapView!! is reached only after updateOverlays has
                // checked that mapView is non-null.
                updateOverlays(call.arguments as Map<String, List<Any>?>, markers) {
                    mapView!!.getMap().addMarker(createMarkerOptions(it)).let { marker ->
                        marker.updateMarker(
                            it,
                            flutterAssets!!,
                            context
                        )
                    }
                }
                result.success(null)
            }

            "updatePolylines" -> {
                updateOverlays(call.arguments as Map<String, List<Any>?>, polylines) {
                    mapView!!.getMap().addPolyline(createPolylineOptions(it)).let { polyline ->
                        polyline.updatePolyline(
                            it,
                            flutterAssets!!,
                            context
                        )
                    }
                }
                result.success(null)
            }

            "updatePolygons" -> {
                updateOverlays(call.arguments as Map<String, List<Any>?>, polygons) {
                    mapView!!.getMap().addPolygon(createPolygonOptions(it)).let { polygon ->
                        polygon.updatePolygon(it)
                    }
                }
                result.success(null)
            }

            "updateCircles" -> {
                updateOverlays(call.arguments as Map<String, List<Any>?>, circles) {
                    mapView!!.getMap().addCircle(createCircleOptions(it)).let { circle ->
                        circle.updateCircle(it)
                    }
                }
                result.success(null)
            }

            "updateArcs" -> {
                updateOverlays(call.arguments as Map<String, List<Any>?>, arcs) {
                    mapView!!.getMap().addArc(createArcOptions(it)).let { arc -> arc.updateArc(it) }
                }
                result.success(null)
            }

            "updateGroundOverlays" -> {
                // Ground overlays and multi-point overlays take the assets and context when their
                // options are built, so flutterAssets must be non-null for these adds.
                updateOverlays(call.arguments as Map<String, List<Any>?>, groundOverlays) {
                    mapView!!.getMap()
                        .addGroundOverlay(createGroundOverlayOptions(it, flutterAssets!!, context))
                        .let { groundOverlay ->
                            groundOverlay.updateGroundOverlay(it)
                        }
                }
                result.success(null)
            }

            "updateMultiPoints" -> {

                updateOverlays(call.arguments as Map<String, List<Any>?>, multiPointOverlays) {
                    mapView!!.getMap()
                        .addMultiPointOverlay(createMultiPointOverlayOptions(it, flutterAssets!!, context))
                        .let { multiPointOverlay ->
                            multiPointOverlay.updateMultiPointOverlay(it)
                        }
                }
                result.success(null)
            }

            "updateHeatMapOverlays" -> {
                // Heat-map overlays from Dart are stored and managed as tile overlays in
                // tileOverlays.
                updateOverlays(call.arguments as Map<String, List<Any>?>, tileOverlays) {
                    mapView!!.getMap().addTileOverlay(createTileOverlayOptions(it)).let {
                        tileOverlay -> tileOverlay.updateTileOverlay(it)
                    }
                }
                result.success(null)
            }

            "updateUserLocation" -> {
                updateUserLocation(call.arguments as Map<String, Any?>, aMap)
                result.success(null)
            }

            "setLimitRegion" -> {
                // The argument is a bounds list parsed by LatLngBoundsParser and handed to
                // setMapStatusLimits.
                aMap.setMapStatusLimits(LatLngBoundsParser.parse(call.arguments as List<Any>))
                result.success(null)
            }

            "setVisibleRegion" -> {
                val argument = call.arguments as Map<String, Any?>
                val newBounds = argument["value"] as List<Any>
                // Missing padding defaults to zero on all four sides. This move is never animated.
                val padding = (argument["padding"] as List<Double>? ?: listOf(0.0, 0.0, 0.0, 0.0))


                moveCameraToBounds(aMap, newBounds, padding)

                result.success(null)
            }

            "setCenter" -> {
                val args = call.arguments as Map<String, Any>
                val cameraUpdate =
                    CameraUpdateFactory.newLatLng(LatLngParser.parse(args["center"] as List<Double>))
                moveOrAnimateCamera(
                    cameraUpdate,
                    args["animated"] as Boolean,
                    (args["duration"] as Number?)?.toLong()
                )
                result.success(null)
            }

            "setZoomLevel" -> {
                val args = call.arguments as Map<String, Any>
                // Without a pivot, zoom is an absolute level. With a pivot, it is a relative
                // change around the given screen point, whose coordinates are truncated. For
                // example, zoom 2.0 alone becomes zoomTo(2f), while zoom 2.0 with pivot [100.7,
                // 50.2] becomes zoomBy(2f, Point(100, 50)).
                val cameraPivot = args["pivot"] as List<Double>?
                val cameraUpdate =
                    if (cameraPivot == null) CameraUpdateFactory.zoomTo((args["zoom"] as Double).toFloat())
                    else CameraUpdateFactory.zoomBy(
                        (args["zoom"] as Double).toFloat(),
                        Point(cameraPivot[0].toInt(), cameraPivot[1].toInt())
                    )
                moveOrAnimateCamera(
                    cameraUpdate,
                    args["animated"] as Boolean,
                    (args["duration"] as Number?)?.toLong()
                )
                result.success(null)
            }

            "setRotation" -> {
                val args = call.arguments as Map<String, Any>
                // changeBearing is given the degrees directly; setTilt below passes its degrees to
                // changeTilt the same way.
                val cameraUpdate =
                    CameraUpdateFactory.changeBearing((args["degrees"] as Double).toFloat())
                moveOrAnimateCamera(
                    cameraUpdate,
                    args["animated"] as Boolean,
                    (args["duration"] as Number?)?.toLong()
                )
                result.success(null)
            }

            "setTilt" -> {
                val args = call.arguments as Map<String, Any>
                val cameraUpdate = CameraUpdateFactory.changeTilt((args["degrees"] as Double).toFloat())
                moveOrAnimateCamera(cameraUpdate, args["animated"] as Boolean, (args["duration"] as Number?)?.toLong())
                result.success(null)
            }

            "metersPerPoint" -> {
                val argument = call.arguments as Double?
                result.success(if (argument == null) aMap.getScalePerPixel() else 0f)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Takes one of three paths: an immediate move when not animated, an animation of the SDK's
     * default length when no duration is given, or an animation of the given duration with no
     * completion callback. Each path reaches the map through mapView, so nothing happens after
     * disposeMap.
     */
    private fun moveOrAnimateCamera(update: CameraUpdate, animated: Boolean, duration: Long?) {
        if (animated) {
            if (duration == null) {
                mapView?.getMap()?.animateCamera(update)
            } else {
                mapView?.getMap()?.animateCamera(update, duration, null)
            }
        } else {
            mapView?.getMap()?.moveCamera(update)
        }
    }

    /**
     * Applies each key in the map's iteration order, and every key is optional. Unknown keys and
     * screenAnchor do nothing. Values must have the expected types: Booleans for the toggles,
     * Doubles for zoom and angles, Int for mapType. A wrong type throws from the cast. Used for
     * the initial parameters and again for updateParams.
     */
    fun applyCreationParams(creationParams: Map<String, Any?>) {
        val aMap = mapView?.getMap() ?: return

        creationParams.forEach { (key, value) ->
            // A null zoom limit restores the default range
            if (value == null) {
                when (key) {
                    "minZoomLevel" -> aMap.setMinZoomLevel(1f)
                    "maxZoomLevel" -> aMap.setMaxZoomLevel(20f)
                    else -> {
                    }
                }
                return@forEach
            }
            when (key) {
                "mapType" -> {
                    aMap.setMapType(
                        when (value as Int) {
                            1 -> AMap.MAP_TYPE_SATELLITE
                            2 -> AMap.MAP_TYPE_NIGHT
                            3 -> AMap.MAP_TYPE_NAVI
                            4 -> AMap.MAP_TYPE_BUS
                            else -> AMap.MAP_TYPE_NORMAL
                        }
                    )
                }

                "showIndoorMap" -> {
                    aMap.showIndoorMap((value as Boolean))
                }

                "showIndoorMapControl" -> {
                    aMap.getUiSettings().setIndoorSwitchEnabled((value as Boolean))
                }

                "showScaleControl" -> {
                    aMap.getUiSettings().setScaleControlsEnabled((value as Boolean))
                }

                "showLabels" -> {
                    aMap.showMapText((value as Boolean))
                }

                "showCompassControl" -> {
                    aMap.getUiSettings().setCompassEnabled((value as Boolean))
                }

                "scrollGesturesEnabled" -> {
                    aMap.getUiSettings().setScrollGesturesEnabled((value as Boolean))
                }

                "zoomGesturesEnabled" -> {
                    aMap.getUiSettings().setZoomGesturesEnabled((value as Boolean))
                }

                "minZoomLevel" -> {
                    aMap.setMinZoomLevel((value as Double).toFloat())
                }

                "maxZoomLevel" -> {
                    aMap.setMaxZoomLevel((value as Double).toFloat())
                }

                "tiltGesturesEnabled" -> {
                    aMap.getUiSettings().setTiltGesturesEnabled((value as Boolean))
                }

                "rotateGesturesEnabled" -> {
                    aMap.getUiSettings().setRotateGesturesEnabled((value as Boolean))
                }

                "screenAnchor" -> {
                }

                "zoomingInPivotsAroundAnchorPoint" -> {
                    aMap.getUiSettings().setZoomInByScreenCenter((value as Boolean))
                }

                "showTraffic" -> {
                    aMap.setTrafficEnabled((value as Boolean))
                }

                "showBuildings" -> {
                    aMap.showBuildings((value as Boolean))
                }

                "touchPOIEnabled" -> {
                    aMap.setTouchPoiEnable((value as Boolean))
                }

                "showConstructingRoads" -> {
                    aMap.setConstructingRoadEnable((value as Boolean))
                }

                "visibleRegion" -> {
                    // Fits the camera to the bounds, with padding taken from visibleRegionPadding
                    // in the same map, or zero on each side if that key is absent.
                    value as List<Any>
                    val padding = (creationParams["visibleRegionPadding"] as List<Double>? ?: listOf(0.0, 0.0, 0.0, 0.0))

                    moveCameraToBounds(aMap, value, padding)

                }

                "zoomLevel" -> {
                    // Skipped whenever visibleRegion is also given, so the bounds decide the
                    // camera whichever key is reached first. center below follows the same rule.
                    if (creationParams["visibleRegion"] == null) aMap.moveCamera(
                        CameraUpdateFactory.zoomTo(
                            (value as Double).toFloat()
                        )
                    )

                }

                "center" -> {
                    if (creationParams["visibleRegion"] == null) aMap.moveCamera(
                        CameraUpdateFactory.newLatLng(
                            LatLngParser.parse(value)
                        )
                    )
                }

                "rotationDegrees" -> {
                    // Rotation and tilt are not gated on visibleRegion; each is applied as a
                    // separate camera move when its key is reached.
                    aMap.moveCamera(CameraUpdateFactory.changeBearing((value as Double).toFloat()))
                }

                "tiltDegrees" -> {
                    aMap.moveCamera(CameraUpdateFactory.changeTilt((value as Double).toFloat()))
                }

                "limitRegion" -> {
                    value as List<Any>
                    aMap.setMapStatusLimits(LatLngBoundsParser.parse(value))
                }

                else -> {}
            }
        }
    }

    /**
     * Unsubscribes from the lifecycle, turns off the location layer, clears the map content with
     * clear(true), stops any camera animation and destroys the view, then drops the reference. It
     * can run twice, from onDestroy and from dispose. On the second run every map call goes
     * through a null mapView, so only the observer removal has any effect.
     */
    fun disposeMap() {
        lifecycleProvider()?.removeObserver(this)
        mapView?.getMap()?.setMyLocationEnabled(false)
        mapView?.getMap()?.clear(true)
        mapView?.getMap()?.stopAnimation()
        mapView?.onDestroy()
        mapView = null
    }

    /**
     * Points all eleven event listeners at one object, or detaches them when given null. This
     * class receives them as a MapEventListener. Has no effect once mapView is null.
     */
    fun setMapListeners(listener: MapEventListener?) {
        mapView?.getMap()?.setOnCameraChangeListener(listener)
        mapView?.getMap()?.setOnPOIClickListener(listener)
        mapView?.getMap()?.setOnMapClickListener(listener)
        mapView?.getMap()?.setOnMapLongClickListener(listener)
        mapView?.getMap()?.setOnMyLocationChangeListener(listener)
        mapView?.getMap()?.setOnMapLoadedListener(listener)
        mapView?.getMap()?.setOnPolylineClickListener(listener)
        mapView?.getMap()?.setOnMarkerDragListener(listener)
        mapView?.getMap()?.setOnMarkerClickListener(listener)
        mapView?.getMap()?.setOnInfoWindowClickListener(listener)
        mapView?.getMap()?.setOnMultiPointClickListener(listener)
    }

    /**
     * Each callback below forwards one SDK event to Dart through the event sink, tagged with
     * viewId. With no sink, they send nothing.
     */
    override fun onMapLoaded() {
        eventSink?.send("finishedLoadingMap", viewId, null)
    }

    /**
     * A tap first sends singleTapped. It then sends circleTapped for every circle and
     * polygonTapped for every polygon that contains the point, so overlapping shapes each report.
     * Circles and polygons are hit-tested here because setMapListeners registers no click listener
     * for them.
     */
    override fun onMapClick(latLon: LatLng) {
        eventSink?.send("singleTapped", viewId, LatLngParser.toList(latLon))
        circles.forEach { (id, circle) ->
            if (circle.contains(latLon)) {
                eventSink?.send("circleTapped", viewId, id)
            }
        }
        polygons.forEach { (id, polygon) ->
            if (polygon.contains(latLon)) {
                eventSink?.send("polygonTapped", viewId, id)
            }
        }
    }

    override fun onMapLongClick(latLon: LatLng?) {
        eventSink?.send("longPressed", viewId, latLon?.let { LatLngParser.toList(it) })
    }

    override fun onInfoWindowClick(marker: Marker?) {
        eventSink?.send("markerCalloutTapped", viewId, marker?.getObject())
    }

    /**
     * Finds the Dart id by comparing against each stored polyline. The return leaves the whole
     * function after the first match, and an unknown polyline sends nothing.
     */
    override fun onPolylineClick(polyline: Polyline?) {
        polylines.forEach { (id, l) ->
            if (l == polyline) {
                eventSink?.send("polylineTapped", viewId, id)
                return
            }
        }
    }

    /**
     * Returns true to mark the tap handled once the event is sent. A null item is left unhandled.
     */
    override fun onPointClick(item: MultiPointItem?): Boolean {
        if (item == null) return false
        eventSink?.send(
            "multiPointItemTapped", viewId, mapOf(
                "id" to item.getObject(),
                "item" to item.getCustomerId(),
            )
        )

        return true
    }

    override fun onPOIClick(poi: Poi?) {
        // Sends a one-element list whose element is null when the POI is null.
        eventSink?.send("touchPois", viewId, listOf(poi?.let { PoiParser.toMap(it) }))
    }

    /**
     * An update counts as valid only when the location and its extras exist and errorCode is 0. A
     * location without extras gives a null code and is reported as a failure with null error and
     * code, and so is a null location.
     */
    override fun onMyLocationChange(location: Location?) {
        val errorCode = location?.getExtras()?.getInt("errorCode")
        if (location != null && errorCode == 0) {
            eventSink?.send("userLocationUpdated", viewId, LocationParser.toMap(location))
        } else {

            eventSink?.send(
                "userLocationFailed", viewId, mapOf(
                    "error" to location?.getExtras()?.getString("errorInfo"),
                    "code" to location?.getExtras()?.getInt("errorCode")
                )
            )
        }
    }

    override fun onCancel() {
    }

    override fun onFinish() {

    }

    /**
     * A null position sends a null payload, here and in onCameraChange below.
     */
    override fun onCameraChangeFinish(position: CameraPosition?) {
        eventSink?.send("cameraIdle", viewId, position?.let { CameraPositionParser.toMap(it) })
    }

    override fun onCameraChange(position: CameraPosition?) {
        eventSink?.send("cameraMove", viewId, position?.let { CameraPositionParser.toMap(it) })
    }

    /**
     * Toggles the info window for markers that have one enabled and sends markerTapped with the
     * marker's object. It then returns true, which consumes the click. A null marker returns
     * false.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        if (marker != null) {

            if (marker.isInfoWindowEnable()) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow()
                } else marker.showInfoWindow()
            }

            eventSink?.send("markerTapped", viewId, marker.getObject())

            return true
        }
        return false
    }

    /**
     * Sends the marker's object with the position held in its options while it is dragged;
     * onMarkerDragEnd below sends the same payload as markerDragged.
     */
    override fun onMarkerDrag(marker: Marker?) {
        if (marker != null)
            eventSink?.send(
                "markerDragging", viewId, mapOf(
                    "id" to marker.getObject(),
                    "coord" to LatLngParser.toList(marker.getOptions().getPosition())
                )
            )
    }

    override fun onMarkerDragEnd(marker: Marker?) {
        if (marker != null)
            eventSink?.send(
                "markerDragged", viewId, mapOf(
                    "id" to marker.getObject(),
                    "coord" to LatLngParser.toList(marker.getOptions().getPosition())
                )
            )
    }

    override fun onMarkerDragStart(marker: Marker?) {
    }


}
