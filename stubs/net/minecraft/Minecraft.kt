// Stand-in for Minecraft 1.20 under its intermediary names, not the game: only the members that
// MelreVex calls, and what the stand-in game (client/main/Main.kt) needs to run them.
package net.minecraft

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents

class class_2561(val string: String) {
    companion object {
        fun method_43470(string: String) = class_2561(string)
    }
}

/** The text renderer. */
class class_327

/** The draw context: it records each call as a line instead of drawing. */
class class_332 {
    val lines = mutableListOf<String>()

    fun method_25294(x1: Int, y1: Int, x2: Int, y2: Int, argb: Int) {
        lines += "fill $x1 $y1 $x2 $y2 #${"%08X".format(argb)}"
    }

    fun method_25300(renderer: class_327, text: String, centerX: Int, y: Int, argb: Int) {
        lines += "text \"$text\" $centerX $y #${"%08X".format(argb)}"
    }
}

/** A button: a click inside its rectangle (x, y, width, height) calls onPress. */
class class_4185(val message: class_2561, val onPress: (class_4185) -> Unit) {
    var rect = listOf(0, 0, 0, 0)

    fun contains(mouseX: Int, mouseY: Int) = rect.let { (x, y, w, h) -> mouseX in x until x + w && mouseY in y until y + h }

    class Builder(private val button: class_4185) {
        fun method_46434(x: Int, y: Int, width: Int, height: Int) = apply { button.rect = listOf(x, y, width, height) }

        fun method_46431() = button
    }

    companion object {
        fun method_46430(message: class_2561, onPress: (class_4185) -> Unit) = Builder(class_4185(message, onPress))
    }
}

/** A screen. */
open class class_437(val title: class_2561) {
    var field_22789 = 0 // width
    var field_22790 = 0 // height
    var field_22793 = class_327()
    val buttons = mutableListOf<class_4185>()
    lateinit var client: class_310

    open fun method_25426() {}

    fun method_37063(button: class_4185) {
        buttons += button
    }

    /** Closes the screen. */
    open fun method_25419() = client.method_1507(null)

    /** Draws the buttons. */
    open fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        buttons.forEach { guiGraphics.lines += "button \"${it.message.string}\" ${it.rect.joinToString(" ")}" }
    }

    /** Whether Escape closes the screen. */
    open fun method_25422() = true
}

/** The title screen. */
class class_442 : class_437(class_2561.method_43470("Title Screen"))

/** A key binding. */
class class_304 {
    private var pressed = false

    fun method_1434() = pressed

    fun method_23481(value: Boolean) {
        pressed = value
    }
}

/** The options: field_1832 is the sneak key. */
class class_315 {
    val field_1832 = class_304()
}

/** The client. */
class class_310 {
    /** The player: null out of a world. */
    var field_1724: Any? = null
    var field_1755: class_437? = null
    val field_1690 = class_315()
    /** Whether shift is down on the keyboard. */
    var shiftHeld = false

    /** Sets the screen; null means the title screen out of a world and no screen in one. */
    fun method_1507(screen: class_437?) {
        val next = screen ?: if (field_1724 == null) class_442() else null
        field_1755 = next
        // Opening a screen lets go of held keys; closing it reads them again.
        field_1690.field_1832.method_23481(next == null && shiftHeld)
        if (next == null) return
        next.client = this
        next.field_22789 = 854
        next.field_22790 = 480
        next.buttons.clear()
        next.method_25426()
        ScreenEvents.AFTER_INIT.listeners.forEach { it.afterInit(this, next, 854, 480) }
    }
}
