// Stand-in for Minecraft's Level and ChunkPos: a dimension of the world, and a chunk's column.
package net.minecraft.world.level

import net.minecraft.resources.ResourceKey

/** One dimension, on either side. */
open class Level(private val dimension: ResourceKey<Level>) {
    fun dimension(): ResourceKey<Level> = dimension
}

/** A chunk column, 16 by 16 blocks. */
data class ChunkPos(val x: Int, val z: Int)
