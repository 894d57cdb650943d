/*
 * Registers one factory for map views when attached to the engine. Each view it creates gets its
 * id, its creation params (empty when Dart sends none), the engine's messenger and assets, the
 * EventSink made at that attach, and a function that reads the lifecycle field only when it is
 * called. That field is set on activity attach and cleared on detach. So a view sees whichever
 * activity lifecycle is current when it asks, or null.
 */
package com.telnotec.amap.amap_map3d_flutter

import android.content.Context
import androidx.lifecycle.Lifecycle
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import map.util.EventSink

/**
 * Registers the map view's factory with the engine. Every view shares one EventSink and follows
 * the lifecycle of the activity the plug-in is attached to, if any.
 */
class AMapMap3dFlutterPlugin : FlutterPlugin, ActivityAware {
    private var lifecycle: Lifecycle? = null

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        val eventSink = EventSink(binding.binaryMessenger)
        binding.platformViewRegistry.registerViewFactory("amap_map3d_flutter", object : PlatformViewFactory() {
            override fun create(context: Context, viewId: Int, args: Any?): PlatformView = AMapNativeViewController(
                viewId, args as Map<String, Any?>? ?: emptyMap(), binding.binaryMessenger, context,
                binding.flutterAssets, eventSink
            ) { lifecycle }
        })
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        lifecycle = binding.lifecycle
    }

    override fun onDetachedFromActivity() {
        lifecycle = null
    }
}
