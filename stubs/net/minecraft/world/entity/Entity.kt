// Stand-in for Minecraft's Entity: something in a level at a position.
package net.minecraft.world.entity

import net.minecraft.core.BlockPos
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3
import java.util.UUID
import kotlin.math.floor

/** An entity; the host moves it with [moveTo]. */
open class Entity(val uuid: UUID, private var level: Level) {
    var position: Vec3 = Vec3(0.0, 0.0, 0.0)
        private set

    fun level(): Level = level

    /** Places the entity at [pos] in [level]. */
    fun moveTo(level: Level, pos: Vec3) {
        this.level = level
        position = pos
    }

    /** The block the entity stands in, floored on each axis. */
    fun blockPosition() = BlockPos(floor(position.x).toInt(), floor(position.y).toInt(), floor(position.z).toInt())

    fun chunkPosition() = blockPosition().let { ChunkPos(it.x shr 4, it.z shr 4) }
}
