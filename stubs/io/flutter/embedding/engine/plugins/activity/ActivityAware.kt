// Stand-in for Flutter's activity hooks for plug-ins (the host's; not served here).
package io.flutter.embedding.engine.plugins.activity

import androidx.lifecycle.Lifecycle

interface ActivityAware {
    fun onAttachedToActivity(binding: ActivityPluginBinding)
    fun onDetachedFromActivity()
}

class ActivityPluginBinding(val lifecycle: Lifecycle)
