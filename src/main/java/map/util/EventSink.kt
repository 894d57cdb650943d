package map.util

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Map events go to Dart on one plug-in-wide channel, named after the prefix of the views' channels,
 * each with the id of the view it comes from.
 */
class EventSink(messenger: BinaryMessenger) {
    private val channel = MethodChannel(messenger, "amap_map3d_flutter")

    fun send(event: String, viewId: Int, data: Any?) {
        channel.invokeMethod(event, mapOf("viewId" to viewId, "data" to data))
    }
}
