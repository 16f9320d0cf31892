// Stand-in for Minecraft's Player: an entity with a game profile.
package net.minecraft.world.entity.player

import com.mojang.authlib.GameProfile
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level

/** A player on either side; its id is its profile's. */
open class Player(level: Level, val gameProfile: GameProfile) : Entity(gameProfile.id, level)
