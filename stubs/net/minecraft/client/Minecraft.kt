// Stand-in for Minecraft's client: the game instance, its key mappings and the camera. The host fills it.
package net.minecraft.client

import com.mojang.blaze3d.platform.InputConstants
import net.minecraft.client.gui.Font
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.multiplayer.ClientPacketListener
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.renderer.RenderBuffers
import net.minecraft.network.chat.Component
import net.minecraft.world.phys.Vec3
import net.neoforged.neoforge.client.settings.KeyConflictContext

/** The client: its player, level and connection are null until the host joins a world. */
class Minecraft private constructor() {
    var player: LocalPlayer? = null
    var level: ClientLevel? = null
    var connection: ClientPacketListener? = null
    val font = Font()
    private val renderBuffers = RenderBuffers()

    fun renderBuffers() = renderBuffers

    companion object {
        private val INSTANCE = Minecraft()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}

/** A named key binding: whether it is held, and clicks queued since they were last consumed. */
class KeyMapping(
    val name: String,
    conflictContext: KeyConflictContext,
    type: InputConstants.Type,
    private val keyCode: Int,
    category: String,
) {
    var isDown: Boolean = false
        private set
    private var clicks = 0

    /** The bound key: its character for a printable key, else its GLFW code. */
    val translatedKeyMessage: Component
        get() = Component.literal(if (keyCode in 33..126) keyCode.toChar().toString() else "key $keyCode")

    /** The host presses or lets go of the key; each press queues one click. */
    fun setDown(down: Boolean) {
        if (down && !isDown) clicks++
        isDown = down
    }

    fun consumeClick(): Boolean {
        if (clicks == 0) return false
        clicks--
        return true
    }
}

/** Where the world is seen from. */
class Camera(val position: Vec3)
