package com.cynolor.regions.client

import com.mojang.blaze3d.platform.InputConstants
import net.minecraft.client.KeyMapping
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent
import net.neoforged.neoforge.client.settings.KeyConflictContext
import org.lwjgl.glfw.GLFW

/** Client key mappings. Registered on the mod event bus via [com.cynolor.regions.ReinforcedRegionsMod]. */
object RegionsKeybinds {
    /** Hold to show the nearby-regions panel. */
    lateinit var showNearby: KeyMapping
        /**
         * Only register assigns these fields.
         */
        private set

    /** Toggle the structure-health heat-map overlay. */
    lateinit var toggleOverlay: KeyMapping
        private set

    /**
     * Both mappings use KeyConflictContext.IN_GAME, so they only respond while no screen is open.
     */
    fun register(event: RegisterKeyMappingsEvent) {
        showNearby = KeyMapping(
            "key.reinforcedregions.show_nearby",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_TAB,
            "key.categories.reinforcedregions",
        )
        event.register(showNearby)

        toggleOverlay = KeyMapping(
            "key.reinforcedregions.toggle_overlay",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            "key.categories.reinforcedregions",
        )
        event.register(toggleOverlay)
    }

    /** True once both key mappings have been registered. */
    fun isRegistered() = this::showNearby.isInitialized && this::toggleOverlay.isInitialized

    /**
     * Returns false rather than throwing when called before registration.
     */
    fun isShowing(): Boolean = this::showNearby.isInitialized && showNearby.isDown
}
