// Stand-in for NeoForge's LevelTickEvent: posted around each tick of a level.
package net.neoforged.neoforge.event.tick

import net.minecraft.world.level.Level
import net.neoforged.bus.api.Event

abstract class LevelTickEvent(val level: Level) : Event() {
    /** Posted after the level ticks. */
    class Post(level: Level) : LevelTickEvent(level)
}
