package com.cynolor.regions.common

/** One reinforced block of a heat-map sample, at [packedPos] (BlockPos.asLong). */
data class BlockHeat(val packedPos: Long, val durability: Int, val unbreakable: Boolean)
