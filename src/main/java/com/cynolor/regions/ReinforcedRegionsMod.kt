/*
 * Sets up the mod when NeoForge constructs it by registering the server config spec, network
 * payload registration, a client-setup check, and the server event handlers. On the client dist
 * only, it also adds key-mapping registration, HUD drawing, heat-map ticking and world rendering.
 * The listener objects hold the shared state; this class only hooks them to the mod and game
 * buses.
 */
package com.cynolor.regions

import com.cynolor.regions.client.HeatmapClient
import com.cynolor.regions.client.HeatmapRenderer
import com.cynolor.regions.client.RegionHud
import com.cynolor.regions.client.RegionsKeybinds
import com.cynolor.regions.common.RegionsServerConfig
import com.cynolor.regions.network.RegionsNetwork
import com.cynolor.regions.server.RegionsServerEvents
import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.ModContainer
import net.neoforged.fml.common.Mod
import net.neoforged.fml.config.ModConfig
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.fml.loading.FMLEnvironment
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent
import net.neoforged.neoforge.client.event.RenderGuiEvent
import net.neoforged.neoforge.client.event.RenderLevelStageEvent
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Reinforced Regions mod entry point.
 */
@Mod(ReinforcedRegionsMod.MODID)
class ReinforcedRegionsMod(container: ModContainer, modEventBus: IEventBus) {
    init {
        container.registerConfig(ModConfig.Type.SERVER, RegionsServerConfig.SPEC)

        // Payload registration.
        modEventBus.addListener { event: RegisterPayloadHandlersEvent -> RegionsNetwork.register(event) }

        modEventBus.addListener<FMLClientSetupEvent> { onClientSetup(it) }

        // Server-side handlers on the game bus.
        NeoForge.EVENT_BUS.register(RegionsServerEvents)

        // The client hooks touch input, rendering and client classes, so they are added only when
        // running on the client dist.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // RegisterKeyMappingsEvent is a mod-bus event, so it goes on modEventBus; the GUI,
            // tick and render events below fire on the game bus.
            modEventBus.addListener { event: RegisterKeyMappingsEvent -> RegionsKeybinds.register(event) }
            NeoForge.EVENT_BUS.addListener { event: RenderGuiEvent.Post -> RegionHud.render(event) }
            NeoForge.EVENT_BUS.addListener { event: ClientTickEvent.Post -> HeatmapClient.onClientTick(event) }
            NeoForge.EVENT_BUS.addListener { event: RenderLevelStageEvent -> HeatmapRenderer.render(event) }
        }
    }

    private fun onClientSetup(event: FMLClientSetupEvent) {
        // Reading the lateinit showNearby before registration would throw, so isRegistered guards
        // the read.
        if (RegionsKeybinds.isRegistered()) {
            LOGGER.info("Nearby-control key registered as '{}'.", RegionsKeybinds.showNearby.translatedKeyMessage.string)
        } else {
            LOGGER.warn("Nearby-control key did NOT register; the panel cannot be shown.")
        }
    }

    companion object {
        const val MODID = "reinforcedregions"

        @JvmStatic
        val LOGGER: Logger = LoggerFactory.getLogger("ReinforcedRegions")
    }
}
