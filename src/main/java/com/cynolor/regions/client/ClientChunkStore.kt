/*
 * Keeps the client's copy of the server's chunk ownership digest per dimension, plus owner names
 * and the panel settings from the same push. replace is the only writer; summarizeNearby and
 * displayName are read while the HUD draws. That is why the maps are concurrent and the settings
 * volatile.
 */
package com.cynolor.regions.client

import com.cynolor.regions.common.ChunkSummary
import com.cynolor.regions.common.NearbyRegion
import com.cynolor.regions.common.NearbyRegions
import com.cynolor.regions.common.RegionsServerConfig
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.resources.ResourceLocation
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Chunk digest last received from the server, per dimension. */
object ClientChunkStore {
    /**
     * Dimensions left out of a push keep their earlier chunks, so data for a dimension is only
     * ever swapped, never dropped.
     */
    private val byDimension: ConcurrentHashMap<ResourceLocation, MutableMap<Long, ChunkSummary>> = ConcurrentHashMap()
    /**
     * Names are only added or overwritten, never removed, so an owner named in any earlier push
     * stays resolvable.
     */
    private val names: ConcurrentHashMap<UUID, String> = ConcurrentHashMap()

    @Volatile
    var radiusChunks: Int = RegionsServerConfig.DEFAULT_RADIUS
        private set

    @Volatile
    var maxRows: Int = RegionsServerConfig.DEFAULT_MAX_ROWS
        private set

    @Volatile
    var enabled: Boolean = true
        private set

    /** Applies a server push: replaces the listed dimensions' chunks and merges owner names. */
    fun replace(
        entries: Map<ResourceLocation, Map<Long, ChunkSummary>>,
        ownerNames: Map<UUID, String>,
        radiusChunks: Int,
        maxRows: Int,
        enabled: Boolean,
    ) {
        this.names.putAll(ownerNames)
        for ((dimension, chunks) in entries) {
            // Copying means later changes to the caller's map don't leak in. Swapping in a new map
            // leaves any map a reader already holds unchanged.
            byDimension[dimension] = HashMap(chunks)
        }
        this.radiusChunks = radiusChunks
        this.maxRows = maxRows
        this.enabled = enabled
    }

    fun displayName(region: NearbyRegion): MutableComponent {
        val id = region.ownerId ?: return Component.translatable("reinforcedregions.owner.unknown")
        val known = names[id]
        // An unnamed owner shows the first 8 characters of the UUID, e.g. "1b4e28ba". A null owner
        // ID gets the translated unknown label instead.
        return Component.literal(known ?: id.toString().take(8))
    }

    /** Summarizes the owners of known chunks within [radius] of the given chunk. */
    fun summarizeNearby(dimension: ResourceLocation, chunkX: Int, chunkZ: Int, radius: Int): List<NearbyRegion> {
        // A dimension with no push yet is summarized from an empty map.
        val chunks = byDimension[dimension] ?: emptyMap<Long, ChunkSummary>()
        return NearbyRegions.summarizeOwners(chunks, chunkX, chunkZ, radius)
    }
}
