// The stand-in game: the host's part of Minecraft and Fabric Loader, not the game. It loads the
// entrypoints that fabric.mod.json names, opens the title screen, then plays one command a line.
package net.minecraft.client.main

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

class Game {
    val client = class_310()

    /** Calls each "main" then each "client" entrypoint, and opens the title screen. */
    fun start(): String {
        // The listener lists are static: drop those of an earlier game in this JVM.
        ClientTickEvents.END_CLIENT_TICK.listeners.clear()
        ScreenEvents.AFTER_INIT.listeners.clear()
        val json = javaClass.getResource("/fabric.mod.json")!!.readText()
        val out = mutableListOf<String>()
        for (kind in listOf("main", "client")) {
            val names = Regex("\"$kind\"\\s*:\\s*\\[([^]]*)]").find(json)?.groupValues?.get(1) ?: ""
            for (name in Regex("\"([^\"]+)\"").findAll(names).map { it.groupValues[1] }) {
                val entrypoint = Class.forName(name).getDeclaredConstructor().newInstance()
                if (kind == "main") (entrypoint as ModInitializer).onInitialize()
                else (entrypoint as ClientModInitializer).onInitializeClient()
                out += "$kind: $name"
            }
        }
        client.method_1507(null)
        return (out + state()).joinToString("\n")
    }

    /** Plays one command; returns what it prints, then the state. */
    fun run(line: String): String {
        val words = line.trim().split(Regex("\\s+"))
        val screen = client.field_1755
        val out = mutableListOf<String>()
        when (words[0]) {
            "render" -> screen?.let { out += class_332().apply { it.method_25394(this, 0, 0, 0f) }.lines }
            "click" -> screen?.buttons?.firstOrNull { it.contains(words[1].toInt(), words[2].toInt()) }
                ?.let { it.onPress(it) }
            "esc" -> if (screen?.method_25422() == true) screen.method_25419()
            "join", "leave" -> {
                client.field_1724 = if (words[0] == "join") Any() else null
                client.method_1507(null)
            }
            // Holding or letting go of shift lasts a tick.
            "sneak" -> {
                client.shiftHeld = words[1] == "on"
                if (screen == null) client.field_1690.field_1832.method_23481(client.shiftHeld)
                tick()
            }
            "open" -> client.method_1507(class_437(class_2561.method_43470(words[1])))
            "close" -> screen?.method_25419()
            "tick" -> repeat(words[1].toInt()) { tick() }
            else -> out += "unknown command"
        }
        return (out + state()).joinToString("\n")
    }

    private fun tick() = ClientTickEvents.END_CLIENT_TICK.listeners.forEach { it.onEndTick(client) }

    private fun state() = "screen: ${client.field_1755?.title?.string ?: "none"}" +
        " | world: ${if (client.field_1724 == null) "no" else "yes"}" +
        " | sneak: ${if (client.field_1690.field_1832.method_1434()) "pressed" else "released"}"
}

fun main() {
    val game = Game()
    println(game.start())
    while (true) {
        val line = readLine()?.takeIf { it.trim() != "quit" } ?: break
        if (line.isNotBlank()) println(runCatching { game.run(line) }.getOrElse { "bad command: $line" })
    }
}
