// Stand-in for NeoForge's PlayerEvent: a player logging in or changing dimension.
package net.neoforged.neoforge.event.entity.player

import net.minecraft.resources.ResourceKey
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.neoforged.bus.api.Event

abstract class PlayerEvent(val entity: Player) : Event() {
    class PlayerLoggedInEvent(entity: Player) : PlayerEvent(entity)

    class PlayerChangedDimensionEvent(entity: Player, val from: ResourceKey<Level>, val to: ResourceKey<Level>) : PlayerEvent(entity)
}
