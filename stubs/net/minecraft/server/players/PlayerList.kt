// Stand-in for Minecraft's PlayerList and GameProfileCache: who is online, and who was seen before.
package net.minecraft.server.players

import com.mojang.authlib.GameProfile
import net.minecraft.server.level.ServerPlayer
import java.util.Optional
import java.util.UUID

/** The players online. */
class PlayerList {
    val players: MutableList<ServerPlayer> = ArrayList()
}

/** Profiles the server has seen, by id. */
class GameProfileCache {
    private val byId = HashMap<UUID, GameProfile>()

    fun add(profile: GameProfile) {
        byId[profile.id] = profile
    }

    fun get(id: UUID): Optional<GameProfile> = Optional.ofNullable(byId[id])
}
