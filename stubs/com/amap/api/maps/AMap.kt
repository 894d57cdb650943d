// Stand-in for the AMap 3D map SDK (com.amap.api.maps), a native renderer that can't load on a
// JVM: the map keeps what it is given (camera, settings, overlays, listeners) and what was asked
// of the engine, computes what the code reads back (the camera after each update, metres per
// pixel) and draws nothing. Called members only.
package com.amap.api.maps

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.amap.api.maps.model.*
import kotlin.math.*

class AMap(private val view: View) {
    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
        const val MAP_TYPE_NIGHT = 3
        const val MAP_TYPE_NAVI = 4
        const val MAP_TYPE_BUS = 5
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    interface OnCameraChangeListener {
        fun onCameraChange(position: CameraPosition?)
        fun onCameraChangeFinish(position: CameraPosition?)
    }

    interface OnPOIClickListener { fun onPOIClick(poi: Poi?) }
    interface OnMapClickListener { fun onMapClick(latLon: LatLng) }
    interface OnMapLongClickListener { fun onMapLongClick(latLon: LatLng?) }
    interface OnMyLocationChangeListener { fun onMyLocationChange(location: Location?) }
    interface OnMapLoadedListener { fun onMapLoaded() }
    interface OnPolylineClickListener { fun onPolylineClick(polyline: Polyline?) }
    interface OnMarkerClickListener { fun onMarkerClick(marker: Marker?): Boolean }
    interface OnInfoWindowClickListener { fun onInfoWindowClick(marker: Marker?) }
    interface OnMultiPointClickListener { fun onPointClick(item: MultiPointItem?): Boolean }
    interface OnMarkerDragListener {
        fun onMarkerDragStart(marker: Marker?)
        fun onMarkerDrag(marker: Marker?)
        fun onMarkerDragEnd(marker: Marker?)
    }

    var camera = CameraPosition(LatLng(39.909187, 116.397451), 10f, 0f, 0f)
    val settings = sortedMapOf<String, Any?>()
    val overlays = mutableListOf<Overlay>()
    /** What was asked of the engine and the view, in order. */
    val calls = mutableListOf<String>()
    private val uiSettings = UiSettings(settings)

    // This stub only stores these listeners and never calls them, unlike AMap, which calls them on
    // taps, drags, camera moves and map load.
    var cameraChange: OnCameraChangeListener? = null
    var poiClick: OnPOIClickListener? = null
    var mapClick: OnMapClickListener? = null
    var mapLongClick: OnMapLongClickListener? = null
    var myLocationChange: OnMyLocationChangeListener? = null
    var mapLoaded: OnMapLoadedListener? = null
    var polylineClick: OnPolylineClickListener? = null
    var markerDrag: OnMarkerDragListener? = null
    var markerClick: OnMarkerClickListener? = null
    var infoWindowClick: OnInfoWindowClickListener? = null
    var multiPointClick: OnMultiPointClickListener? = null

    fun setOnCameraChangeListener(listener: OnCameraChangeListener?) { cameraChange = listener }
    fun setOnPOIClickListener(listener: OnPOIClickListener?) { poiClick = listener }
    fun setOnMapClickListener(listener: OnMapClickListener?) { mapClick = listener }
    fun setOnMapLongClickListener(listener: OnMapLongClickListener?) { mapLongClick = listener }
    fun setOnMyLocationChangeListener(listener: OnMyLocationChangeListener?) { myLocationChange = listener }
    fun setOnMapLoadedListener(listener: OnMapLoadedListener?) { mapLoaded = listener }
    fun setOnPolylineClickListener(listener: OnPolylineClickListener?) { polylineClick = listener }
    fun setOnMarkerDragListener(listener: OnMarkerDragListener?) { markerDrag = listener }
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) { markerClick = listener }
    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) { infoWindowClick = listener }
    fun setOnMultiPointClickListener(listener: OnMultiPointClickListener?) { multiPointClick = listener }

    /** The view's size in pixels, or the screen's while it is not laid out. */
    internal val width get() = view.width.takeIf { it > 0 } ?: view.resources.displayMetrics.widthPixels
    internal val height get() = view.height.takeIf { it > 0 } ?: view.resources.displayMetrics.heightPixels

    fun getUiSettings() = uiSettings
    fun getCameraPosition() = camera
    fun moveCamera(update: CameraUpdate) {
        camera = update.transform(this, camera).let { it.copy(zoom = clampZoom(it.zoom)) }
    }

    fun animateCamera(update: CameraUpdate) = animateCamera(update, 250, null)
    // The camera jumps at once and onFinish runs before this returns, unlike AMap, which animates
    // over the duration and reports onFinish or onCancel later.
    fun animateCamera(update: CameraUpdate, durationMs: Long, callback: CancelableCallback?) {
        calls += "animateCamera ${durationMs}ms"
        moveCamera(update)
        callback?.onFinish()
    }

    // These only record their name in calls; the real map stops the animation, reloads the map,
    // queues the runnable for the draw thread or clears its cache.
    fun stopAnimation() { calls += "stopAnimation" }
    fun reloadMap() { calls += "reloadMap" }
    fun runOnDrawFrame() { calls += "runOnDrawFrame" }
    fun removecache() { calls += "removecache" }
    // A fixed text rather than the approval number the SDK provides.
    fun getTerrainApprovalNumber() = "terrain approval number of the map stand-in"
    fun getMapContentApprovalNumber() = "content approval number of the map stand-in"
    fun getSatelliteImageApprovalNumber() = "satellite image approval number of the map stand-in"

    /** Metres per pixel at the camera's zoom and latitude (256-pixel Web Mercator tiles). */
    fun getScalePerPixel() =
        (40075016.686 * cos(Math.toRadians(camera.target.latitude)) / 256 / 2.0.pow(camera.zoom.toDouble())).toFloat()

    fun setMinZoomLevel(zoom: Float) { settings["minZoomLevel"] = zoom; moveCamera(CameraUpdate { _, c -> c }) }
    fun setMaxZoomLevel(zoom: Float) { settings["maxZoomLevel"] = zoom; moveCamera(CameraUpdate { _, c -> c }) }
    internal fun clampZoom(zoom: Float) =
        maxOf(settings["minZoomLevel"] as Float? ?: 3f, minOf(settings["maxZoomLevel"] as Float? ?: 20f, zoom))

    fun setMapType(type: Int) { settings["mapType"] = type }
    fun showIndoorMap(show: Boolean) { settings["indoorMap"] = show }
    fun showMapText(show: Boolean) { settings["mapText"] = show }
    fun setTrafficEnabled(enabled: Boolean) { settings["traffic"] = enabled }
    fun showBuildings(show: Boolean) { settings["buildings"] = show }
    fun setTouchPoiEnable(enabled: Boolean) { settings["touchPoi"] = enabled }
    fun setConstructingRoadEnable(enabled: Boolean) { settings["constructingRoads"] = enabled }
    fun setMapStatusLimits(bounds: LatLngBounds) { settings["statusLimits"] = bounds }
    fun setMyLocationEnabled(enabled: Boolean) { settings["myLocationEnabled"] = enabled }
    fun setMyLocationStyle(style: MyLocationStyle) { settings["myLocationStyle"] = style }

    fun addMarker(options: MarkerOptions) = add(Marker(this, options))
    fun addPolyline(options: PolylineOptions) = add(Polyline(this, options))
    fun addPolygon(options: PolygonOptions) = add(Polygon(this, options))
    fun addCircle(options: CircleOptions) = add(Circle(this, options))
    fun addArc(options: ArcOptions) = add(Arc(this, options))
    fun addGroundOverlay(options: GroundOverlayOptions) = add(GroundOverlay(this, options))
    fun addMultiPointOverlay(options: MultiPointOverlayOptions) = add(MultiPointOverlay(this, options))
    fun addTileOverlay(options: TileOverlayOptions) = add(TileOverlay(this, options))
    private fun <T : Overlay> add(overlay: T) = overlay.also { overlays += it }
    // keepMyLocation is ignored and every overlay is removed, whereas AMap keeps the my-location
    // marker when it is true.
    fun clear(keepMyLocation: Boolean) = overlays.clear()
}

class UiSettings(private val settings: MutableMap<String, Any?>) {
    fun setZoomControlsEnabled(enabled: Boolean) { settings["zoomControls"] = enabled }
    fun setIndoorSwitchEnabled(enabled: Boolean) { settings["indoorSwitch"] = enabled }
    fun setScaleControlsEnabled(enabled: Boolean) { settings["scaleControls"] = enabled }
    fun setCompassEnabled(enabled: Boolean) { settings["compass"] = enabled }
    fun setScrollGesturesEnabled(enabled: Boolean) { settings["scrollGestures"] = enabled }
    fun setZoomGesturesEnabled(enabled: Boolean) { settings["zoomGestures"] = enabled }
    fun setTiltGesturesEnabled(enabled: Boolean) { settings["tiltGestures"] = enabled }
    fun setRotateGesturesEnabled(enabled: Boolean) { settings["rotateGestures"] = enabled }
    fun setZoomInByScreenCenter(enabled: Boolean) { settings["zoomInByScreenCenter"] = enabled }
}

class CameraUpdate(internal val transform: (AMap, CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { _, _ -> position }
    fun newLatLng(target: LatLng) = CameraUpdate { _, c -> c.copy(target = target) }
    fun zoomTo(zoom: Float) = CameraUpdate { _, c -> c.copy(zoom = zoom) }
    fun changeBearing(bearing: Float) = CameraUpdate { _, c -> c.copy(bearing = bearing) }
    fun changeTilt(tilt: Float) = CameraUpdate { _, c -> c.copy(tilt = tilt) }

    /** Zooms by amount, keeping the place under focus (view pixels) where it is on the screen. */
    fun zoomBy(amount: Float, focus: Point) = CameraUpdate { map, c ->
        val dx = focus.x - map.width / 2.0
        val dy = focus.y - map.height / 2.0
        val zoom = map.clampZoom(c.zoom + amount)
        val pivot = fromWorld(x(c.target, c.zoom) + dx, y(c.target, c.zoom) + dy, c.zoom)
        c.copy(target = fromWorld(x(pivot, zoom) - dx, y(pivot, zoom) - dy, zoom), zoom = zoom)
    }

    /** Fits the bounds into the view less the paddings (pixels), centred in what is left. */
    fun newLatLngBoundsRect(bounds: LatLngBounds, left: Int, right: Int, top: Int, bottom: Int) = CameraUpdate { map, c ->
        val (sw, ne) = bounds
        val zoom = map.clampZoom(log2(min(
            (map.width - left - right) / (x(ne, 0f) - x(sw, 0f)),
            (map.height - top - bottom) / (y(sw, 0f) - y(ne, 0f))
        )).toFloat())
        val centre = fromWorld((x(sw, zoom) + x(ne, zoom) - left + right) / 2, (y(sw, zoom) + y(ne, zoom) - top + bottom) / 2, zoom)
        c.copy(target = centre, zoom = zoom)
    }

    // Web Mercator world pixels at a zoom, 256 pixels a tile.
    private fun scale(zoom: Float) = 256 * 2.0.pow(zoom.toDouble())
    private fun x(p: LatLng, zoom: Float) = (p.longitude + 180) / 360 * scale(zoom)
    private fun y(p: LatLng, zoom: Float) = (1 - ln(tan(PI / 4 + Math.toRadians(p.latitude) / 2)) / PI) / 2 * scale(zoom)
    private fun fromWorld(x: Double, y: Double, zoom: Float) =
        LatLng(Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y / scale(zoom))))) - 90, x / scale(zoom) * 360 - 180)
}

object AMapUtils {
    /** Sends the user to the AMap app's page in the app store. */
    fun getLatestAMapApp(context: Context) = context.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.autonavi.minimap")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )

    /** Great-circle distance in metres. */
    fun calculateLineDistance(a: LatLng, b: LatLng): Float {
        val h = sin(Math.toRadians(b.latitude - a.latitude) / 2).pow(2) + cos(Math.toRadians(a.latitude)) *
            cos(Math.toRadians(b.latitude)) * sin(Math.toRadians(b.longitude - a.longitude) / 2).pow(2)
        return (2 * 6371008.8 * asin(sqrt(h))).toFloat()
    }
}

class TextureMapView(context: Context) : View(context) {
    private val map = AMap(this)
    fun getMap() = map
    /**
     * These only record the call, whereas AMap's TextureMapView creates, resumes, pauses and
     * destroys its renderer here.
     */
    fun onCreate(state: Bundle?) { map.calls += "view onCreate" }
    fun onResume() { map.calls += "view onResume" }
    fun onPause() { map.calls += "view onPause" }
    fun onDestroy() { map.calls += "view onDestroy" }
}
