/*
 * Registers three custom payloads under one protocol version and handles them, and pushes
 * per-dimension reinforcement snapshots to players. Snapshots and heatmaps flow server to client
 * and are applied on the main thread through enqueueWork. A heatmap request flows client to
 * server, and the server samples blocks around the sender and replies with a HeatmapPayload.
 * sendTo builds a one-dimension snapshot whose limits and enabled flag come from the server
 * config.
 */
package com.cynolor.regions.network

import com.cynolor.regions.ReinforcedRegionsMod
import com.cynolor.regions.client.ClientChunkStore
import com.cynolor.regions.client.HeatmapClient
import com.cynolor.regions.common.ChunkSummary
import com.cynolor.regions.common.RegionsServerConfig
import com.cynolor.regions.server.HeatmapSampler
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.neoforged.neoforge.network.PacketDistributor
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import net.neoforged.neoforge.network.handling.IPayloadContext
import net.neoforged.neoforge.network.registration.PayloadRegistrar
import java.util.UUID

/**
 * Payload registration and handlers.
 */
object RegionsNetwork {

    /**
     * Network protocol version; must change whenever a payload's wire format changes.
     */
    private const val PROTOCOL = "3"

    fun register(event: RegisterPayloadHandlersEvent) {
        // Obtains a registrar versioned with PROTOCOL and delegates to the overload below.
        register(event.registrar(PROTOCOL))
    }

    fun register(registrar: PayloadRegistrar) {
        registrar.playToClient(ChunkSnapshotPayload.TYPE, ChunkSnapshotPayload.CODEC) { payload, ctx ->
            handleSnapshot(payload, ctx)
        }
        registrar.playToClient(HeatmapPayload.TYPE, HeatmapPayload.CODEC) { payload, ctx ->
            handleHeatmap(payload, ctx)
        }
        registrar.playToServer(HeatmapRequestPayload.TYPE, HeatmapRequestPayload.CODEC) { payload, ctx ->
            handleHeatmapRequest(payload, ctx)
        }
    }

    private fun handleSnapshot(payload: ChunkSnapshotPayload, ctx: IPayloadContext) {
        // Count chunks on the network thread, before handing the snapshot to the main thread.
        val chunkCount = payload.entries.values.sumOf { it.size }
        // Example: entries with 3 overworld chunks and 2 nether chunks log "2 dimension(s), 5
        // chunk(s)".
        ReinforcedRegionsMod.LOGGER.info(
            "Region snapshot: {} dimension(s), {} chunk(s), {} named owner(s), radius {} [{}]",
            payload.entries.size,
            chunkCount,
            payload.ownerNames.size,
            payload.radiusChunks,
            payload.entries.keys.joinToString { it.toString() },
        )
        // The client store is updated on the main thread with all five snapshot fields.
        ctx.enqueueWork {
            ClientChunkStore.replace(
                payload.entries,
                payload.ownerNames,
                payload.radiusChunks,
                payload.maxRows,
                payload.enabled,
            )
        }
    }

    private fun handleHeatmap(payload: HeatmapPayload, ctx: IPayloadContext) {
        // Only the sampled blocks are handed to the client, on the main thread.
        ctx.enqueueWork { HeatmapClient.accept(payload.blocks) }
    }

    private fun handleHeatmapRequest(payload: HeatmapRequestPayload, ctx: IPayloadContext) {
        // Requests whose sender is not a ServerPlayer are dropped without a reply.
        val sender = ctx.player() as? ServerPlayer ?: return
        // Reading the level and sampling blocks happen on the main thread, not the network thread.
        ctx.enqueueWork {
            // If the sender's level is not a ServerLevel, no heatmap is sent.
            val level = sender.level() as? ServerLevel ?: return@enqueueWork
            val blocks = HeatmapSampler.sample(level, sender.blockPosition())
            // The radius is read from the current server config at send time.
            PacketDistributor.sendToPlayer(
                sender,
                HeatmapPayload(blocks, RegionsServerConfig.OVERLAY_RADIUS.get()),
            )
        }
    }

    /**
     * Push one level's reinforcement data to a single player.
     *
     * When the feature is toggled off a snapshot is still sent, with no chunks and the flag false.
     */
    fun sendTo(
        player: ServerPlayer,
        dimension: ResourceLocation,
        chunks: Map<Long, ChunkSummary>,
        ownerNames: Map<UUID, String>,
    ) {
        // ENABLED is read once, so the emptied entries and the payload's enabled flag always
        // agree.
        val enabled = RegionsServerConfig.ENABLED.get()
        // Example: with ENABLED false, entries becomes {dimension: {}}, while owner names, radius
        // and max rows are still sent.
        val payload = ChunkSnapshotPayload(
            entries = mapOf(dimension to (if (enabled) chunks else emptyMap())),
            ownerNames = ownerNames,
            radiusChunks = RegionsServerConfig.RADIUS.get(),
            maxRows = RegionsServerConfig.MAX_ROWS.get(),
            enabled = enabled,
        )
        PacketDistributor.sendToPlayer(player, payload)
    }
}
