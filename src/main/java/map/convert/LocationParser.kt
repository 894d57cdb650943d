/*
 * Turns a location fix into the map sent to Dart: the position as [lat, lng], Float fields widened
 * to Double, and time kept as Long.
 */
package map.convert

import android.location.Location

object LocationParser {
    fun toMap(location: Location): Map<String, Any?> = mapOf(
        "location" to listOf(location.latitude, location.longitude),
        "accuracy" to location.accuracy.toDouble(),
        "altitude" to location.altitude,
        "bearing" to location.bearing.toDouble(),
        "speed" to location.speed.toDouble(),
        "time" to location.time
    )
}
