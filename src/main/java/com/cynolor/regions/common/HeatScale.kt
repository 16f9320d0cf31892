package com.cynolor.regions.common

import kotlin.math.roundToInt

/** Maps durability to a colour: red at 0, yellow at 1500, green at 3000 and above. */
object HeatScale {
    private const val MID = 1500
    /** Durability at and above which a block shows full green. */
    const val FULL = 3000

    /** 0xRRGGBB, linear per channel between the stops. */
    fun color(durability: Int): Int {
        val d = durability.coerceIn(0, FULL)
        val red = if (d <= MID) 255 else (255.0 * (FULL - d) / MID).roundToInt()
        val green = if (d >= MID) 255 else (255.0 * d / MID).roundToInt()
        return (red shl 16) or (green shl 8)
    }
}
