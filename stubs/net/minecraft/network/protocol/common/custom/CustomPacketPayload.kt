// Stand-in for Minecraft's CustomPacketPayload: a mod's packet, named by its type.
package net.minecraft.network.protocol.common.custom

import net.minecraft.resources.ResourceLocation

/** A payload; its [type] names the codec and handler it travels with. */
interface CustomPacketPayload {
    fun type(): Type<out CustomPacketPayload>

    /** A payload type, known by its id. */
    data class Type<T : CustomPacketPayload>(val id: ResourceLocation)
}
