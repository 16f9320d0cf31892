// Stand-in for the reinforcement mod's saved territories, which this add-on reads; one per level.
package com.cynolor.data

import net.minecraft.server.level.ServerLevel
import java.util.UUID

/** A nation's claim around an anchor chunk, held until [expiresAt] (epoch milliseconds). */
class Territory(val nationId: UUID, val anchorChunkX: Int, val anchorChunkZ: Int, val expiresAt: Long) {
    fun isActive(now: Long) = now < expiresAt
}

class TerritorySavedData {
    val territories: MutableList<Territory> = ArrayList()

    fun getAll(): List<Territory> = territories

    companion object {
        @JvmStatic
        fun get(level: ServerLevel) = level.dataStorage.getOrPut("territories") { TerritorySavedData() } as TerritorySavedData
    }
}
