// Stand-in for NeoForge's NeoForge class: the game event bus, a real bus from BusBuilder.
package net.neoforged.neoforge.common

import net.neoforged.bus.api.BusBuilder
import net.neoforged.bus.api.IEventBus

object NeoForge {
    /** Settable so that a host can start a fresh game. */
    @JvmField
    var EVENT_BUS: IEventBus = BusBuilder.builder().build()
}
