/*
 * A data-free client request: its unit codec writes nothing and decodes to this same singleton, so
 * only the payload type identifies the message.
 */
package com.cynolor.regions.network

import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation

/** Client -> server: asks for the heatmap around the sending player. */
object HeatmapRequestPayload : CustomPacketPayload {
    override fun type(): CustomPacketPayload.Type<HeatmapRequestPayload> = TYPE

    /**
     * This id is paired with CODEC when registered as a client-to-server payload.
     */
    val TYPE: CustomPacketPayload.Type<HeatmapRequestPayload> = CustomPacketPayload.Type(
        ResourceLocation.fromNamespaceAndPath("reinforcedregions", "heatmap_request"),
    )

    val CODEC: StreamCodec<RegistryFriendlyByteBuf, HeatmapRequestPayload> = StreamCodec.unit(HeatmapRequestPayload)
}
