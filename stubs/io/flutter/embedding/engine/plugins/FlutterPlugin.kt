// Stand-in for Flutter's plug-in interface (the host's; not served here), with the binding the
// engine hands a plug-in and the lookup of the Flutter app's assets.
package io.flutter.embedding.engine.plugins

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)

    fun interface FlutterAssets {
        fun getAssetFilePathByName(name: String): String
    }

    class FlutterPluginBinding(
        val binaryMessenger: BinaryMessenger,
        val flutterAssets: FlutterAssets,
        val platformViewRegistry: PlatformViewRegistry
    )
}
