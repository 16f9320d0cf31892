// Stand-in for NeoForge's FMLEnvironment: the physical side, set by the host before mods load.
package net.neoforged.fml.loading

import net.neoforged.api.distmarker.Dist

object FMLEnvironment {
    @JvmField
    var dist: Dist = Dist.CLIENT
}
