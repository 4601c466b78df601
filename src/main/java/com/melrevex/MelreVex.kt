package com.melrevex

import net.fabricmc.api.ModInitializer

/**
 * Common initializer does nothing; all behaviour is registered in MelreVexClient.
 */
class MelreVex : ModInitializer {

    // Runs on both client and server
    override fun onInitialize() {}
}
