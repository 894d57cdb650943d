// Stand-in for the AMap 3D map SDK's model (com.amap.api.maps.model), whose engine is native code
// that can't load on a JVM: overlays keep their options and properties, circles and polygons say
// whether they hold a point, a removed overlay leaves its map, and nothing is drawn. Called
// members only.
package com.amap.api.maps.model

import android.graphics.Bitmap
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils

data class LatLng(val latitude: Double, val longitude: Double)
data class LatLngBounds(val southwest: LatLng, val northeast: LatLng)
data class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float)
data class Poi(val name: String, val coordinate: LatLng, val poiId: String)

class BitmapDescriptor(val bitmap: Bitmap) {
    override fun toString() = "Bitmap(${bitmap.width}x${bitmap.height})"
}

object BitmapDescriptorFactory {
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap)
}

data class MyLocationStyle(
    var type: Int = LOCATION_TYPE_LOCATION_ROTATE, var show: Boolean = true, var interval: Long = 1000,
    var strokeWidth: Float = 1f, var radiusFillColor: Int = 0, var strokeColor: Int = 0, var icon: BitmapDescriptor? = null
) {
    companion object {
        const val LOCATION_TYPE_SHOW = 0
        const val LOCATION_TYPE_LOCATE = 1
        const val LOCATION_TYPE_MAP_ROTATE = 3
        const val LOCATION_TYPE_LOCATION_ROTATE = 4
    }

    fun myLocationType(type: Int) = apply { this.type = type }
    fun showMyLocation(show: Boolean) = apply { this.show = show }
    fun interval(interval: Long) = apply { this.interval = interval }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
    fun radiusFillColor(color: Int) = apply { radiusFillColor = color }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun myLocationIcon(icon: BitmapDescriptor) = apply { this.icon = icon }
}

abstract class Overlay(private val map: AMap, private val state: Any) {
    fun remove() { map.overlays.remove(this) }
    override fun toString() = "${javaClass.simpleName} $state"
}

class Marker(map: AMap, private val options: MarkerOptions) : Overlay(map, options) {
    fun getOptions() = options
    fun setPosition(position: LatLng) { options.latLng = position }
    fun setTitle(title: String) { options.title = title }
    fun setSnippet(snippet: String) { options.snippet = snippet }
    fun setDraggable(draggable: Boolean) { options.draggable = draggable }
    fun setInfoWindowEnable(enabled: Boolean) { options.infoWindowEnable = enabled }
    fun isInfoWindowEnable() = options.infoWindowEnable
    fun isInfoWindowShown() = options.infoWindowShown
    fun showInfoWindow() { options.infoWindowShown = true }
    fun hideInfoWindow() { options.infoWindowShown = false }
    fun setZIndex(zIndex: Float) { options.zIndex = zIndex }
    fun setIcon(icon: BitmapDescriptor) { options.icon = icon }
    fun setObject(obj: Any?) { options.obj = obj }
    fun getObject() = options.obj
}

data class MarkerOptions(
    var latLng: LatLng? = null, var title: String? = null, var snippet: String? = null, var draggable: Boolean = false,
    var infoWindowEnable: Boolean = true, var infoWindowShown: Boolean = false, var zIndex: Float = 0f,
    var icon: BitmapDescriptor? = null, var obj: Any? = null
) {
    fun position(position: LatLng) = apply { latLng = position }
    /**
     * Throws NullPointerException when no position was set, unlike AMap's MarkerOptions, which
     * returns null.
     */
    fun getPosition() = latLng!!
}

class Polyline(map: AMap, val options: PolylineOptions) : Overlay(map, options) {
    fun setPoints(points: List<LatLng>) = options.setPoints(points)
    fun setWidth(width: Float) { options.width = width }
    fun setColor(color: Int) { options.color = color }
    fun setZIndex(zIndex: Float) { options.zIndex = zIndex }
    fun setTransparency(transparency: Float) { options.transparency = transparency }
    fun setCustomTexture(texture: BitmapDescriptor?) { options.texture = texture }
}

data class PolylineOptions(
    val points: MutableList<LatLng> = mutableListOf(), var width: Float = 10f, var color: Int = 0, var zIndex: Float = 0f,
    var transparency: Float = 1f, var joinType: LineJoinType = LineJoinType.BEVEL,
    var capType: LineCapType = LineCapType.BUTT, var dashType: Int = -1, var texture: BitmapDescriptor? = null
) {
    enum class LineJoinType { BEVEL, MITER, ROUND }
    enum class LineCapType { BUTT, SQUARE, ARROW, ROUND }

    fun setPoints(points: List<LatLng>) { this.points.clear(); this.points += points }
    fun lineJoinType(type: LineJoinType) = apply { joinType = type }
    fun lineCapType(type: LineCapType) = apply { capType = type }
    fun setDottedLineType(type: Int) = apply { dashType = type }
}

class Polygon(map: AMap, val options: PolygonOptions) : Overlay(map, options) {
    fun setPoints(points: List<LatLng>) = options.setPoints(points)
    fun setStrokeWidth(width: Float) { options.strokeWidth = width }
    fun setStrokeColor(color: Int) { options.strokeColor = color }
    fun setFillColor(color: Int) { options.fillColor = color }
    fun setZIndex(zIndex: Float) { options.zIndex = zIndex }
    fun setHoleOptions(holes: List<PolygonHoleOptions>) { options.holes = holes }

    /** Inside the outline and in none of its holes, by the even-odd rule on degrees. */
    fun contains(point: LatLng) = inside(options.points, point) && options.holes.none { inside(it.points, point) }

    private fun inside(ring: List<LatLng>, p: LatLng) = ring.indices.count { i ->
        val a = ring[i]
        val b = ring[(i + 1) % ring.size]
        (a.latitude > p.latitude) != (b.latitude > p.latitude) && p.longitude <
            a.longitude + (p.latitude - a.latitude) * (b.longitude - a.longitude) / (b.latitude - a.latitude)
    } % 2 == 1
}

data class PolygonOptions(
    val points: MutableList<LatLng> = mutableListOf(), var joinType: PolylineOptions.LineJoinType = PolylineOptions.LineJoinType.BEVEL,
    var strokeWidth: Float = 10f, var strokeColor: Int = 0, var fillColor: Int = 0, var zIndex: Float = 0f,
    var holes: List<PolygonHoleOptions> = emptyList()
) {
    fun setPoints(points: List<LatLng>) { this.points.clear(); this.points += points }
    fun lineJoinType(type: PolylineOptions.LineJoinType) = apply { joinType = type }
}

data class PolygonHoleOptions(val points: MutableList<LatLng> = mutableListOf()) {
    fun addAll(points: Iterable<LatLng>) = apply { this.points += points }
}

class Circle(map: AMap, val options: CircleOptions) : Overlay(map, options) {
    fun setCenter(center: LatLng) { options.center = center }
    fun setRadius(radius: Double) { options.radius = radius }
    fun setStrokeWidth(width: Float) { options.strokeWidth = width }
    fun setStrokeColor(color: Int) { options.strokeColor = color }
    fun setFillColor(color: Int) { options.fillColor = color }
    fun setZIndex(zIndex: Float) { options.zIndex = zIndex }
    fun contains(point: LatLng) = AMapUtils.calculateLineDistance(options.center!!, point) <= options.radius
}

data class CircleOptions(
    var center: LatLng? = null, var radius: Double = 0.0, var strokeWidth: Float = 10f, var strokeColor: Int = 0,
    var fillColor: Int = 0, var zIndex: Float = 0f
) {
    fun center(center: LatLng) = apply { this.center = center }
    fun radius(radius: Double) = apply { this.radius = radius }
}

class Arc(map: AMap, val options: ArcOptions) : Overlay(map, options) {
    fun setStrokeWidth(width: Float) { options.strokeWidth = width }
    fun setStrokeColor(color: Int) { options.strokeColor = color }
    fun setZIndex(zIndex: Float) { options.zIndex = zIndex }
}

data class ArcOptions(
    var start: LatLng? = null, var passed: LatLng? = null, var end: LatLng? = null, var strokeWidth: Float = 10f,
    var strokeColor: Int = 0, var zIndex: Float = 0f
) {
    fun point(start: LatLng, passed: LatLng, end: LatLng) = apply { this.start = start; this.passed = passed; this.end = end }
}

class GroundOverlay(map: AMap, val options: GroundOverlayOptions) : Overlay(map, options) {
    fun setPositionFromBounds(bounds: LatLngBounds) { options.bounds = bounds }
    fun setTransparency(transparency: Float) { options.transparency = transparency }
    fun setZIndex(zIndex: Float) { options.zIndex = zIndex }
}

data class GroundOverlayOptions(
    var bounds: LatLngBounds? = null, var image: BitmapDescriptor? = null, var transparency: Float = 0f, var zIndex: Float = 0f
) {
    fun positionFromBounds(bounds: LatLngBounds) = apply { this.bounds = bounds }
    fun image(image: BitmapDescriptor) = apply { this.image = image }
}

class MultiPointOverlay(map: AMap, val options: MultiPointOverlayOptions) : Overlay(map, options) {
    fun setItems(items: List<MultiPointItem>) { options.items = items }
}

data class MultiPointOverlayOptions(var icon: BitmapDescriptor? = null, var items: List<MultiPointItem> = emptyList()) {
    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
}

data class MultiPointItem(val latLng: LatLng, var obj: Any? = null, var customer: String? = null) {
    fun setObject(obj: Any?) { this.obj = obj }
    fun getObject() = obj
    fun setCustomerId(id: String?) { customer = id }
    fun getCustomerId() = customer
}

class TileOverlay(map: AMap, val options: TileOverlayOptions) : Overlay(map, options) {
    fun setZIndex(zIndex: Float) { options.zIndex = zIndex }
}

data class TileOverlayOptions(var provider: HeatmapTileProvider? = null, var zIndex: Float = 0f) {
    fun tileProvider(provider: HeatmapTileProvider) = apply { this.provider = provider }
}

data class HeatmapTileProvider(var data: Collection<LatLng> = emptyList(), var radius: Int = 12, var transparency: Double = 0.6) {
    class Builder {
        private val provider = HeatmapTileProvider()
        fun data(data: Collection<LatLng>) = apply { provider.data = data }
        fun radius(radius: Int) = apply { provider.radius = radius }
        fun transparency(transparency: Double) = apply { provider.transparency = transparency }
        fun build() = provider
    }
}
