// Stand-in for NeoForge's PacketDistributor: a loopback network inside one process.
package net.neoforged.neoforge.network

import net.minecraft.client.Minecraft
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.entity.player.Player
import net.neoforged.neoforge.network.handling.IPayloadContext
import net.neoforged.neoforge.network.registration.PayloadRegistrar

/**
 * Delivers payloads inside this one process: each goes through its registered codec, then its
 * handler runs at once on the calling thread, unlike NeoForge, which sends over the connection and
 * handles it later.
 */
object PacketDistributor {
    /** Sends to [player]'s client; only the local client has a handler to run. */
    @JvmStatic
    fun sendToPlayer(player: ServerPlayer, payload: CustomPacketPayload) {
        val registration = registration(payload, toClient = true)
        val arrived = registration.travel(payload) as CustomPacketPayload
        player.received += arrived
        val mc = Minecraft.getInstance()
        val local = mc.player
        if (local != null && mc.connection?.serverPlayer === player) registration.handle(arrived, context(local))
    }

    /** Sends to the server as the player behind the client's connection. */
    @JvmStatic
    fun sendToServer(payload: CustomPacketPayload) {
        val connection = Minecraft.getInstance().connection ?: throw IllegalStateException("Not connected to a server")
        val registration = registration(payload, toClient = false)
        registration.handle(registration.travel(payload), context(connection.serverPlayer))
    }

    private fun registration(payload: CustomPacketPayload, toClient: Boolean): PayloadRegistrar.Registration<*> {
        val registration = PayloadRegistrar.REGISTERED[payload.type().id]
        require(registration != null && registration.toClient == toClient) {
            "Payload ${payload.type().id} is not registered to go to the ${if (toClient) "client" else "server"}"
        }
        return registration
    }

    private fun context(player: Player) = object : IPayloadContext {
        override fun player() = player

        override fun enqueueWork(task: Runnable) = task.run()
    }
}
