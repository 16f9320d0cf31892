package com.cynolor.regions.client

import com.cynolor.regions.common.BlockHeat
import com.cynolor.regions.network.HeatmapRequestPayload
import java.util.concurrent.atomic.AtomicReference
import net.minecraft.client.Minecraft
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.network.PacketDistributor

/**
 * Client state for the structure-health heat map: whether it's on, the latest sample from the
 * server, and the key/packet requests that drive it.
 */
object HeatmapClient {
    /** Request a fresh sample every 10 ticks. */
    private const val REQUEST_INTERVAL = 10

    @Volatile
    var enabled: Boolean = false
        private set

    /** Latest sample received from the server. */
    private val blocks = AtomicReference<List<BlockHeat>>(emptyList())

    private var ticks = 0

    fun toggle() {
        enabled = !enabled
        // Clear the sample so that turning the map back on does not draw stale blocks before the
        // next reply.
        if (!enabled) blocks.set(emptyList())
    }

    /**
     * Replaces the whole list, so readers always get one complete sample.
     */
    fun accept(sample: List<BlockHeat>) = blocks.set(sample)

    fun sample(): List<BlockHeat> = blocks.get()

    /** Consume the toggle key and, while on, periodically request a fresh sample. */
    fun onClientTick(event: ClientTickEvent.Post) {
        // Without this check, reading toggleOverlay before registration would throw.
        if (RegionsKeybinds.isRegistered()) {
            // Drains every queued click. Two presses in one tick toggle twice and end where they
            // started.
            while (RegionsKeybinds.toggleOverlay.consumeClick()) toggle()
        }
        if (!enabled) return

        val mc = Minecraft.getInstance()
        // Only request while in a level with a server connection.
        if (mc.player == null || mc.level == null || mc.connection == null) return
        // Counts only ticks that are enabled and in a level, and is never reset. The first request
        // after enabling can therefore come anywhere from 1 to 10 ticks later.
        if (++ticks % REQUEST_INTERVAL != 0) return
        PacketDistributor.sendToServer(HeatmapRequestPayload)
    }
}
