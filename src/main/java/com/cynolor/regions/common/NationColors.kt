package com.cynolor.regions.common

import java.util.UUID

/** Steady owner colours, RGB ints with alpha 0; none is one of [RegionColors]' greys. */
object NationColors {
    private val NATIONS = intArrayOf(0xE53935, 0x1E88E5, 0x43A047, 0xFDD835, 0x8E24AA, 0xFB8C00, 0x00ACC1, 0xD81B60)

    /** Lighter tones, so a player never looks like a nation. */
    private val PLAYERS = intArrayOf(0xEF9A9A, 0x90CAF9, 0xA5D6A7, 0xFFF59D, 0xCE93D8, 0xFFCC80, 0x80DEEA, 0xF48FB1)

    fun of(nationId: UUID): Int = NATIONS[Math.floorMod(nationId.hashCode(), NATIONS.size)]

    fun ofPlayer(playerId: UUID): Int = PLAYERS[Math.floorMod(playerId.hashCode(), PLAYERS.size)]

    /** Scales each channel by [factor]. */
    fun darken(rgb: Int, factor: Double): Int {
        val r = ((rgb shr 16 and 0xFF) * factor).toInt()
        val g = ((rgb shr 8 and 0xFF) * factor).toInt()
        val b = ((rgb and 0xFF) * factor).toInt()
        return (r shl 16) or (g shl 8) or b
    }
}
