package map.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets

/**
 * An image from the Flutter app's assets, by asset name. A size `[width, height]` in logical pixels
 * scales it by the density; without one it keeps its own size.
 */
object TextureLoader {
    fun load(name: String, flutterAssets: FlutterAssets, context: Context, size: Any?): BitmapDescriptor {
        val bitmap = context.assets.open(flutterAssets.getAssetFilePathByName(name)).use { BitmapFactory.decodeStream(it) }
        if (size == null) return BitmapDescriptorFactory.fromBitmap(bitmap)
        val (width, height) = (size as List<*>).map { ((it as Number).toDouble() * context.resources.displayMetrics.density).toInt() }
        return BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true))
    }
}
