// Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec

/** Encodes and decodes values of [V] on buffers of [B]. */
interface StreamCodec<B, V> {
    fun decode(buf: B): V

    fun encode(buf: B, value: V)

    companion object {
        /** A codec that writes nothing and always decodes to [expected]. */
        @JvmStatic
        fun <B, V> unit(expected: V): StreamCodec<B, V> = object : StreamCodec<B, V> {
            override fun decode(buf: B) = expected

            override fun encode(buf: B, value: V) {
                require(value == expected) { "Can't encode $value, expected $expected" }
            }
        }
    }
}
