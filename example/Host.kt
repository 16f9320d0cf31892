// The host's part, standing in for NeoForge and Minecraft: it loads the mod the way NeoForge does,
// then plays a world script on the stand-ins in stubs/ and prints what the mod draws.
package example

import com.cynolor.config.ReinforcementConfig
import com.cynolor.data.Reinforcement
import com.cynolor.data.ReinforcementSavedData
import com.cynolor.data.Team
import com.cynolor.data.TeamSavedData
import com.cynolor.data.Territory
import com.cynolor.data.TerritorySavedData
import com.cynolor.regions.ReinforcedRegionsMod
import com.google.gson.JsonParser
import com.mojang.authlib.GameProfile
import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Camera
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.multiplayer.ClientPacketListener
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.phys.Vec3
import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.BusBuilder
import net.neoforged.bus.api.IEventBus
import net.neoforged.fml.ModContainer
import net.neoforged.fml.common.Mod
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.fml.loading.FMLEnvironment
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent
import net.neoforged.neoforge.client.event.RenderGuiEvent
import net.neoforged.neoforge.client.event.RenderLevelStageEvent
import net.neoforged.neoforge.common.ModConfigSpec
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.event.entity.player.PlayerEvent
import net.neoforged.neoforge.event.tick.LevelTickEvent
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import java.io.File
import java.util.UUID
import kotlin.math.floor
import kotlin.math.roundToInt

/** Plays `example/world.txt` or another script named on the command line. */
fun main(args: Array<String>) {
    // With no script argument this prints a usage line to standard error and returns.
    // System.err.println returns Unit, so the elvis branch can return it directly.
    val script = args.firstOrNull() ?: return System.err.println("usage: Host SCRIPT")
    // The dist is set before Host is built because Host's init reads FMLEnvironment.dist to decide
    // whether to post the key-mapping and client-setup events.
    FMLEnvironment.dist = Dist.CLIENT
    // Each line of the file becomes one script command, played in file order.
    Host().play(File(script).readLines())
}

/** What one `render` drew: the panel's text and box, and the world's boxes. */
class Frame(val gui: GuiGraphics, val boxes: List<MultiBufferSource.Box>, private val camera: Vec3) {
    /** Each line of text, then each coloured part as `"text" #RRGGBB`. */
    fun lines(): List<String> = gui.texts.map { text ->
        val parts = ArrayList<String>()
        // Each drawn text is walked as a component tree, starting from the text's own colour as
        // the colour every part inherits unless it sets one.
        describe(text.text as MutableComponent, text.color, parts)
        "${text.text.string}  |  ${parts.joinToString(", ")}"
    }

    /** Each box as the block it covers and its colour. */
    fun blocks(): List<String> = boxes.map {
        // The block is the floor of the box's centre plus the camera position, which undoes the
        // camera offset. For example, minX 0.9 and maxX 2.1 with camera x 0.0 give floor(1.5) = 1.
        val x = floor((it.box.minX + it.box.maxX) / 2 + camera.x).toInt()
        val y = floor((it.box.minY + it.box.maxY) / 2 + camera.y).toInt()
        // Each colour channel runs 0 to 1 and is scaled to 0..255, rounded and packed into RGB.
        // For example, r 1.0, g 0.5, b 0.0 give 255, 128, 0, which is #FF8000.
        val z = floor((it.box.minZ + it.box.maxZ) / 2 + camera.z).toInt()
        "$x $y $z " + hex(((it.r * 255).roundToInt() shl 16) or ((it.g * 255).roundToInt() shl 8) or (it.b * 255).roundToInt())
    }

    /**
     * The panel fills come first, then the text lines, then the world boxes. A frame with none of
     * these collapses to one line.
     */
    override fun toString(): String {
        if (gui.texts.isEmpty() && gui.fills.isEmpty() && boxes.isEmpty()) return "render: nothing drawn"
        val out = arrayListOf("render:")
        gui.fills.forEach { out += "panel box ${it.x1},${it.y1} to ${it.x2},${it.y2} #%08X".format(it.argb) }
        lines().forEach { out += "  $it" }
        blocks().forEach { out += "heat-map box $it" }
        return out.joinToString("\n")
    }

    /**
     * This is a depth-first walk. A part without its own colour takes its parent's, so a colour
     * set on a parent reaches children that set none. Parts with empty text are not listed but
     * still pass their colour down.
     */
    private fun describe(part: MutableComponent, inherited: Int, into: MutableList<String>) {
        val color = part.style.color ?: inherited
        if (part.text.isNotEmpty()) into += "\"${part.text}\" ${hex(color)}"
        part.siblings.forEach { describe(it as MutableComponent, color, into) }
    }

    /**
     * Masking to the low 24 bits drops alpha, and any sign, so the result is always six hex
     * digits.
     */
    private fun hex(rgb: Int) = "#%06X".format(rgb and 0xFFFFFF)
}

/** One game: the loaded mod, a server with its levels, and the client of the first player to join. */
class Host(private val out: (String) -> Unit = ::println) {
    /**
     * The mod's own bus carries lifecycle events: payload registration, key mappings and client
     * setup. Game events go on NeoForge.EVENT_BUS.
     */
    private val modBus: IEventBus = BusBuilder.builder().build()
    private val container: ModContainer
    /**
     * Key mappings are stored under their name minus the "key.<modId>." prefix; hold, release and
     * press look them up by that short name.
     */
    private val keys = HashMap<String, KeyMapping>()
    private val mc = Minecraft.getInstance()
    private val server = MinecraftServer()
    /**
     * Levels are kept in the order they were first named, and tick advances them in that order.
     */
    private val levels = LinkedHashMap<ResourceLocation, ServerLevel>()
    /**
     * This is the local player's dimension, the default target of level(). The first join sets it,
     * and so does every move.
     */
    private var dimension = OVERWORLD

    /**
     * A fresh game bus per Host stops listeners from an earlier Host seeing this game's events.
     * The shared Minecraft instance's client state is also cleared.
     */
    init {
        NeoForge.EVENT_BUS = BusBuilder.builder().build()
        mc.player = null
        mc.level = null
        mc.connection = null
        // The mod id comes from the mod class's @Mod annotation, and its en_us lang file is loaded
        // into Component.language. A missing file fails construction.
        val modClass = ReinforcedRegionsMod::class.java
        val modId = modClass.getAnnotation(Mod::class.java).value
        val lang = modClass.getResourceAsStream("/assets/$modId/lang/en_us.json") ?: error("no lang file for $modId")
        lang.reader().use { reader ->
            JsonParser.parseReader(reader).asJsonObject.entrySet().forEach { Component.language[it.key] = it.value.asString }
        }
        // The container exists before the mod is built, so the mod can register its configs into
        // it and its listeners on modBus.
        container = ModContainer(modId)
        ReinforcedRegionsMod(container, modBus)
        // A new world loads its server config; with no file yet, every option takes its default.
        for (spec in configSpecs()) {
            // The cast lets set accept each option's default whatever its value type.
            @Suppress("UNCHECKED_CAST")
            spec.values.values.forEach { (it as ModConfigSpec.ConfigValue<Any?>).set(it.default) }
        }
        // Payload registration is posted on every dist, before the client-only events.
        modBus.post(RegisterPayloadHandlersEvent())
        // On the client, the mapping event is posted and collected before client setup, so setup
        // runs after the mappings exist.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            val keyEvent = RegisterKeyMappingsEvent()
            modBus.post(keyEvent)
            keyEvent.mappings.forEach { keys[it.name.removePrefix("key.$modId.")] = it }
            modBus.post(FMLClientSetupEvent())
        }
    }

    /** Plays a script, one command a line; a line that cannot be read is reported and skipped. */
    fun play(script: List<String>) = script.forEachIndexed { index, raw ->
        val line = raw.substringBefore('#').trim()
        // Text after '#' is a comment, and lines left blank are skipped.
        if (line.isNotEmpty()) {
            try {
                // Words are split on runs of whitespace; the first word is the command.
                run(line.split(Regex("\\s+")))
            } catch (e: RuntimeException) {
                // Any RuntimeException is reported here with a 1-based line number: a bad number,
                // a missing argument, a failed require or an error call. Playing then continues
                // with the next line.
                out("line ${index + 1}: ${e.message}; skipped: $line")
            }
        }
    }

    /**
     * team, reinforce and territory write to level(), the local player's current dimension.
     */
    private fun run(words: List<String>) {
        val args = words.drop(1)
        when (words[0]) {
            "config" -> config(args[0], args[1])
            "team" -> TeamSavedData.get(level()).teams += Team(teamId(args[0]), args[0], args.drop(1).mapTo(HashSet(), ::playerId))
            "reinforce" -> {
                // Words after the fifth may only be "team" or "unbreakable". With "team" the owner
                // id comes from teamId instead of playerId.
                val flags = flags(args, 5, "team", "unbreakable")
                val owner = if ("team" in flags) teamId(args[3]) else playerId(args[3])
                // For example, "reinforce 1 64 1 Alice 100" stores (1,64,1) owned by
                // playerId("Alice"), not a team, durability 100, breakable. A second reinforce at
                // the same position replaces the first.
                ReinforcementSavedData.get(level()).reinforcements[BlockPos(args[0].toInt(), args[1].toInt(), args[2].toInt())] =
                    Reinforcement(owner, "team" in flags, args[4].toInt(), "unbreakable" in flags)
            }
            "territory" -> {
                // The expiry is one day after now, or one day before now with "expired".
                val day = if ("expired" in flags(args, 3, "expired")) -DAY else DAY
                TerritorySavedData.get(level()).territories +=
                    Territory(teamId(args[0]), args[1].toInt(), args[2].toInt(), System.currentTimeMillis() + day)
            }
            "known" -> server.profileCache?.add(GameProfile(playerId(args[0]), args[0]))
            "join" -> join(args[0], position(args, 1), args.getOrNull(4))
            "move" -> move(position(args, 0), args.getOrNull(3))
            "tick" -> repeat(args[0].toInt()) { tick() }
            "hold" -> key(args[0]).setDown(true)
            "release" -> key(args[0]).setDown(false)
            "press" -> key(args[0]).run {
                // Down and up happen with no tick between them, so a tick never sees the key held.
                setDown(true)
                setDown(false)
            }
            "render" -> out(render().toString())
            else -> error("unknown command '${words[0]}'")
        }
    }

    /**
     * The option is looked up by name across all specs, and the first spec holding it wins. Only
     * boolean and int options can be set: booleans must be exactly "true" or "false", and ints
     * must lie in the option's range.
     */
    private fun config(name: String, text: String) {
        val value = configSpecs().firstNotNullOfOrNull { it.values[name] }
        when (value) {
            is ModConfigSpec.BooleanValue -> value.set(text.toBooleanStrict())
            is ModConfigSpec.IntValue -> value.set(text.toInt().also { require(it in value.range) { "$name must be in ${value.range}" } })
            else -> error("no config option '$name'")
        }
    }

    private fun join(name: String, pos: Vec3, dimensionName: String?) {
        // The level is created when first named, so joining a new dimension brings it into being.
        val level = level(dimensionName?.let(ResourceLocation::parse) ?: OVERWORLD)
        val profile = GameProfile(playerId(name), name)
        val player = ServerPlayer(level, profile).apply { moveTo(level, pos) }
        server.playerList.players += player
        // Only the first player to join gets client state; later joiners exist only on the server.
        if (mc.connection == null) {
            val clientLevel = ClientLevel(level.dimension())
            mc.level = clientLevel
            mc.player = LocalPlayer(clientLevel, profile).apply { moveTo(clientLevel, pos) }
            mc.connection = ClientPacketListener(player)
            // The local dimension follows the first joiner only.
            dimension = level.dimension().location()
        }
        // The login event is posted for every join, after the player is already in the player
        // list.
        NeoForge.EVENT_BUS.post(PlayerEvent.PlayerLoggedInEvent(player))
    }

    private fun move(pos: Vec3, dimensionName: String?) {
        // Moves always act on the player behind the client connection, the first to join.
        val player = mc.connection?.serverPlayer ?: error("no player has joined")
        val from = player.level() as ServerLevel
        val to = dimensionName?.let { level(ResourceLocation.parse(it)) } ?: from
        player.moveTo(to, pos)
        // A new client level is made only when the dimension changes.
        if (to !== from) mc.level = ClientLevel(to.dimension())
        mc.player?.moveTo(mc.level!!, pos)
        dimension = to.dimension().location()
        // The dimension-change event is posted after both the server and client players have
        // moved.
        if (to !== from) NeoForge.EVENT_BUS.post(PlayerEvent.PlayerChangedDimensionEvent(player))
    }

    private fun tick() {
        // Every level gains one game tick before its post-tick event, and one client tick follows
        // all levels.
        for (level in levels.values) {
            level.gameTime++
            NeoForge.EVENT_BUS.post(LevelTickEvent.Post(level))
        }
        NeoForge.EVENT_BUS.post(ClientTickEvent.Post())
    }

    /** Draws one frame: the GUI, then each stage of the world. */
    fun render(): Frame {
        // The GUI is drawn at GUI_WIDTH, through the post-render GUI event.
        val gui = GuiGraphics(GUI_WIDTH)
        NeoForge.EVENT_BUS.post(RenderGuiEvent.Post(gui))
        val buffers = mc.renderBuffers().bufferSource()
        // Clearing the shared buffer keeps earlier renders' boxes out of this frame.
        buffers.drawn.clear()
        // The camera sits at the local player, or at the origin when there is none.
        val camera = mc.player?.position ?: Vec3(0.0, 0.0, 0.0)
        // Every level stage is posted in enum order, each with a fresh camera and pose stack.
        for (stage in RenderLevelStageEvent.Stage.entries) {
            NeoForge.EVENT_BUS.post(RenderLevelStageEvent(stage, Camera(camera), PoseStack()))
        }
        // The drawn boxes are copied, so a later render's clear does not empty this frame.
        return Frame(gui, buffers.drawn.toList(), camera)
    }

    /** The server level of [id], made when first named; by default the local player's (at first the overworld). */
    fun level(id: ResourceLocation = dimension): ServerLevel =
        levels.getOrPut(id) { ServerLevel(server, ResourceKey(id)) }

    /** The player logged in as [name]. */
    fun player(name: String): ServerPlayer = server.playerList.players.first { it.gameProfile.name == name }

    /** The mod's registered configs and the reinforcement mod's, which the loader fills. */
    private fun configSpecs(): List<ModConfigSpec> = container.configs.values + ReinforcementConfig.SPEC

    /**
     * An unknown key name fails the command, which play reports and skips.
     */
    private fun key(name: String) = keys[name] ?: error("no key mapping '$name'")

    /**
     * Reads three coordinates starting at index from.
     */
    private fun position(args: List<String>, from: Int) =
        Vec3(args[from].toDouble(), args[from + 1].toDouble(), args[from + 2].toDouble())

    /**
     * Every word after index from must be one of the allowed flags; the words are returned
     * unchanged.
     */
    private fun flags(args: List<String>, from: Int, vararg allowed: String): List<String> =
        args.drop(from).onEach { require(it in allowed) { "unexpected '$it'" } }

    companion object {
        /**
         * GUI_WIDTH is the screen width handed to GuiGraphics; DAY is the number of milliseconds
         * in 24 hours.
         */
        private const val GUI_WIDTH = 320
        private const val DAY = 86_400_000L
        /**
         * OVERWORLD is where level() points until a player joins elsewhere.
         */
        private val OVERWORLD = ResourceLocation.parse("minecraft:overworld")

        /** The id an offline server gives a player. */
        fun playerId(name: String): UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())

        /** A team's id, stable from its name. */
        fun teamId(name: String): UUID = UUID.nameUUIDFromBytes("Team:$name".toByteArray())
    }
}
