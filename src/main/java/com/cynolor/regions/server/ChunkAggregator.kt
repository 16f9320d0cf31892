/*
 * Builds per-chunk summaries for one dimension from two saved-data sources, reinforcement
 * positions and active territories, and resolves display names for the owners found. aggregate
 * makes two independent passes into hash maps keyed by packed chunk coordinates and then merges
 * their key sets. ownerNames takes the map that aggregate returns and looks up names for the owner
 * ids inside it.
 */
package com.cynolor.regions.server

import com.cynolor.config.ReinforcementConfig
import com.cynolor.data.ReinforcementSavedData
import com.cynolor.data.TeamSavedData
import com.cynolor.data.TerritorySavedData
import com.cynolor.regions.common.ChunkKeys
import com.cynolor.regions.common.ChunkSummary
import com.cynolor.regions.common.OwnerKey
import java.util.UUID
import net.minecraft.server.level.ServerLevel

/**
 * Сворачивает реинфорсы одного измерения в [ChunkSummary] по чанкам:
 * сколько реинфорсов в чанке, кто и в каком количестве ими владеет
 * (владелец-игрок, состоящий в команде, учитывается как его команда,
 * см. [TeamSavedData.getTeamOf]), и какой нации принадлежит чанк по
 * активным территориям.
 */
object ChunkAggregator {

    fun aggregate(level: ServerLevel, now: Long): Map<Long, ChunkSummary> {
        val reinforcements = ReinforcementSavedData.get(level).getAll()
        val countsPerChunk = HashMap<Long, Int>()
        val ownersPerChunk = HashMap<Long, HashMap<OwnerKey, Int>>()
        val teamData = TeamSavedData.get(level)
        for ((pos, reinforcement) in reinforcements) {
            // An arithmetic shift right by 4 floors the block coordinate to its chunk, so negative
            // coordinates land correctly: x = -1 gives chunk -1 and x = 17 gives chunk 1.
            val chunkKey = ChunkKeys.pack(pos.x shr 4, pos.z shr 4)
            countsPerChunk[chunkKey] = (countsPerChunk[chunkKey] ?: 0) + 1
            val ownerMap = ownersPerChunk.getOrPut(chunkKey) { HashMap() }
            // A player in a team and that team share one counter, because both resolve to the
            // team's id with team = true.
            val key = resolveOwner(teamData, reinforcement.owner, reinforcement.isTeamOwner)
            ownerMap[key] = (ownerMap[key] ?: 0) + 1
        }

        // Каждая активная территория занимает квадрат чанков радиусом
        // TERRITORY_CHUNK_RADIUS вокруг якоря. Чанк, на который претендуют
        // разные нации, помечается спорным; владельцем остаётся записанная последней.
        val territoryOwnerPerChunk = HashMap<Long, UUID>()
        val conflicts = HashSet<Long>()
        // If reading the config throws, the radius falls back to 8. Each territory then covers
        // (2·8+1)² = 289 chunks.
        val radius = runCatching { ReinforcementConfig.TERRITORY_CHUNK_RADIUS.get() }.getOrDefault(8)
        for (territory in TerritorySavedData.get(level).getAll()) {
            if (!territory.isActive(now)) continue
            val nationId = territory.nationId
            val anchorX = territory.anchorChunkX
            val anchorZ = territory.anchorChunkZ
            for (dx in -radius..radius) {
                for (dz in -radius..radius) {
                    val key = ChunkKeys.pack(anchorX + dx, anchorZ + dz)
                    val previous = territoryOwnerPerChunk.put(key, nationId)
                    if (previous != null && previous != nationId) conflicts.add(key)
                }
            }
        }

        // The union means a chunk that lies only inside a territory still gets a summary, with
        // totalBlocks 0 and an empty owner map.
        val allChunks = HashSet<Long>(countsPerChunk.keys).apply { addAll(territoryOwnerPerChunk.keys) }
        val result = HashMap<Long, ChunkSummary>(
            allChunks.size,
        )
        for (chunkKey in allChunks) {
            result[chunkKey] = ChunkSummary(
                totalBlocks = countsPerChunk[chunkKey] ?: 0,
                owners = ownersPerChunk[chunkKey]?.toMap() ?: emptyMap(),
                territoryNation = territoryOwnerPerChunk[chunkKey],
                conflict = chunkKey in conflicts,
            )
        }
        return result
    }

    private fun resolveOwner(teamData: TeamSavedData, owner: UUID, isTeamOwner: Boolean): OwnerKey {
        if (isTeamOwner) return OwnerKey(owner, team = true)
        val team = teamData.getTeamOf(owner)
        return if (team != null) OwnerKey(team.id, team = true) else OwnerKey(owner, team = false)
    }

    /**
     * Собирает имена владельцев: сначала все команды, затем игроки онлайн,
     * затем кеш профилей сервера.
     */
    fun ownerNames(level: ServerLevel, chunks: Map<Long, ChunkSummary>): Map<UUID, String> {
        val result = HashMap<UUID, String>()
        for (team in TeamSavedData.get(level).getTeams()) {
            result[team.id] = team.name
        }
        val onlinePlayers = level.server.playerList.players
        val profileCache = level.server.profileCache
        val seen = HashSet<UUID>()
        for (summary in chunks.values) {
            for (key in summary.owners.keys) {
                // `seen` makes each id get looked up once, even when it owns blocks in many
                // chunks. A team id that getTeams did not return falls through to the player
                // lookups below.
                if (!seen.add(key.id)) continue
                if (result.containsKey(key.id)) continue
                val online = onlinePlayers.firstOrNull { it.uuid == key.id }
                if (online != null) {
                    result[key.id] = online.gameProfile.name
                    continue
                }
                // profileCache is nullable and returns an Optional. An id with no online player
                // and no cached profile gets no entry, so callers must handle missing names.
                val cached = profileCache?.get(key.id)?.orElse(null)
                if (cached != null) result[key.id] = cached.name
            }
        }
        return result
    }
}
