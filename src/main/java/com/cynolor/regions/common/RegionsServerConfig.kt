package com.cynolor.regions.common

import net.neoforged.neoforge.common.ModConfigSpec

/**
 * Server-side settings for the nearby-control panel.
 */
object RegionsServerConfig {

    /** Default radius in chunks around the player. */
    const val DEFAULT_RADIUS = 16

    /** Default number of owner rows on the panel. */
    const val DEFAULT_MAX_ROWS = 6

    /** Default heat-map reach in blocks around the player. */
    const val DEFAULT_OVERLAY_RADIUS = 16

    /**
     * Options register in the order they are defined on this builder.
     */
    private val builder = ModConfigSpec.Builder()

    val ENABLED: ModConfigSpec.BooleanValue = builder
        .comment("Whether the nearby-control panel is available to players.")
        .comment("When false the server stops sending ownership data entirely.")
        .define("enabled", true)

    /**
     * The spec bounds this to 1–128 chunks.
     */
    val RADIUS: ModConfigSpec.IntValue = builder
        .comment("How many chunks around you the panel looks at.")
        .defineInRange("radiusChunks", DEFAULT_RADIUS, 1, 128)

    val MAX_ROWS: ModConfigSpec.IntValue = builder
        .comment("Maximum number of owners listed on the panel.")
        .defineInRange("maxRows", DEFAULT_MAX_ROWS, 1, 20)

    /**
     * Checked on each axis, so the heat map covers a cube; larger values send more blocks.
     */
    val OVERLAY_RADIUS: ModConfigSpec.IntValue = builder
        .comment("How many blocks around you the structure-health heat map reaches.")
        .defineInRange("overlayRadius", DEFAULT_OVERLAY_RADIUS, 1, 64)

    /**
     * SPEC must be built after every define above it. Object initialisers run top to bottom.
     */
    val SPEC: ModConfigSpec = builder.build()
}
