// Stand-in for Minecraft's BlockPos: a block position that packs into one Long.
package net.minecraft.core

/** A block position. Packed, x takes the top 26 bits, z the next 26 and y the low 12. */
data class BlockPos(val x: Int, val y: Int, val z: Int) {
    fun asLong(): Long =
        ((x.toLong() and 0x3FFFFFF) shl 38) or ((z.toLong() and 0x3FFFFFF) shl 12) or (y.toLong() and 0xFFF)

    companion object {
        /** Unpacks [asLong]; the arithmetic shifts restore negative coordinates. */
        @JvmStatic
        fun of(packed: Long) = BlockPos((packed shr 38).toInt(), (packed shl 52 shr 52).toInt(), (packed shl 26 shr 38).toInt())
    }
}
