package com.cynolor.regions.server

import com.cynolor.data.ReinforcementSavedData
import com.cynolor.regions.common.BlockHeat
import com.cynolor.regions.common.RegionsServerConfig
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import kotlin.math.abs

/** Samples the reinforced blocks around a player for the heat map. */
object HeatmapSampler {
    /** Every reinforced block within OVERLAY_RADIUS of [center] on each axis. */
    fun sample(level: ServerLevel, center: BlockPos): List<BlockHeat> {
        val radius = RegionsServerConfig.OVERLAY_RADIUS.get()
        return ReinforcementSavedData.get(level).getAll()
            .filter { (pos, _) ->
                abs(pos.x - center.x) <= radius && abs(pos.y - center.y) <= radius && abs(pos.z - center.z) <= radius
            }
            .map { (pos, reinforcement) -> BlockHeat(pos.asLong(), reinforcement.durability, reinforcement.unbreakable) }
    }
}
