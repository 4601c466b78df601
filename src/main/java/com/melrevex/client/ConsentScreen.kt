/*
 * Shows a modal prompt asking the player to allow an anonymous online counter. It offers Accept
 * and Decline buttons, and each one passes the choice to MelreVexClient.saveConsent and then
 * closes the screen. Escape is disabled, so one of those buttons is the only way out.
 */
package com.melrevex.client

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437

@Environment(EnvType.CLIENT)
class ConsentScreen(private val mod: MelreVexClient) :
        class_437(class_2561.method_43470("MelreVex Consent")) {

    /**
     * Both buttons are 150 by 20 and sit 50 below the vertical middle, with a 20-pixel gap centred
     * horizontally between them. On a 640x360 screen, Accept spans x 160–310 and Decline spans
     * 330–480, both at y 230.
     */
    override fun method_25426() {
        super.method_25426()
        val centerX = field_22789 / 2
        val centerY = field_22790 / 2

        method_37063(
                class_4185.method_46430(class_2561.method_43470("Accept")) {
                            mod.saveConsent(true)
                            // The choice is saved before closing, so the config file exists and
                            // the title-screen hook will not offer this prompt again.
                            method_25419()
                        }
                        .method_46434(centerX - 160, centerY + 50, 150, 20)
                        .method_46431()
        )

        method_37063(
                class_4185.method_46430(class_2561.method_43470("Decline")) {
                            mod.saveConsent(false)
                            method_25419()
                        }
                        .method_46434(centerX + 10, centerY + 50, 150, 20)
                        .method_46431()
        )
    }

    override fun method_25394(guiGraphics: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        guiGraphics.method_25294(0, 0, field_22789, field_22790, 0xFF0F0F0F.toInt())

        val boxW = 420
        val boxH = 170
        // The 420x170 panel is centred and raised 25 pixels. On a 640x360 screen it spans y
        // 70–240, so the buttons at y 230 overlap its bottom edge.
        val boxX = (field_22789 - boxW) / 2
        val boxY = (field_22790 - boxH) / 2 - 25
        guiGraphics.method_25294(boxX, boxY, boxX + boxW, boxY + boxH, 0xFF242424.toInt())

        // This 3-pixel accent strip is drawn after the panel so that it shows on top of it.
        guiGraphics.method_25294(boxX, boxY, boxX + boxW, boxY + 3, 0xFF4ADE80.toInt())

        // The superclass draws the buttons here: after the fills, so they sit on the panel, and
        // before the text.
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick)

        val cx = field_22789 / 2
        val cy = field_22790 / 2

        guiGraphics.method_25300(field_22793, "MelreVex - Online Counter", cx, cy - 70, 0xFFFFFFFF.toInt())
        guiGraphics.method_25300(
                field_22793,
                "This mod can anonymously tell the developer",
                cx,
                cy - 40,
                0xFFCCCCCC.toInt()
        )
        guiGraphics.method_25300(
                field_22793,
                "how many people are currently using it.",
                cx,
                cy - 25,
                0xFFCCCCCC.toInt()
        )
        guiGraphics.method_25300(
                field_22793,
                "No usernames or personal data are collected.",
                cx,
                cy - 10,
                0xFFCCCCCC.toInt()
        )
        // Must match configPath in MelreVexClient, whose absence is what triggers this screen.
        guiGraphics.method_25300(
                field_22793,
                "Delete config/melrevex.json to see this again.",
                cx,
                cy + 20,
                0xFF777777.toInt()
        )
    }

    // Prevent closing with Escape
    override fun method_25422(): Boolean = false
}
