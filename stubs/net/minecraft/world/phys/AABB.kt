// Stand-in for Minecraft's Vec3 and AABB: a point and an axis-aligned box in world space.
package net.minecraft.world.phys

import net.minecraft.core.BlockPos

/** A point in world space. */
data class Vec3(val x: Double, val y: Double, val z: Double)

/** An axis-aligned box from its minimum to its maximum corner. */
data class AABB(val minX: Double, val minY: Double, val minZ: Double, val maxX: Double, val maxY: Double, val maxZ: Double) {
    /** The unit cube of one block. */
    constructor(pos: BlockPos) :
        this(pos.x.toDouble(), pos.y.toDouble(), pos.z.toDouble(), pos.x + 1.0, pos.y + 1.0, pos.z + 1.0)

    /** Grows each side by [amount]. */
    fun inflate(amount: Double) =
        AABB(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount)
}
