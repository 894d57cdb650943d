// The example: plays the host around the plug-in under Robolectric, as Flutter (engine, activity
// and Dart) and the user would. `mvn -q test -Dtest=ExampleHost -Dcalls=FILE` runs a script of
// steps (example/calls.json shows each kind) and prints the replies, every message that reaches
// Dart and, at the end, the stand-in map's state.
package com.telnotec.amap.amap_map3d_flutter

import android.app.Activity
import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleRegistry
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MultiPointOverlay
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.Polyline
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewRegistry
import map.convert.LatLngParser
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The plug-in attached to a stand-in engine and a resumed activity, and view 0 made by its factory. */
class Host(params: Map<String, Any?> = emptyMap(), private val echo: Boolean = false) {
    /**
     * Every message the plug-in sends through the messenger, in order, as method and arguments;
     * the callback's first argument is not kept.
     */
    val toDart = mutableListOf<Pair<String, Any?>>()
    /**
     * Robolectric's setup() takes the activity through create, start and resume; it is the view's
     * context, so assets and display density come from it.
     */
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Handed to the plug-in as the activity's lifecycle; setting currentState here is how tests
     * and script steps pause, resume and destroy the view.
     */
    val lifecycle = LifecycleRegistry()
    private val messenger = BinaryMessenger { _, method, arguments ->
        toDart += method to arguments
        if (echo) println("  to Dart: $method $arguments")
    }
    val view: PlatformView
    val map: AMap

    /**
     * Order matters: attaching to the engine registers the factory the view is made from below,
     * and the lifecycle is attached and already RESUMED before the view exists, so the view starts
     * against a resumed lifecycle.
     */
    init {
        val registry = PlatformViewRegistry()
        val plugin = AMapMap3dFlutterPlugin()
        // Asset names resolve to flutter_assets/<name>, which the plug-in opens from the
        // activity's assets when it loads icons and images.
        plugin.onAttachedToEngine(FlutterPluginBinding(messenger, { "flutter_assets/$it" }, registry))
        plugin.onAttachedToActivity(ActivityPluginBinding(lifecycle))
        lifecycle.currentState = State.RESUMED
        // getValue throws if no factory is registered under this id; view id 0 is the one whose
        // channel call() sends to.
        view = registry.factories.getValue("amap_map3d_flutter").create(activity, 0, params)
        map = (view.getView() as TextureMapView).getMap()
    }

    /** Dart's call on the view's channel: the reply, "not implemented", or "no reply". */
    fun call(method: String, arguments: Any? = null): Any? {
        // Stays "no reply" when the handler answers neither way; the reply is read as soon as send
        // returns, so only an answer given during send is seen.
        var reply: Any? = "no reply"
        messenger.send("amap_map3d_flutter/@0", MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun notImplemented() { reply = "not implemented" }
        })
        return reply
    }

    /**
     * Finds the marker whose object equals id, which updateMarker sets from the marker's "id";
     * gives null when none matches, and script steps pass that null on to the listeners.
     */
    fun marker(id: Any?) = map.overlays.filterIsInstance<Marker>().firstOrNull { it.getObject() == id }
}

@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        // The script comes from the calls system property, else example/calls.json, and plain
        // turns it into the maps, lists and numbers the plug-in would get from Dart.
        val script = plain(JSONObject(File(System.getProperty("calls") ?: "example/calls.json").readText())) as Map<*, *>
        // creationParams is optional and becomes the view's params; an optional size lays the view
        // out at that many pixels before any step runs.
        val host = Host(script["creationParams"] as Map<String, Any?>? ?: emptyMap(), echo = true)
        (script["size"] as List<Int>?)?.let { (width, height) -> host.view.getView()!!.layout(0, 0, width, height) }
        // Each step's first entry names its kind and carries its value; a call step may add an
        // "arguments" entry beside it.
        for (step in script["steps"] as List<Map<String, Any?>>) {
            val (kind, value) = step.entries.first()
            println("$kind ${value ?: ""}")
            // A failing step is printed and the script goes on with the next one.
            try {
                play(host, kind, value, step["arguments"])
            } catch (e: Exception) {
                println("  failed: $e")
            }
        }
        val map = host.map
        // map.calls lists what the view asked of the map, such as lifecycle forwarding and camera
        // animations.
        println("camera: ${map.camera}\nsettings: ${map.settings}\nasked of the map: ${map.calls}")
        map.overlays.forEach { println("overlay: $it") }
    }

    /**
     * Plays one step. A call goes through the view's channel, and gestures invoke the listener the
     * view set on the map through ?., so a gesture after dispose, when listeners are cleared, does
     * nothing. Lifecycle steps set the lifecycle's state.
     */
    private fun play(host: Host, kind: String, value: Any?, arguments: Any?) {
        val map = host.map
        when (kind) {
            "call" -> println("  reply: ${host.call(value as String, arguments)}")
            "tap" -> map.mapClick?.onMapClick(latLng(value))
            "longPress" -> map.mapLongClick?.onMapLongClick(latLng(value))
            "markerTap" -> println("  consumed: ${map.markerClick?.onMarkerClick(host.marker(value))}")
            "calloutTap" -> map.infoWindowClick?.onInfoWindowClick(host.marker(value))
            "markerDrag" -> (value as Map<*, *>).let {
                // An unknown id gives a null marker, which is still passed to the drag listener.
                val marker = host.marker(it["id"])
                marker?.setPosition(latLng(it["to"]))
                // The marker is moved before the start, drag and end callbacks, so they see its
                // new position.
                map.markerDrag?.run { onMarkerDragStart(marker); onMarkerDrag(marker); onMarkerDragEnd(marker) }
            }
            "polylineTap" -> map.polylineClick?.onPolylineClick(map.overlays.filterIsInstance<Polyline>().getOrNull(value as Int))
            "poiTap" -> (value as Map<*, *>).let {
                map.poiClick?.onPOIClick(Poi(it["name"] as String, latLng(it["location"]), it["uid"] as String))
            }
            "multiPointTap" -> map.multiPointClick?.onPointClick(map.overlays.filterIsInstance<MultiPointOverlay>()
                .flatMap { it.options.items }.firstOrNull { it.getCustomerId() == value })
            "locationFix" -> map.myLocationChange?.onMyLocationChange(Location("stand-in").apply {
                // A fix carries a position, an optional accuracy and optional extras; Int extras
                // stay Int and any other value is stored as its text, so a numeric errorCode
                // arrives as an Int and errorInfo as a string.
                val fix = value as Map<*, *>
                latLng(fix["position"]).let { latitude = it.latitude; longitude = it.longitude }
                (fix["accuracy"] as Number?)?.let { accuracy = it.toFloat() }
                extras = (fix["extras"] as Map<*, *>?)?.let { e ->
                    Bundle().apply { e.forEach { (k, v) -> if (v is Int) putInt(k as String, v) else putString(k as String, "$v") } }
                }
            })
            "cameraMove" -> map.cameraChange?.onCameraChange(map.camera)
            "cameraIdle" -> map.cameraChange?.onCameraChangeFinish(map.camera)
            "mapLoaded" -> map.mapLoaded?.onMapLoaded()
            "pause" -> host.lifecycle.currentState = State.STARTED
            "resume" -> host.lifecycle.currentState = State.RESUMED
            "destroy" -> host.lifecycle.currentState = State.DESTROYED
            "dispose" -> host.view.dispose()
            else -> println("  no such step")
        }
    }

    /**
     * A point as [lat, lng]; a missing value throws and fails only that step.
     */
    private fun latLng(json: Any?) = LatLngParser.parse(json!!)

    /** JSON as Flutter's standard codec delivers it: maps, lists, Integer or Long, Double. */
    private fun plain(json: Any?): Any? = when (json) {
        is JSONObject -> json.keys().asSequence().associateWith { plain(json.get(it)) }
        is JSONArray -> (0 until json.length()).map { plain(json.get(it)) }
        // JSON null becomes Kotlin null; other values keep org.json's types, so whole numbers stay
        // Integer or Long and fractions Double.
        JSONObject.NULL -> null
        else -> json
    }
}
