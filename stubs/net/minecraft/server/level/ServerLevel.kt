// Stand-in for Minecraft's ServerLevel and ServerPlayer: the server side of a dimension and of a player.
package net.minecraft.server.level

import com.mojang.authlib.GameProfile
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.resources.ResourceKey
import net.minecraft.server.MinecraftServer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level

/** A dimension on the server, with its game time and its saved data by name. */
class ServerLevel(val server: MinecraftServer, dimension: ResourceKey<Level>) : Level(dimension) {
    var gameTime: Long = 0

    /** Saved data of other mods, by name, as in the level's data storage. */
    val dataStorage: MutableMap<String, Any> = HashMap()

    /** The online players in this dimension. */
    fun players(): List<ServerPlayer> = server.playerList.players.filter { it.level() === this }
}

/** A player on the server. */
class ServerPlayer(level: ServerLevel, gameProfile: GameProfile) : Player(level, gameProfile) {
    /** Payloads delivered to this player's client, in order. */
    val received: MutableList<CustomPacketPayload> = ArrayList()
}
