package com.cynolor.regions.common

import java.util.UUID

/**
 * What one chunk holds: its reinforced blocks by owner, the nation whose territory covers it,
 * and whether two nations claim it.
 */
data class ChunkSummary(
    val totalBlocks: Int,
    val owners: Map<OwnerKey, Int>,
    val territoryNation: UUID?,
    val conflict: Boolean,
) {
    val hasBlocks: Boolean get() = totalBlocks > 0

    /** The owner with the most blocks, or null when there are none. */
    val dominantOwner: OwnerKey? get() = owners.maxByOrNull { it.value }?.key
}
