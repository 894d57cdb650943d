/*
 * Converts a camera to the map of center, zoomLevel, tiltDegrees and rotationDegrees sent to Dart,
 * widening its Floats to Double, and back. parse takes any Number for zoom, tilt and rotation, so
 * an Int zoom 10 becomes 10f; a missing key throws.
 */
package map.convert

import com.amap.api.maps.model.CameraPosition

/**
 * The camera under the keys the creation params use. parse needs all four.
 */
object CameraPositionParser {
    fun toMap(position: CameraPosition): Map<String, Any?> = mapOf(
        "center" to LatLngParser.toList(position.target),
        "zoomLevel" to position.zoom.toDouble(),
        "tiltDegrees" to position.tilt.toDouble(),
        "rotationDegrees" to position.bearing.toDouble()
    )

    fun parse(json: Map<String, Any?>): CameraPosition = CameraPosition(
        LatLngParser.parse(json["center"]!!),
        (json["zoomLevel"] as Number).toFloat(),
        (json["tiltDegrees"] as Number).toFloat(),
        (json["rotationDegrees"] as Number).toFloat()
    )
}
