// Stand-in for Minecraft's ClientLevel and ClientPacketListener: the client's dimension and its connection.
package net.minecraft.client.multiplayer

import net.minecraft.resources.ResourceKey
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.level.Level

/** The dimension the client shows. */
class ClientLevel(dimension: ResourceKey<Level>) : Level(dimension)

/** The client's connection; in one process it leads to the [serverPlayer] it plays as. */
class ClientPacketListener(val serverPlayer: ServerPlayer)
