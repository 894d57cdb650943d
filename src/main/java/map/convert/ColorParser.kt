package map.convert

/**
 * An ARGB colour whose alpha channel is scaled by alpha, from 0.0 (clear) to 1.0 (as given).
 */
object ColorParser {
    fun parseColor(color: Long, alpha: Double = 1.0): Int =
        ((color ushr 24 and 0xFF) * alpha).toInt() shl 24 or (color and 0xFFFFFF).toInt()
}
