// Stand-in for Fabric API's screen events, not Fabric API.
package net.fabricmc.fabric.api.client.screen.v1

import net.fabricmc.fabric.api.client.event.lifecycle.v1.Event
import net.minecraft.class_310
import net.minecraft.class_437

object ScreenEvents {
    /** Called after a screen has been sized and initialised. */
    val AFTER_INIT = Event<AfterInit>()

    fun interface AfterInit {
        fun afterInit(client: class_310, screen: class_437, scaledWidth: Int, scaledHeight: Int)
    }
}
