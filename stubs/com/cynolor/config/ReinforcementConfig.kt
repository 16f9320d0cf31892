// Stand-in for the reinforcement mod's config, which this add-on reads: the territory radius.
package com.cynolor.config

import net.neoforged.neoforge.common.ModConfigSpec

object ReinforcementConfig {
    private val builder = ModConfigSpec.Builder()

    /** How many chunks a territory reaches from its anchor on each axis. */
    val TERRITORY_CHUNK_RADIUS: ModConfigSpec.IntValue = builder.defineInRange("territoryChunkRadius", 8, 0, 32)

    val SPEC: ModConfigSpec = builder.build()
}
