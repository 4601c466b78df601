/*
 * Each test drives a Game through text commands and compares the state line or render lines it
 * returns with expected strings. Each test instance deletes the saved config, starts a CounterDb
 * HTTP server and points the melrevex.counterUrl system property at its address. After each test
 * the server is stopped. Pings are observed by polling the server's stored map, which is keyed by
 * request path.
 */
package com.melrevex

import counterdb.CounterDb
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.readText
import kotlin.io.path.writeText
import net.minecraft.client.main.Game
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Each test plays the stand-in game in target/game. */
class MelreVexTest {
    private val config = Path.of("config", "melrevex.json")
    /**
     * Port 0 lets the operating system pick a free port; the real port is read back from the
     * server address below.
     */
    private val counter = CounterDb(0)
    private val game = Game()

    init {
        // Removing the file makes start show the consent screen unless a test writes its own
        // config first.
        Files.deleteIfExists(config)
        System.setProperty("melrevex.counterUrl", "http://127.0.0.1:${counter.server.address.port}")
    }

    @AfterEach
    fun stopCounter() = counter.server.stop(0)

    /**
     * The commands run in order, but only the last command's output is returned; an empty call
     * throws from last().
     */
    private fun play(vararg commands: String) = commands.map(game::run).last()

    private fun state(screen: String, world: String = "no", sneak: String = "released") =
        "screen: $screen | world: $world | sneak: $sneak"

    private fun awaitPing(path: String): String {
        // Polls up to 100 times, 50 ms apart (about five seconds), and returns the stored body as
        // soon as the path appears.
        repeat(100) { counter.stored[path]?.let { return it }; Thread.sleep(50) }
        throw AssertionError("no ping at $path")
    }

    private fun assertNoPing() {
        // Gives a late ping 300 ms to arrive before asserting nothing was stored.
        Thread.sleep(300)
        assertTrue(counter.stored.isEmpty())
    }

    @Test
    fun `the entrypoints load, and a first run shows the consent screen, which escape does not close`() {
        val out = game.start()
        assertEquals("main: com.melrevex.MelreVex\nclient: com.melrevex.client.MelreVexClient\n" + state("MelreVex Consent"), out)
        assertEquals(
            """
            fill 0 0 854 480 #FF0F0F0F
            fill 217 130 637 300 #FF242424
            fill 217 130 637 133 #FF4ADE80
            button "Accept" 267 290 150 20
            button "Decline" 437 290 150 20
            text "MelreVex - Online Counter" 427 170 #FFFFFFFF
            text "This mod can anonymously tell the developer" 427 200 #FFCCCCCC
            text "how many people are currently using it." 427 215 #FFCCCCCC
            text "No usernames or personal data are collected." 427 230 #FFCCCCCC
            text "Delete config/melrevex.json to see this again." 427 260 #FF777777
            ${state("MelreVex Consent")}
            """.trimIndent(),
            game.run("render")
        )
        assertEquals(state("MelreVex Consent"), play("esc"))
    }

    @Test
    fun `accept saves consent and pings every 1200 ticks in a world`() {
        game.start()
        // The point 267,290 is the top-left corner of the Accept rectangle, which contains counts
        // as inside.
        assertEquals(state("Title Screen"), play("click 267 290", "leave"))
        val uuid = Regex("\"consent\": true,\\s*\"uuid\": \"([0-9a-f-]{36})\"").find(config.readText())!!.groupValues[1]
        // Ticks out of a world neither count nor reset the count.
        play("join", "tick 1199", "leave", "tick 1200")
        assertNoPing()
        val before = System.currentTimeMillis()
        play("join", "tick 1")
        // The ping body must parse as epoch milliseconds taken between joining and now.
        val sent = awaitPing("/online/$uuid.json").toLong()
        assertTrue(sent in before..System.currentTimeMillis())
        // Clearing the map makes the next awaitPing wait for a fresh PUT rather than return the
        // earlier body.
        counter.stored.clear()
        play("tick 1200")
        awaitPing("/online/$uuid.json")
    }

    @Test
    fun `decline saves no consent and sends no ping`() {
        game.start()
        // The point 586,309 is the last pixel inside Decline's 437 to 586 and 290 to 309 ranges,
        // since until excludes 587 and 310.
        assertEquals(state("Title Screen"), play("click 586 309"))
        assertTrue(Regex("\"consent\": false,\\s*\"uuid\": \"[0-9a-f-]{36}\"").containsMatchIn(config.readText()))
        play("join", "tick 2400")
        assertNoPing()
    }

    @Test
    fun `a later run reads the saved choice and asks nothing`() {
        config.writeText("{\"consent\":true, \"uuid\": \"saved-id\"}")
        assertTrue(game.start().endsWith(state("Title Screen")))
        play("join", "tick 1200")
        awaitPing("/online/saved-id.json")
        // Only the two spacings the mod matches count as consent.
        config.writeText("{\"consent\" : true, \"uuid\": \"saved-id\"}")
        counter.stored.clear()
        // A fresh Game reads the rewritten config; its start clears the static listener lists, so
        // the first game's listeners no longer fire.
        Game().apply { start(); run("join"); run("tick 1200") }
        assertNoPing()
    }

    @Test
    fun `sneak held when a screen opens stays pressed while it is open`() {
        game.start()
        assertEquals(state("inventory", "yes"), play("join", "sneak on", "open inventory"))
        // Opening a screen releases the key in method_1507, so the pressed state after a tick
        // comes from a tick listener.
        assertEquals(state("inventory", "yes", "pressed"), play("tick 1"))
        assertEquals(state("inventory", "yes", "pressed"), play("tick 5"))
        assertEquals(state("inventory", "yes"), play("close", "sneak off", "open inventory", "tick 1"))
    }
}
