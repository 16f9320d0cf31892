/*
 * Checks each job of the mod end to end by playing Host scripts, then inspecting what each
 * ServerPlayer received and what render drew. Every test builds fresh Hosts through play, whose
 * output callback fails the test on any line the host cannot read. Some state outlives a Host:
 * ClientChunkStore, HeatmapClient, FMLEnvironment.dist and the payload registrar. Tests therefore
 * set or restore these themselves, and later checks read the store filled by the latest snapshot.
 */
package com.cynolor.regions

import com.cynolor.regions.client.ClientChunkStore
import com.cynolor.regions.client.HeatmapClient
import com.cynolor.regions.client.RegionsKeybinds
import com.cynolor.regions.common.ChunkKeys
import com.cynolor.regions.common.ChunkSummary
import com.cynolor.regions.common.NationColors
import com.cynolor.regions.common.OwnerKey
import com.cynolor.regions.network.ChunkSnapshotPayload
import com.cynolor.regions.network.HeatmapPayload
import example.Host
import example.Host.Companion.playerId
import example.Host.Companion.teamId
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import net.minecraft.client.Minecraft
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerPlayer
import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.BusBuilder
import net.neoforged.fml.ModContainer
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.fml.loading.FMLEnvironment
import net.neoforged.neoforge.network.registration.PayloadRegistrar
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.Test

/**
 * These are the dimension keys under which snapshots and the client store hold chunks.
 */
val OVERWORLD: ResourceLocation = ResourceLocation.parse("minecraft:overworld")
val NETHER: ResourceLocation = ResourceLocation.parse("minecraft:the_nether")

/** A fresh game that has played [lines]; a line the host cannot read fails the test. */
fun play(vararg lines: String): Host = Host { fail(it) }.apply { play(lines.toList()) }

/**
 * Keeps only the chunk snapshots among everything sent to this player, in the order they arrived.
 */
fun ServerPlayer.snapshots() = received.filterIsInstance<ChunkSnapshotPayload>()

/**
 * Unlike Frame's formatter this does not mask, so callers pass 24-bit colours.
 */
fun hex(rgb: Int) = "#%06X".format(rgb)

/** One test a job, each through the mod as the host loads and drives it. */
class JobsTest {
    // Swaps standard error for a buffer while action runs and restores it even if action throws,
    // then returns what was written.
    private fun logOf(action: () -> Unit): String {
        val err = System.err
        val captured = ByteArrayOutputStream()
        System.setErr(PrintStream(captured, true))
        try {
            action()
        } finally {
            System.setErr(err)
        }
        return captured.toString()
    }

    @Test
    fun `loading registers config, payloads and server handlers, and client parts only on the client`() {
        // Client setup without registered mappings only warns.
        RegionsKeybinds::class.java.getDeclaredField("showNearby").apply { isAccessible = true }.set(RegionsKeybinds, null)
        // On a bare bus no key-mapping event is posted, so client setup sees no mapping and logs
        // its warning.
        val bareBus = BusBuilder.builder().build()
        ReinforcedRegionsMod(ModContainer("reinforcedregions"), bareBus)
        assertTrue(logOf { bareBus.post(FMLClientSetupEvent()) }.contains("did NOT register"))

        // The registrar is cleared so the assertion below sees only what this load registers.
        PayloadRegistrar.REGISTERED.clear()
        lateinit var client: Host
        assertTrue(logOf { client = play("config maxRows 2") }.contains("Nearby-control key registered as"))
        assertEquals(setOf("chunk_snapshot", "heatmap", "heatmap_request"), PayloadRegistrar.REGISTERED.keys.map { it.path }.toSet())
        // Alice joins beside her block with the panel held and the heat map toggled on; ten ticks
        // give the heat map time to be sampled and sent.
        client.play(listOf("reinforce 1 64 1 Alice 100", "join Alice 0 64 0", "hold show_nearby", "press toggle_overlay", "tick 10"))
        assertTrue(client.render().gui.texts.isNotEmpty())
        assertTrue(client.render().boxes.isNotEmpty())

        // The show key is still held and the heat map on, so a client listener would draw here.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER
        // On a dedicated server Host posts no key or client events. Bob still gets his login
        // snapshot, but no heat map is sent and nothing is drawn.
        try {
            val server = play("config maxRows 2", "reinforce 1 64 1 Bob 100", "join Bob 0 64 0", "tick 10")
            assertEquals(1, server.player("Bob").snapshots().size)
            assertTrue(server.player("Bob").received.none { it is HeatmapPayload })
            val frame = server.render()
            assertTrue(frame.gui.texts.isEmpty() && frame.boxes.isEmpty())
        } finally {
            // The dist is restored first. The press and tick then turn the shared HeatmapClient
            // back off, which the client game above left on.
            FMLEnvironment.dist = Dist.CLIENT
            play("press toggle_overlay", "tick 1")
        }
        assertFalse(HeatmapClient.enabled)
    }

    @Test
    fun `the snapshot goes to each player in the dimension at every 40th tick when it changed`() {
        // Alice and Bob, as team Red, count as one owner with 2 blocks. Carol is known, so her
        // name is sent. Red and Blue both claim chunk 0,0, which is marked as a conflict under
        // Blue. Eve is alone in the nether.
        val host = play(
            "config territoryChunkRadius 0",
            "team Red Alice Bob",
            "known Carol",
            "join Alice 0 64 0",
            "join Bob 8 64 8",
            "reinforce 1 64 1 Alice 100",
            "reinforce 2 64 2 Bob 100",
            "reinforce 3 64 3 Carol 100",
            "territory Red 0 0",
            "territory Blue 0 0",
            "join Eve 0 64 0 minecraft:the_nether",
            "tick 39",
        )
        val alice = host.player("Alice")
        val bob = host.player("Bob")
        // The only snapshot so far is the one from login, since 39 ticks fall short of 40.
        assertEquals(1, alice.snapshots().size)
        host.play(listOf("tick 1"))
        val sent = alice.snapshots().last()
        val chunk = ChunkSummary(3, mapOf(OwnerKey(teamId("Red"), true) to 2, OwnerKey(playerId("Carol"), false) to 1), teamId("Blue"), true)
        assertEquals(mapOf(OVERWORLD to mapOf(ChunkKeys.pack(0, 0) to chunk)), sent.entries)
        assertEquals(mapOf(teamId("Red") to "Red", playerId("Carol") to "Carol"), sent.ownerNames)
        // Eve gets no second snapshot: nothing changed in the nether.
        assertEquals(listOf(2, 2, 1), listOf(alice, bob, host.player("Eve")).map { it.snapshots().size })
        // It arrived whole in the client's store.
        val rows = ClientChunkStore.summarizeNearby(OVERWORLD, 0, 0, 16)
        assertEquals(listOf("Red" to 2, "Carol" to 1), rows.map { ClientChunkStore.displayName(it).string to it.blocks })

        // Forty ticks with no change bring no new snapshot.
        host.play(listOf("tick 40"))
        assertEquals(2, alice.snapshots().size)
        // Carol's second block in chunk 0,0 is a change, so the next 40th tick sends a snapshot
        // showing her with 2 blocks.
        host.play(listOf("reinforce 4 64 4 Carol 100", "tick 40"))
        assertEquals(3, alice.snapshots().size)
        assertEquals(2, alice.snapshots().last().entries.getValue(OVERWORLD).getValue(ChunkKeys.pack(0, 0)).owners[OwnerKey(playerId("Carol"), false)])
        // A login between two ticks sends to the newcomer only; the others still get the change at the next tick.
        host.play(listOf("reinforce 5 64 5 Carol 100", "join Dan 0 64 0", "tick 40"))
        // Dan's login adds nothing for Alice; her count rises only by the change sent at the tick.
        assertEquals(4, alice.snapshots().size)
    }

    @Test
    fun `a player gets the snapshot at login and on changing dimension whatever the tick`() {
        // The login comes at tick 7 yet still sends a snapshot, holding only Alice's dimension.
        val host = play("reinforce 1 64 1 Alice 100", "tick 7", "join Alice 0 64 0")
        assertEquals(listOf(setOf(OVERWORLD)), host.player("Alice").snapshots().map { it.entries.keys })
        // The block at 40,64,40 goes into the nether, the local dimension after the first move, in
        // chunk 2,2. Login plus three dimension changes makes four snapshots.
        host.play(listOf("move 0 64 0 minecraft:the_nether", "reinforce 40 64 40 Alice 100", "tick 3", "move 1 64 1 minecraft:overworld", "move 0 64 0 minecraft:the_nether"))
        val last = host.player("Alice").snapshots().last()
        assertEquals(setOf(ChunkKeys.pack(2, 2)), last.entries.getValue(NETHER).keys)
        assertEquals(4, host.player("Alice").snapshots().size)
    }

    @Test
    fun `server settings reach the client, and disabled sends no chunks and hides the panel`() {
        // Radius and row limit reach ClientChunkStore in the login snapshot.
        val host = play("config radiusChunks 3", "config maxRows 2", "reinforce 1 64 1 Alice 100", "join Alice 0 64 0", "hold show_nearby")
        assertEquals(3 to 2, ClientChunkStore.radiusChunks to ClientChunkStore.maxRows)
        assertTrue(host.render().gui.texts.isNotEmpty())
        // The new row limit reaches the client with the snapshot at the next 40th tick.
        host.play(listOf("tick 40", "config maxRows 4", "tick 40"))
        assertEquals(4, ClientChunkStore.maxRows)

        // When disabled, the single snapshot says so and carries the overworld with no chunks, and
        // the panel stays hidden.
        val off = play("config enabled false", "reinforce 1 64 1 Alice 100", "join Alice 0 64 0", "hold show_nearby")
        val sent = off.player("Alice").snapshots().single()
        assertFalse(sent.enabled)
        assertEquals(mapOf(OVERWORLD to emptyMap<Long, ChunkSummary>()), sent.entries)
        assertTrue(off.render().gui.texts.isEmpty())
    }

    @Test
    fun `holding the show key draws the nearby owners, own chunk first, then most chunks`() {
        // Zed's block lies in Alice's own chunk 0,0. Carol's three blocks fall in chunks 1,0, 2,0
        // and 3,0, and Red, through Bob, covers 1,1 and 2,1.
        val host = play(
            "config maxRows 3",
            "team Red Bob",
            "known Carol",
            "known Dan",
            "reinforce 20 64 0 Carol 100",
            "reinforce 40 64 0 Carol 100",
            "reinforce 60 64 0 Carol 100",
            "reinforce 20 64 20 Bob 100",
            "reinforce 40 64 20 Bob 100",
            "reinforce 100 64 100 Dan 100",
            "reinforce 1 64 1 Zed 100",
            "reinforce 1000 64 0 Far 100",
            "join Alice 0 64 0",
        )
        // Nothing is drawn until the show key is held.
        assertTrue(host.render().gui.texts.isEmpty())
        host.play(listOf("hold show_nearby"))
        val frame = host.render()
        // Zed was never made known, so the row shows the first 8 characters of his id.
        val zed = playerId("Zed").toString().take(8)
        val white = hex(0xFFFFFF)
        // A row is "- " in white, the name in the owner's colour, then the chunk count in white.
        fun row(name: String, color: Int, chunks: Int) =
            "- $name $chunks  |  \"- \" $white, \"$name\" ${hex(color)}, \" $chunks\" $white"
        assertEquals(
            listOf(
                "Nearby control  |  \"Nearby control\" #A0A0A0",
                row(zed, NationColors.ofPlayer(playerId("Zed")), 1),
                row("Carol", NationColors.ofPlayer(playerId("Carol")), 3),
                row("Red", NationColors.of(teamId("Red")), 2),
            ),
            frame.lines(),
        )
        val box = frame.gui.fills.single()
        // The panel's right edge sits 4 pixels inside the 320-wide GUI.
        assertEquals(320 - 4, box.x2)

        // Far from every reinforced chunk, the panel shows only its empty message.
        host.play(listOf("move 5000 64 5000"))
        assertEquals("No reinforced land nearby", host.render().gui.texts.last().text.string)
        // A spectator sees no panel. After release, no panel shows even out of spectator mode.
        Minecraft.getInstance().player!!.isSpectator = true
        assertTrue(host.render().gui.texts.isEmpty())
        host.play(listOf("release show_nearby"))
        Minecraft.getInstance().player!!.isSpectator = false
        assertTrue(host.render().gui.texts.isEmpty())
    }

    @Test
    fun `the heat map samples blocks in the overlay radius every 10 ticks and draws one box each`() {
        // With a radius of 8, the block at x 9 is left out. Durability 750 maps to #FF8000, and
        // the unbreakable block shows full green despite durability 100.
        val host = play(
            "config overlayRadius 8",
            "reinforce 1 64 1 Alice 750",
            "reinforce 2 64 -1 Alice 100 unbreakable",
            "reinforce 9 64 0 Alice 100",
            "join Alice 0 64 0",
            "press toggle_overlay",
            "tick 10",
        )
        val alice = host.player("Alice")
        assertEquals(1, alice.received.count { it is HeatmapPayload })
        assertEquals(listOf("1 64 1 #FF8000", "2 64 -1 #00FF00"), host.render().blocks().sorted())

        // Toggling off clears the boxes, and 20 more ticks bring no new heat-map payload.
        host.play(listOf("press toggle_overlay", "tick 20"))
        assertTrue(host.render().boxes.isEmpty())
        assertEquals(1, alice.received.count { it is HeatmapPayload })
    }
}
