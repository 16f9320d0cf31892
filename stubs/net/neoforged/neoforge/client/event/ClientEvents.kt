// Stand-in for NeoForge's client events: ticks, key mapping registration, and the two render hooks.
package net.neoforged.neoforge.client.event

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Camera
import net.minecraft.client.KeyMapping
import net.minecraft.client.gui.GuiGraphics
import net.neoforged.bus.api.Event

abstract class ClientTickEvent : Event() {
    /** Posted after each client tick. */
    class Post : ClientTickEvent()
}

/** Posted on the mod bus so mods add their key mappings. */
class RegisterKeyMappingsEvent : Event() {
    val mappings: MutableList<KeyMapping> = ArrayList()

    fun register(mapping: KeyMapping) {
        mappings += mapping
    }
}

abstract class RenderGuiEvent(val guiGraphics: GuiGraphics) : Event() {
    /** Posted after the GUI is drawn. */
    class Post(guiGraphics: GuiGraphics) : RenderGuiEvent(guiGraphics)
}

/** Posted once for each stage of drawing the world. */
class RenderLevelStageEvent(val stage: Stage, val camera: Camera, val poseStack: PoseStack) : Event() {
    enum class Stage { AFTER_SOLID_BLOCKS, AFTER_TRANSLUCENT_BLOCKS }
}
