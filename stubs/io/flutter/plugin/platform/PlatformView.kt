// Stand-in for Flutter's platform views (the host's; not served here): a native view, the factory
// that makes one for each view id, and the engine's registry of factories by view type.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View

interface PlatformView {
    fun getView(): View?
    fun dispose()
}

abstract class PlatformViewFactory {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}

class PlatformViewRegistry {
    val factories = HashMap<String, PlatformViewFactory>()

    fun registerViewFactory(viewType: String, factory: PlatformViewFactory) = factories.put(viewType, factory) == null
}
