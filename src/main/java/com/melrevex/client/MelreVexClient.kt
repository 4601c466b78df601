/*
 * Registers two client hooks. The first opens ConsentScreen once, when a title screen initialises
 * and no config file exists yet. The second runs at the end of each tick while a player exists: it
 * keeps shift held through any open screen and, with consent, fires an online ping every 1200
 * ticks. loadConfig reads the consent flag and uuid at startup, and saveConsent sets both and
 * rewrites the file.
 */
package com.melrevex.client

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID

import kotlin.io.path.readText
import kotlin.io.path.writeText

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents
import net.minecraft.class_310
import net.minecraft.class_442

import org.slf4j.LoggerFactory

@Environment(EnvType.CLIENT)
class MelreVexClient : ClientModInitializer {

    private val logger = LoggerFactory.getLogger("MelreVex")

    // Track whether shift was held before a screen opened
    private var wasSneakingWhenScreenOpened = false

    // Online counter state
    private var hasConsent = false
    /**
     * Empty means no id yet. saveConsent creates one, and sendOnlinePing does nothing while it is
     * empty.
     */
    private var uuid: String = ""
    private var tickCounter = 0
    /**
     * Once set, later title-screen inits in this session never reopen the prompt, even if writing
     * the file failed.
     */
    private var consentShown = false
    private val httpClient: HttpClient = HttpClient.newHttpClient()
    private val configPath = Path.of("config", "melrevex.json")

    override fun onInitializeClient() {
        loadConfig()

        // Once the title screen has been initialised and no config exists yet,
        // switch to the consent screen
        ScreenEvents.AFTER_INIT.register { client, screen, scaledWidth, scaledHeight ->
            if (!consentShown && !configExists()) {
                if (screen is class_442) {
                    consentShown = true
                    client.method_1507(ConsentScreen(this))
                }
            }
        }

        // ── Shift persistence + online counter ticking ────────────────────────
        ClientTickEvents.END_CLIENT_TICK.register { client: class_310 ->
            val player = client.field_1724 ?: return@register

            // The recorded state only updates while no screen is open, so it holds shift as it was
            // on the last tick before the screen appeared.
            if (client.field_1755 != null) {
                // A screen is open — keep shift held if it was pressed when the screen opened
                if (wasSneakingWhenScreenOpened) {
                    client.field_1690.field_1832.method_23481(true)
                }
            } else {
                // No screen open — record shift state continuously
                wasSneakingWhenScreenOpened = client.field_1690.field_1832.method_1434()
            }

            // Online ping — only while in-game with consent
            if (hasConsent && player != null) {
                tickCounter++
                if (tickCounter >= 1200) {
                    tickCounter = 0
                    sendOnlinePing()
                }
            }
        }
    }

    // ── Config I/O ────────────────────────────────────────────────────────────

    private fun configExists(): Boolean = Files.exists(configPath)

    private fun loadConfig() {
        if (!Files.exists(configPath)) return
        try {
            val content = configPath.readText()
            // Only the two literal spellings match. Other spacing or a missing key leaves consent
            // false, and a read failure keeps the defaults.
            hasConsent = content.contains("\"consent\": true") || content.contains("\"consent\":true")
            val match = Regex("\"uuid\"\\s*:\\s*\"([^\"]+)\"").find(content)
            uuid = match?.groupValues?.get(1) ?: ""
        } catch (_: Exception) {}
    }

    fun saveConsent(accepted: Boolean) {
        hasConsent = accepted
        // A loaded uuid is reused, so the id stays the same across choices. A decline still writes
        // one.
        if (uuid.isEmpty()) uuid = UUID.randomUUID().toString()
        try {
            Files.createDirectories(configPath.parent)
            // The template writes "consent" followed by a single space, which matches loadConfig's
            // first pattern.
            configPath.writeText(
                """
                {
                  "consent": $accepted,
                  "uuid": "$uuid"
                }
            """.trimIndent()
            )
        } catch (_: Exception) {}
    }

    // ── Online ping ───────────────────────────────────────────────────────────

    private fun sendOnlinePing() {
        if (uuid.isEmpty()) return
        // The blocking send runs on a fresh thread so it never stalls the tick. Errors are
        // swallowed and the response is ignored.
        Thread {
            try {
                // The base URL comes from the melrevex.counterUrl property if set, otherwise the
                // default; for example, uuid abc gives base/online/abc.json.
                val url = System.getProperty("melrevex.counterUrl", "https://counter-db.example") + "/online/$uuid.json"
                val request = HttpRequest.newBuilder()
                    .uri(URI.create(url))
                    .header("Content-Type", "application/json")
                    .PUT(HttpRequest.BodyPublishers.ofString(System.currentTimeMillis().toString()))
                    .build()
                httpClient.send(request, HttpResponse.BodyHandlers.ofString())
            } catch (_: Exception) {}
        }.start()
    }
}
