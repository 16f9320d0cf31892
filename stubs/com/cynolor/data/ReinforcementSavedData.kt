// Stand-in for the reinforcement mod's saved reinforcements, which this add-on reads; one per level.
package com.cynolor.data

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import java.util.UUID

/** A reinforced block: its owner (a player, or a team when [isTeamOwner]) and how much it holds. */
data class Reinforcement(val owner: UUID, val isTeamOwner: Boolean, val durability: Int, val unbreakable: Boolean)

class ReinforcementSavedData {
    val reinforcements: MutableMap<BlockPos, Reinforcement> = HashMap()

    fun getAll(): Map<BlockPos, Reinforcement> = reinforcements

    companion object {
        @JvmStatic
        fun get(level: ServerLevel) = level.dataStorage.getOrPut("reinforcements") { ReinforcementSavedData() } as ReinforcementSavedData
    }
}
