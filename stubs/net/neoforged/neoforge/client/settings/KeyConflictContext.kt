// Stand-in for NeoForge's KeyConflictContext: when a key mapping is active.
package net.neoforged.neoforge.client.settings

/** IN_GAME: while no screen is open. */
enum class KeyConflictContext { IN_GAME }
