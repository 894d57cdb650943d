// Stand-in for Flutter's method channels (the host's; not served here): the messenger routes a
// call from the Dart side to the handler on its channel and hands what the plug-in invokes to
// whoever plays Dart. No codec: values pass as they are.
package io.flutter.plugin.common

class BinaryMessenger(internal val toDart: (channel: String, method: String, arguments: Any?) -> Unit) {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** A call from Dart; a channel with no handler answers not implemented. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) =
        handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
}

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    fun invokeMethod(method: String, arguments: Any?) = messenger.toDart(name, method, arguments)
}
