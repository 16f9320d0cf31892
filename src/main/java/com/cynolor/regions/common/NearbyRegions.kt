package com.cynolor.regions.common

import java.util.UUID
import kotlin.math.abs

/**
 * Turns raw chunk counts into a player-facing summary.
 */
object NearbyRegions {

    /** How one chunk buckets into owner kinds; a chunk with blocks but no known owners counts as one ownerless player row. */
    fun classify(summary: ChunkSummary): List<ChunkContribution> {
        // A chunk without blocks adds zero blocks but still counts as one chunk for its row.
        // Conflict takes precedence over territory.
        if (!summary.hasBlocks) {
            when {
                summary.conflict -> return listOf(ChunkContribution(RegionOwnerKind.CONTESTED, null, 0))
                summary.territoryNation != null ->
                    return listOf(ChunkContribution(RegionOwnerKind.NATION, summary.territoryNation, 0))
                else -> return emptyList()
            }
        }
        val contributions = summary.owners.map { (owner, blocks) ->
            ChunkContribution(
                if (owner.team) RegionOwnerKind.NATION else RegionOwnerKind.PLAYER,
                owner.id,
                blocks,
            )
        }
        // Every block in an ownerless chunk goes to one PLAYER row with a null owner.
        return contributions.ifEmpty { listOf(ChunkContribution(RegionOwnerKind.PLAYER, null, summary.totalBlocks)) }
    }

    /** Nearby rows limited to nation and player owners. */
    fun summarizeOwners(chunks: Map<Long, ChunkSummary>, chunkX: Int, chunkZ: Int, radius: Int): List<NearbyRegion> =
        summarize(chunks, chunkX, chunkZ, radius)
            .filter { it.kind == RegionOwnerKind.NATION || it.kind == RegionOwnerKind.PLAYER }

    /** Group the ownership of chunks within the radius into nearby rows, rows covering the player's own chunk first. */
    fun summarize(chunks: Map<Long, ChunkSummary>, chunkX: Int, chunkZ: Int, radius: Int): List<NearbyRegion> {
        val groups = LinkedHashMap<String, NearbyRegion>()
        for ((key, summary) in chunks) {
            val cx = ChunkKeys.unpackX(key)
            val cz = ChunkKeys.unpackZ(key)
            // The window is a square, not a circle. Radius 16 covers 33 by 33 chunks. Widening to
            // Long keeps the subtraction from overflowing Int.
            if (abs(cx.toLong() - chunkX) > radius || abs(cz.toLong() - chunkZ) > radius) continue
            val standingHere = cx == chunkX && cz == chunkZ
            for (contribution in classify(summary)) {
                // The same owner in many chunks merges into one row. All null-owner rows of one
                // kind also merge into a single row.
                val id = groupKey(contribution.kind, contribution.ownerId)
                val existing = groups[id]
                groups[id] = if (existing == null) {
                    // A chunk with several owners adds a chunk to each owner's row. Chunk counts
                    // across rows can therefore sum to more than the chunks scanned.
                    NearbyRegion(contribution.kind, contribution.ownerId, 1, contribution.blocks, standingHere)
                } else {
                    existing.copy(
                        chunks = existing.chunks + 1,
                        blocks = existing.blocks + contribution.blocks,
                        containsPlayer = existing.containsPlayer || standingHere,
                    )
                }
            }
        }
        // Ties fall back to enum declaration order, then owner id text. A null owner sorts as an
        // empty string, so it comes first within its kind.
        return groups.values.sortedWith(
            compareByDescending<NearbyRegion> { it.containsPlayer }
                .thenByDescending { it.chunks }
                .thenBy { it.kind }
                .thenBy { it.ownerId?.toString().orEmpty() },
        )
    }

    private fun groupKey(kind: RegionOwnerKind, owner: UUID?): String =
        if (owner != null) "${kind.name}:$owner" else kind.name

    /** Display colour for an owner row: the owner's own colour, or the fixed tone for non-owner rows. */
    fun colorFor(region: NearbyRegion): Int = when (region.kind) {
        // A nation row with no owner id uses the SOLO tone.
        RegionOwnerKind.NATION ->
            region.ownerId?.let { NationColors.of(it) } ?: RegionColors.SOLO
        RegionOwnerKind.PLAYER ->
            region.ownerId?.let { NationColors.ofPlayer(it) } ?: RegionColors.SOLO
        RegionOwnerKind.CONTESTED -> RegionColors.CONFLICT
    }
}
