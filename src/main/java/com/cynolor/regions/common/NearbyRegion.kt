package com.cynolor.regions.common

import java.util.UUID

/** One panel row: an owner, or all owner-less chunks of a kind, within the radius. */
data class NearbyRegion(
    val kind: RegionOwnerKind,
    val ownerId: UUID?,
    val chunks: Int,
    val blocks: Int,
    val containsPlayer: Boolean,
)

/** One chunk's share for one row. */
data class ChunkContribution(val kind: RegionOwnerKind, val ownerId: UUID?, val blocks: Int)
