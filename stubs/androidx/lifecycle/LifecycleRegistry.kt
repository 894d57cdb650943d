// Stand-in for the host activity's lifecycle (androidx's LifecycleRegistry is served only inside
// an AAR): it moves its observers step by step to its state, and a new observer up to it.
package androidx.lifecycle

class LifecycleRegistry : Lifecycle(), LifecycleOwner {
    private val observers = LinkedHashMap<LifecycleObserver, LifecycleEventObserver>()
    override val lifecycle get() = this
    override var currentState = State.INITIALIZED
        set(state) {
            while (field != state) {
                val event = (if (field < state) Event.upFrom(field) else Event.downFrom(field))!!
                field = event.targetState
                observers.values.toList().forEach { it.onStateChanged(this, event) }
            }
        }

    override fun addObserver(observer: LifecycleObserver) {
        val adapter = Lifecycling.lifecycleEventObserver(observer)
        observers[observer] = adapter
        var state = State.INITIALIZED
        while (state < currentState) {
            val event = Event.upFrom(state)!!
            state = event.targetState
            adapter.onStateChanged(this, event)
        }
    }

    override fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }
}
