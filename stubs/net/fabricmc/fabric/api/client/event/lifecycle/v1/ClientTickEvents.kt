// Stand-in for Fabric API's events, not Fabric API: the game calls their listeners in order.
package net.fabricmc.fabric.api.client.event.lifecycle.v1

import net.minecraft.class_310

class Event<T> {
    val listeners = mutableListOf<T>()

    fun register(listener: T) {
        listeners += listener
    }
}

object ClientTickEvents {
    /** Called at the end of each game tick. */
    val END_CLIENT_TICK = Event<EndTick>()

    fun interface EndTick {
        fun onEndTick(client: class_310)
    }
}
