// Stand-in for Minecraft's MinecraftServer: only the player list and the profile cache.
package net.minecraft.server

import net.minecraft.server.players.GameProfileCache
import net.minecraft.server.players.PlayerList

/** The game server. */
class MinecraftServer {
    val playerList = PlayerList()

    /** Nullable as in Minecraft, where a server may run without one. */
    val profileCache: GameProfileCache? = GameProfileCache()
}
