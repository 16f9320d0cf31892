// Stand-in for NeoForge's PlayerEvent: a player logging in or changing dimension; the player is already there.
package net.neoforged.neoforge.event.entity.player

import net.minecraft.world.entity.player.Player
import net.neoforged.bus.api.Event

abstract class PlayerEvent(val entity: Player) : Event() {
    class PlayerLoggedInEvent(entity: Player) : PlayerEvent(entity)

    class PlayerChangedDimensionEvent(entity: Player) : PlayerEvent(entity)
}
