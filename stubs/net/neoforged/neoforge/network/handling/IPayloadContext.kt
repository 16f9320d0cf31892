// Stand-in for NeoForge's payload handling types: the handler and the context it gets.
package net.neoforged.neoforge.network.handling

import net.minecraft.world.entity.player.Player

/** What a handler knows of the payload it got. */
interface IPayloadContext {
    /** On the server, the sender; on the client, the local player. */
    fun player(): Player

    /** Runs [task] on the game thread; the loopback is already on it, so at once. */
    fun enqueueWork(task: Runnable)
}

fun interface IPayloadHandler<T> {
    fun handle(payload: T, context: IPayloadContext)
}
