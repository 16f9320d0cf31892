// Stand-in for NeoForge's ModContainer: one loaded mod, holding the configs it registers.
package net.neoforged.fml

import net.neoforged.fml.config.ModConfig
import net.neoforged.neoforge.common.ModConfigSpec

class ModContainer(modId: String) {
    /** The registered config specs, by type, for the loader to fill. */
    val configs: MutableMap<ModConfig.Type, ModConfigSpec> = HashMap()

    fun registerConfig(type: ModConfig.Type, spec: ModConfigSpec) {
        configs[type] = spec
    }
}
