/*
 * Carries a full per-dimension table of chunk summaries, an owner-name table and three display
 * settings as one packet, and rebuilds it from the buffer on receipt. Encode writes the fields in
 * a fixed order: the dimension count, then each dimension's chunks with their owners and a flags
 * byte, then the names, then radius, row limit and the enabled flag. Decode reads them back in
 * exactly that order, so any change to one side must be mirrored on the other. No state is shared
 * between calls; each one works only on its own buffer and value.
 */
package com.cynolor.regions.network

import com.cynolor.regions.common.ChunkSummary
import com.cynolor.regions.common.OwnerKey
import com.cynolor.regions.common.RegionsServerConfig
import java.util.UUID
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation

/**
 * A full snapshot of the claimed chunks, sent whole rather than as deltas.
 *
 * Everything the HUD needs is in here: the claims, who owns each block, the names those
 * owners go by, and this server's display settings.
 */
class ChunkSnapshotPayload(
    val entries: Map<ResourceLocation, Map<Long, ChunkSummary>>,
    val ownerNames: Map<UUID, String>,
    val radiusChunks: Int = RegionsServerConfig.DEFAULT_RADIUS,
    val maxRows: Int = RegionsServerConfig.DEFAULT_MAX_ROWS,
    val enabled: Boolean = true,
) : CustomPacketPayload {

    /**
     * Returns the shared TYPE, whose id is built from a fixed namespace and path.
     */
    override fun type(): CustomPacketPayload.Type<ChunkSnapshotPayload> = TYPE

    companion object {
        val TYPE: CustomPacketPayload.Type<ChunkSnapshotPayload> =
            CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("reinforcedregions", "chunk_snapshot"))

        val CODEC: StreamCodec<RegistryFriendlyByteBuf, ChunkSnapshotPayload> =
            object : StreamCodec<RegistryFriendlyByteBuf, ChunkSnapshotPayload> {
                override fun encode(buf: RegistryFriendlyByteBuf, value: ChunkSnapshotPayload) {
                    // Each collection is preceded by its size as a VarInt, so decode knows how
                    // many records follow and can presize its map; an empty map writes just 0.
                    buf.writeVarInt(value.entries.size)
                    for ((dimension, chunks) in value.entries) {
                        // The dimension goes out as its string form and is parsed back with
                        // ResourceLocation.parse on decode.
                        buf.writeUtf(dimension.toString())
                        buf.writeVarInt(chunks.size)
                        for ((key, summary) in chunks) {
                            buf.writeLong(key)
                            buf.writeVarInt(summary.totalBlocks)
                            buf.writeVarInt(summary.owners.size)
                            for ((owner, count) in summary.owners) {
                                // Each owner is written as id, block count, then team flag. Decode
                                // rebuilds OwnerKey(id, team) from these, so a player entry and a
                                // team entry with the same UUID stay separate keys.
                                buf.writeUUID(owner.id)
                                buf.writeVarInt(count)
                                buf.writeBoolean(owner.team)
                            }
                            // Flags byte: bit 1 = territory nation follows, bit 2 = conflict.
                            val flags = (if (summary.territoryNation != null) 1 else 0) or
                                (if (summary.conflict) 2 else 0)
                            buf.writeByte(flags)
                            // The UUID follows only when bit 1 is set; a conflicted chunk with no
                            // territory writes flags 2 and nothing after it.
                            if (summary.territoryNation != null) buf.writeUUID(summary.territoryNation)
                        }
                    }
                    buf.writeVarInt(value.ownerNames.size)
                    for ((id, name) in value.ownerNames) {
                        buf.writeUUID(id)
                        buf.writeUtf(name)
                    }
                    // The settings come after the name table and are read back last, so they only
                    // decode correctly if every count before them matched its records.
                    buf.writeVarInt(value.radiusChunks)
                    buf.writeVarInt(value.maxRows)
                    buf.writeBoolean(value.enabled)
                }

                override fun decode(buf: RegistryFriendlyByteBuf): ChunkSnapshotPayload {
                    val dimensions = buf.readVarInt()
                    // LinkedHashMap keeps dimensions in the order they arrive, which is the order
                    // the sender's map iterated.
                    val entries = LinkedHashMap<ResourceLocation, Map<Long, ChunkSummary>>(dimensions)
                    repeat(dimensions) {
                        val dimension = ResourceLocation.parse(buf.readUtf())
                        val chunkCount = buf.readVarInt()
                        val chunks = HashMap<Long, ChunkSummary>(chunkCount)
                        repeat(chunkCount) {
                            val key = buf.readLong()
                            val totalBlocks = buf.readVarInt()
                            val ownerCount = buf.readVarInt()
                            val owners = HashMap<OwnerKey, Int>(ownerCount)
                            repeat(ownerCount) {
                                val id = buf.readUUID()
                                val count = buf.readVarInt()
                                val team = buf.readBoolean()
                                owners[OwnerKey(id, team)] = count
                            }
                            // Masking with 0xFF turns the signed byte back into 0 to 255 before
                            // the bits are tested.
                            val flags = buf.readByte().toInt() and 0xFF
                            // Infix and binds tighter than !=, so this tests (flags and 1) != 0,
                            // and a UUID is read only when the sender wrote one.
                            val territory = if (flags and 1 != 0) buf.readUUID() else null
                            chunks[key] = ChunkSummary(totalBlocks, owners, territory, conflict = flags and 2 != 0)
                        }
                        entries[dimension] = chunks
                    }
                    val nameCount = buf.readVarInt()
                    val names = HashMap<UUID, String>(nameCount)
                    repeat(nameCount) {
                        val id = buf.readUUID()
                        names[id] = buf.readUtf()
                    }
                    val radiusChunks = buf.readVarInt()
                    val maxRows = buf.readVarInt()
                    val enabled = buf.readBoolean()
                    // Settings that were sent override the constructor defaults, so the receiver
                    // always gets the sender's radius, row limit and enabled flag.
                    return ChunkSnapshotPayload(entries, names, radiusChunks, maxRows, enabled)
                }
            }
    }
}
