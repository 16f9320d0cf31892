/*
 * Carries sampled block heat data and an overlay radius from server to client, serialized by a
 * hand-written stream codec. Encoding writes the radius, then the block count, then each block's
 * packed position, durability and unbreakable flag. Decoding reads the same fields in the same
 * order, so the two methods must change together.
 */
package com.cynolor.regions.network

import com.cynolor.regions.common.BlockHeat
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation

/**
 * Server -> client: the sampled [blocks] around the player, with their durability and
 * unbreakable flag, plus the overlay [radius].
 */
class HeatmapPayload(val blocks: List<BlockHeat>, val radius: Int) : CustomPacketPayload {

    override fun type(): CustomPacketPayload.Type<HeatmapPayload> = TYPE

    companion object {
        val TYPE: CustomPacketPayload.Type<HeatmapPayload> = CustomPacketPayload.Type(
            ResourceLocation.fromNamespaceAndPath("reinforcedregions", "heatmap"),
        )

        val CODEC: StreamCodec<RegistryFriendlyByteBuf, HeatmapPayload> = object : StreamCodec<RegistryFriendlyByteBuf, HeatmapPayload> {
            override fun encode(buf: RegistryFriendlyByteBuf, value: HeatmapPayload) {
                // Field order here is the wire format; a change must be mirrored in decode and
                // requires a new protocol version.
                buf.writeVarInt(value.radius)
                buf.writeVarInt(value.blocks.size)
                for (b in value.blocks) {
                    buf.writeLong(b.packedPos)
                    buf.writeVarInt(b.durability)
                    buf.writeBoolean(b.unbreakable)
                }
            }

            override fun decode(buf: RegistryFriendlyByteBuf): HeatmapPayload {
                val radius = buf.readVarInt()
                val n = buf.readVarInt()
                // The list is presized to the count just read, so n entries follow in the buffer.
                val blocks = ArrayList<BlockHeat>(n)
                // Kotlin evaluates arguments left to right, so the reads match the written order:
                // position, then durability, then flag.
                repeat(n) { blocks += BlockHeat(buf.readLong(), buf.readVarInt(), buf.readBoolean()) }
                return HeatmapPayload(blocks, radius)
            }
        }
    }
}
