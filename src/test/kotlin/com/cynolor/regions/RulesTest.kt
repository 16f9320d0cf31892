/*
 * Checks the rules under the jobs mostly by direct calls on the mod's objects: chunk colours,
 * aggregation, nearby rows, payload codecs, client store merging, the heat-map toggle and the heat
 * scale. Only aggregation and the toggle go through play from JobsTest.kt. Fixed ids and
 * hand-built chunk maps keep every expected value exact.
 */
package com.cynolor.regions

import com.cynolor.regions.client.ClientChunkStore
import com.cynolor.regions.client.HeatmapClient
import com.cynolor.regions.common.BlockHeat
import com.cynolor.regions.common.ChunkKeys
import com.cynolor.regions.common.ChunkSummary
import com.cynolor.regions.common.HeatScale
import com.cynolor.regions.common.NationColors
import com.cynolor.regions.common.NearbyRegion
import com.cynolor.regions.common.NearbyRegions
import com.cynolor.regions.common.OwnerKey
import com.cynolor.regions.common.RegionColors
import com.cynolor.regions.common.RegionOwnerKind.CONTESTED
import com.cynolor.regions.common.RegionOwnerKind.NATION
import com.cynolor.regions.common.RegionOwnerKind.PLAYER
import com.cynolor.regions.network.ChunkSnapshotPayload
import com.cynolor.regions.network.HeatmapPayload
import com.cynolor.regions.network.HeatmapRequestPayload
import com.cynolor.regions.server.ChunkAggregator
import example.Host.Companion.playerId
import example.Host.Companion.teamId
import io.netty.buffer.Unpooled
import java.util.UUID
import net.minecraft.client.Minecraft
import net.minecraft.network.RegistryFriendlyByteBuf
import net.minecraft.network.codec.StreamCodec
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/** The rules the jobs rest on. */
class RulesTest {
    /**
     * Fixed ids keep colours and the by-id order repeatable.
     */
    private val a = UUID(0, 1)
    private val b = UUID(0, 2)

    /**
     * Builds a summary with no owners, no nation and no conflict unless given.
     */
    private fun chunk(blocks: Int, owners: Map<OwnerKey, Int> = emptyMap(), nation: UUID? = null, conflict: Boolean = false) =
        ChunkSummary(blocks, owners, nation, conflict)

    /**
     * Encodes into a fresh buffer and decodes from the same buffer, so the codec must read back
     * exactly what it wrote.
     */
    private fun <T> roundTrip(codec: StreamCodec<RegistryFriendlyByteBuf, T>, value: T): T {
        val buf = RegistryFriendlyByteBuf(Unpooled.buffer())
        codec.encode(buf, value)
        return codec.decode(buf)
    }

    @Test
    fun `a chunk's colour follows its owners, then conflict, then territory`() {
        val nation = NationColors.of(a)
        // Two owners give MIXED. A single owner's colour wins over conflict. Blocks with no owners
        // give SOLO. With no blocks, conflict comes before territory.
        assertEquals(RegionColors.MIXED, RegionColors.colorFor(chunk(2, mapOf(OwnerKey(a, true) to 1, OwnerKey(b, false) to 1))))
        assertEquals(nation, RegionColors.colorFor(chunk(1, mapOf(OwnerKey(a, true) to 1), conflict = true)))
        assertEquals(NationColors.ofPlayer(a), RegionColors.colorFor(chunk(1, mapOf(OwnerKey(a, false) to 1))))
        assertNotEquals(nation, NationColors.ofPlayer(a))
        assertEquals(RegionColors.SOLO, RegionColors.colorFor(chunk(3)))
        assertEquals(RegionColors.CONFLICT, RegionColors.colorFor(chunk(0, nation = a, conflict = true)))
        assertEquals(NationColors.darken(nation, RegionColors.TERRITORY_FACTOR), RegionColors.colorFor(chunk(0, nation = a)))
        assertEquals(RegionColors.NO_COLOR, RegionColors.colorFor(chunk(0)))
        // Each channel is halved and truncated: FF gives 7F, 80 gives 40, and 40 gives 20.
        assertEquals(0x7F4020, NationColors.darken(0xFF8040, 0.5))
    }

    @Test
    fun `the aggregator floors negative blocks, merges teammates and marks chunks two nations claim`() {
        // Block -1,-17 floors to chunk -1,-2 and -17,0 to -2,0. Red claiming 5,5 twice is no
        // conflict, while Blue and Red at 9,9 conflict with Red kept. The expired claim is
        // dropped.
        val host = play(
            "config territoryChunkRadius 0",
            "team Red Bob",
            "reinforce -1 64 -17 Bob 5",
            "reinforce -17 64 0 Al 5",
            "territory Red 5 5",
            "territory Red 5 5",
            "territory Blue 9 9",
            "territory Red 9 9",
            "territory Blue 20 20 expired",
        )
        // The current time is passed in so expired territory can be compared against it.
        val chunks = ChunkAggregator.aggregate(host.level(), System.currentTimeMillis())
        assertEquals(
            mapOf(
                ChunkKeys.pack(-1, -2) to chunk(1, mapOf(OwnerKey(teamId("Red"), true) to 1)),
                ChunkKeys.pack(-2, 0) to chunk(1, mapOf(OwnerKey(playerId("Al"), false) to 1)),
                ChunkKeys.pack(5, 5) to chunk(0, nation = teamId("Red")),
                ChunkKeys.pack(9, 9) to chunk(0, nation = teamId("Red"), conflict = true),
            ),
            chunks,
        )
    }

    @Test
    fun `nearby rows cover a square, merge per owner and sort own chunk, chunks, kind, id`() {
        // With radius 2 the square runs from -2 to 2, so chunk 3,0 is outside it. The unowned
        // blocks in 0,1 and 1,0 merge into one row of 2 chunks and 9 blocks. Ties on chunk count
        // order by id, null before b.
        val chunks = mapOf(
            ChunkKeys.pack(2, -2) to chunk(1, mapOf(OwnerKey(b, false) to 1)),
            ChunkKeys.pack(-2, 2) to chunk(2, mapOf(OwnerKey(b, false) to 2)),
            ChunkKeys.pack(3, 0) to chunk(1, mapOf(OwnerKey(a, true) to 1)),
            ChunkKeys.pack(1, 1) to chunk(0, nation = a),
            ChunkKeys.pack(0, 1) to chunk(4),
            ChunkKeys.pack(1, 0) to chunk(5),
            ChunkKeys.pack(-1, 0) to chunk(0, conflict = true),
            ChunkKeys.pack(0, 0) to chunk(1, mapOf(OwnerKey(a, false) to 1)),
        )
        assertEquals(
            listOf(
                NearbyRegion(PLAYER, a, 1, 1, true),
                NearbyRegion(PLAYER, null, 2, 9, false),
                NearbyRegion(PLAYER, b, 2, 3, false),
                NearbyRegion(NATION, a, 1, 0, false),
                NearbyRegion(CONTESTED, null, 1, 0, false),
            ),
            NearbyRegions.summarize(chunks, 0, 0, 2),
        )
        assertEquals(4, NearbyRegions.summarizeOwners(chunks, 0, 0, 2).size)
    }

    @Test
    fun `payload codecs round-trip their data`() {
        // The map covers a team entry and a player entry for the same id, a negative key and an
        // empty dimension.
        val dims = mapOf(
            OVERWORLD to mapOf(1L to chunk(2, mapOf(OwnerKey(a, true) to 1, OwnerKey(a, false) to 1), b, true), -5L to chunk(1)),
            NETHER to emptyMap(),
        )
        val snapshot = roundTrip(ChunkSnapshotPayload.CODEC, ChunkSnapshotPayload(dims, mapOf(a to "Ann"), 7, 3, false))
        assertEquals(listOf(dims, mapOf(a to "Ann"), 7, 3, false), snapshot.run { listOf(entries, ownerNames, radiusChunks, maxRows, enabled) })
        // Built with the constructor's defaults, the empty maps must still round-trip.
        val empty = roundTrip(ChunkSnapshotPayload.CODEC, ChunkSnapshotPayload(emptyMap(), emptyMap()))
        assertEquals(listOf(emptyMap<Any, Any>(), emptyMap()), listOf(empty.entries, empty.ownerNames))

        // Covers a negative packed position and both ends of the durability scale.
        val blocks = listOf(BlockHeat(-123456789L, 3000, true), BlockHeat(42L, 0, false))
        val heat = roundTrip(HeatmapPayload.CODEC, HeatmapPayload(blocks, 300))
        assertEquals(blocks to 300, heat.blocks to heat.radius)
        // The request decodes to the very same object.
        assertSame(HeatmapRequestPayload, roundTrip(HeatmapRequestPayload.CODEC, HeatmapRequestPayload))
    }

    @Test
    fun `a push replaces only the dimensions it lists and merges names`() {
        val owned = mapOf(0L to chunk(1, mapOf(OwnerKey(a, false) to 1)))
        ClientChunkStore.replace(mapOf(OVERWORLD to owned, NETHER to owned), mapOf(a to "Ann"), 16, 6, true)
        // This push lists only the nether, so the overworld keeps its chunk, and Ann's name
        // survives the merge with Ben's.
        ClientChunkStore.replace(mapOf(NETHER to emptyMap()), mapOf(b to "Ben"), 16, 6, true)
        val rows = ClientChunkStore.summarizeNearby(OVERWORLD, 0, 0, 1)
        assertEquals(listOf("Ann"), rows.map { ClientChunkStore.displayName(it).string })
        assertEquals(emptyList<NearbyRegion>(), ClientChunkStore.summarizeNearby(NETHER, 0, 0, 1))
    }

    @Test
    fun `two toggle clicks in one tick cancel, and no request goes out without a connection`() {
        // Two clicks before the tick leave the heat map off.
        play("join Alice 0 64 0", "press toggle_overlay", "press toggle_overlay", "tick 1")
        assertEquals(false, HeatmapClient.enabled)
        val host = play("join Alice 0 64 0", "press toggle_overlay")
        // The connection is removed after enabling, so the ten ticks and the later click run with
        // no connection.
        Minecraft.getInstance().connection = null
        host.play(listOf("tick 10", "press toggle_overlay", "tick 1"))
        assertEquals(false, HeatmapClient.enabled)
    }

    @Test
    fun `heat runs red to yellow to green`() {
        // -5 clamps to 0. At 750, green is 255·750/1500 = 127.5, rounded to 0x80. At 2250, red
        // gets the same 0x80. 9000 clamps to 3000.
        assertEquals(
            listOf(0xFF0000, 0xFF0000, 0xFF8000, 0xFFFF00, 0x80FF00, 0x00FF00, 0x00FF00),
            listOf(-5, 0, 750, 1500, 2250, 3000, 9000).map(HeatScale::color),
        )
    }
}
