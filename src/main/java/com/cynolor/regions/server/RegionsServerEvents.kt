package com.cynolor.regions.server

import com.cynolor.regions.common.ChunkSummary
import com.cynolor.regions.common.RegionsServerConfig
import com.cynolor.regions.network.RegionsNetwork
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.neoforge.event.entity.player.PlayerEvent
import net.neoforged.neoforge.event.tick.LevelTickEvent

/**
 * Каждые [INTERVAL] тиков пересчитывает [ChunkAggregator] для измерения и
 * рассылает снапшот всем игрокам в нём, но только если его дайджест
 * изменился с прошлого раза.
 */
object RegionsServerEvents {

    /**
     * At the usual 20 ticks per second this refreshes every two seconds.
     */
    private const val INTERVAL: Long = 40L

    /**
     * Holds one snapshot per dimension, keyed by its resource location string.
     */
    private val cache = ConcurrentHashMap<String, Snapshot>()

    @SubscribeEvent
    fun onLevelTick(event: LevelTickEvent.Post) {
        val level = event.level as? ServerLevel ?: return
        if (level.gameTime % INTERVAL != 0L) return
        // null means nothing changed since the last send, so no packet goes out.
        val snapshot = refresh(level, force = false) ?: return
        for (player in level.players()) {
            RegionsNetwork.sendTo(player, level.dimension().location(), snapshot.chunks, snapshot.names)
        }
    }

    /**
     * При переходе в другое измерение игрок сразу получает снапшот нового
     * измерения, не дожидаясь следующего интервала.
     */
    @SubscribeEvent
    fun onPlayerChangedDimension(event: PlayerEvent.PlayerChangedDimensionEvent) {
        val player = event.entity as? ServerPlayer ?: return
        val level = player.level() as? ServerLevel ?: return
        // force makes refresh return a snapshot even when nothing changed, so the arriving player
        // is never left without data.
        val snapshot = refresh(level, force = true) ?: return
        RegionsNetwork.sendTo(player, level.dimension().location(), snapshot.chunks, snapshot.names)
    }

    /**
     * При входе в игру игрок сразу получает снапшот своего измерения,
     * не дожидаясь следующего интервала.
     */
    @SubscribeEvent
    fun onPlayerLoggedIn(event: PlayerEvent.PlayerLoggedInEvent) {
        val player = event.entity as? ServerPlayer ?: return
        val level = player.level() as? ServerLevel ?: return
        val snapshot = refresh(level, force = true)
        if (snapshot != null) {
            RegionsNetwork.sendTo(player, level.dimension().location(), snapshot.chunks, snapshot.names)
            return
        }
        val chunks = ChunkAggregator.aggregate(level, System.currentTimeMillis())
        val names = ChunkAggregator.ownerNames(level, chunks)
        RegionsNetwork.sendTo(player, level.dimension().location(), chunks, names)
    }

    /**
     * Переагрегирует измерение и обновляет [cache]. Возвращает снапшот, если
     * его нужно отправить, и null, когда дайджест совпал с предыдущим.
     * [force] отключает проверку дайджеста и пишет в [cache], только если для измерения там пусто.
     */
    private fun refresh(level: ServerLevel, force: Boolean): Snapshot? {
        val now = System.currentTimeMillis()
        val chunks = ChunkAggregator.aggregate(level, now)
        val names = ChunkAggregator.ownerNames(level, chunks)
        val fingerprint = digest(chunks, names)
        val dimension = level.dimension().location().toString()
        val snapshot = Snapshot(chunks, names, fingerprint)
        // A forced refresh sets the baseline only where there is none, so the next tick still
        // sends a change to everyone else in the dimension.
        val previous = if (force) cache.putIfAbsent(dimension, snapshot) else cache.put(dimension, snapshot)
        val skip = !force && previous != null && previous.digest == fingerprint
        return if (skip) null else snapshot
    }

    private class Snapshot(
        val chunks: Map<Long, ChunkSummary>,
        val names: Map<UUID, String>,
        val digest: Int,
    )

    private fun digest(chunks: Map<Long, ChunkSummary>, names: Map<UUID, String>): Int {
        var h = names.size
        /**
         * Sorting makes the name part independent of HashMap iteration order.
         */
        for ((uuid, name) in names.entries.sortedBy { it.key.toString() }) {
            h = h * 31 + uuid.hashCode()
            h = h * 31 + name.hashCode()
        }
        h = h * 31 + chunks.size
        var innerHash = 0L
        /**
         * Summation is order-independent, so chunk iteration order does not change the digest; the
         * Long sum wraps silently and hashCode() folds it to Int.
         */
        for ((key, summary) in chunks) innerHash += (key * 31) + summary.hashCode()
        h = h * 31 + innerHash.hashCode()
        // The settings travel in the snapshot too, so changing one must change the digest.
        h = h * 31 + listOf(RegionsServerConfig.ENABLED.get(), RegionsServerConfig.RADIUS.get(), RegionsServerConfig.MAX_ROWS.get()).hashCode()
        return h
    }
}
