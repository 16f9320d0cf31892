package com.cynolor.regions.common

/** Packs chunk coordinates into one Long: x in the high half, z in the low half. */
object ChunkKeys {
    fun pack(x: Int, z: Int): Long = (x.toLong() shl 32) or (z.toLong() and 0xFFFFFFFFL)

    fun unpackX(key: Long): Int = (key shr 32).toInt()

    /** The low half, read back as a signed Int, so negative z survives. */
    fun unpackZ(key: Long): Int = key.toInt()
}
