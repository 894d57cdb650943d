/*
 * Maps the Int codes Dart sends to line join and cap types. A code outside the known ones, e.g. 9,
 * gives BEVEL or BUTT, and polygons use the same join codes as polylines.
 */
package map.convert

import com.amap.api.maps.model.PolylineOptions.LineCapType
import com.amap.api.maps.model.PolylineOptions.LineJoinType

/**
 * An Int picks a type; any other value gives the first.
 */
object JoinTypeParser {
    fun parseJoinType(type: Int): LineJoinType = when (type) {
        1 -> LineJoinType.MITER
        2 -> LineJoinType.ROUND
        else -> LineJoinType.BEVEL
    }

    fun parseCapType(type: Int): LineCapType = when (type) {
        1 -> LineCapType.SQUARE
        2 -> LineCapType.ARROW
        3 -> LineCapType.ROUND
        else -> LineCapType.BUTT
    }

    fun parsePolygonJoinType(type: Int): LineJoinType = parseJoinType(type)
}
