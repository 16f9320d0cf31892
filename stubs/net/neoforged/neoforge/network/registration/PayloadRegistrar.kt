// Stand-in for NeoForge's PayloadRegistrar: records each payload type's codec, handler and direction.
package net.neoforged.neoforge.network.registration

import io.netty.buffer.Unpooled
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceLocation
import net.neoforged.neoforge.network.handling.IPayloadContext
import net.neoforged.neoforge.network.handling.IPayloadHandler

/** In one process both sides speak the same protocol version, so it is not checked. */
class PayloadRegistrar(version: String) {
    fun <T : CustomPacketPayload> playToClient(
        type: CustomPacketPayload.Type<T>,
        codec: StreamCodec<RegistryFriendlyByteBuf, T>,
        handler: IPayloadHandler<T>,
    ) {
        REGISTERED[type.id] = Registration(codec, handler, toClient = true)
    }

    fun <T : CustomPacketPayload> playToServer(
        type: CustomPacketPayload.Type<T>,
        codec: StreamCodec<RegistryFriendlyByteBuf, T>,
        handler: IPayloadHandler<T>,
    ) {
        REGISTERED[type.id] = Registration(codec, handler, toClient = false)
    }

    /** One registered payload type. */
    class Registration<T>(
        private val codec: StreamCodec<RegistryFriendlyByteBuf, T>,
        private val handler: IPayloadHandler<T>,
        val toClient: Boolean,
    ) {
        /** Encodes [payload] into a fresh buffer and decodes it, as the wire would. */
        @Suppress("UNCHECKED_CAST")
        fun travel(payload: CustomPacketPayload): T {
            val buf = RegistryFriendlyByteBuf(Unpooled.buffer())
            codec.encode(buf, payload as T)
            return codec.decode(buf)
        }

        @Suppress("UNCHECKED_CAST")
        fun handle(payload: Any?, context: IPayloadContext) = handler.handle(payload as T, context)
    }

    companion object {
        /** Every registered payload type, by id. */
        val REGISTERED: MutableMap<ResourceLocation, Registration<*>> = HashMap()
    }
}
