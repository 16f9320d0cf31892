// Stand-in for Minecraft's FriendlyByteBuf and RegistryFriendlyByteBuf: typed reads and writes over a netty ByteBuf.
package net.minecraft.network

import io.netty.buffer.ByteBuf
import java.util.UUID

/** Writes and reads in the wire format: VarInts, UTF-8 strings behind a VarInt length, UUIDs as two longs. */
open class FriendlyByteBuf(private val source: ByteBuf) {
    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    fun writeVarInt(value: Int) {
        var v = value
        while (v and 0x7F.inv() != 0) {
            source.writeByte((v and 0x7F) or 0x80)
            v = v ushr 7
        }
        source.writeByte(v)
    }

    fun readVarInt(): Int {
        var value = 0
        var shift = 0
        while (true) {
            val b = source.readByte().toInt()
            value = value or ((b and 0x7F) shl shift)
            if (b and 0x80 == 0) return value
            shift += 7
            if (shift >= 35) throw IllegalStateException("VarInt too big")
        }
    }

    fun writeUtf(text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        writeVarInt(bytes.size)
        source.writeBytes(bytes)
    }

    fun readUtf(): String {
        val bytes = ByteArray(readVarInt())
        source.readBytes(bytes)
        return String(bytes, Charsets.UTF_8)
    }

    fun writeUUID(id: UUID) {
        source.writeLong(id.mostSignificantBits)
        source.writeLong(id.leastSignificantBits)
    }

    fun readUUID() = UUID(source.readLong(), source.readLong())

    fun writeLong(value: Long) {
        source.writeLong(value)
    }

    fun readLong(): Long = source.readLong()

    fun writeBoolean(value: Boolean) {
        source.writeBoolean(value)
    }

    fun readBoolean(): Boolean = source.readBoolean()

    fun writeByte(value: Int) {
        source.writeByte(value)
    }

    fun readByte(): Byte = source.readByte()
}

/** The buffer that play payloads are written to. */
class RegistryFriendlyByteBuf(source: ByteBuf) : FriendlyByteBuf(source)
