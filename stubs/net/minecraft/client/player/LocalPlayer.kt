// Stand-in for Minecraft's LocalPlayer: the player the client plays as.
package net.minecraft.client.player

import com.mojang.authlib.GameProfile
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.world.entity.player.Player

/** The client's own player. */
class LocalPlayer(level: ClientLevel, gameProfile: GameProfile) : Player(level, gameProfile) {
    var isSpectator: Boolean = false
}
