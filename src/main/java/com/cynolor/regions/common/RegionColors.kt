package com.cynolor.regions.common

import java.util.UUID

/**
 * Pure colour logic. Colours are RGB ints with alpha 0.
 */
object RegionColors {
    /** Two or more owners in one chunk. */
    const val MIXED: Int = 0x9E9E9E
    /** A chunk with blocks but no dominant owner. */
    const val SOLO: Int = 0xE0E0E0
    /** A contested chunk without blocks. */
    const val CONFLICT: Int = 0x4A4A4A

    /**
     * Passed to NationColors.darken for territory chunks without blocks.
     */
    const val TERRITORY_FACTOR = 0.62
    const val BORDER_FACTOR = 0.72

    /** Returned for chunks with no blocks, no conflict and no territory. */
    const val NO_COLOR = 0x00000000

    /**
     * Blocks are checked first, so a chunk with blocks never shows CONFLICT or territory colour.
     * More than one owner gives MIXED even when a dominant owner exists.
     */
    fun colorFor(summary: ChunkSummary): Int {
        if (summary.hasBlocks) {
            if (summary.owners.size > 1) return MIXED
            val owner = summary.dominantOwner ?: return SOLO
            return if (owner.team) NationColors.of(owner.id) else NationColors.ofPlayer(owner.id)
        }
        if (summary.conflict) return CONFLICT
        val territory = summary.territoryNation ?: return NO_COLOR
        return NationColors.darken(NationColors.of(territory), TERRITORY_FACTOR)
    }
}
