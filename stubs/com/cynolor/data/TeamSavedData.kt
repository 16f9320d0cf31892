// Stand-in for the reinforcement mod's saved teams (nations), which this add-on reads; one per level.
package com.cynolor.data

import net.minecraft.server.level.ServerLevel
import java.util.UUID

/** A team and the players in it. */
class Team(val id: UUID, val name: String, val members: MutableSet<UUID>)

class TeamSavedData {
    @JvmField
    val teams: MutableList<Team> = ArrayList()

    fun getTeams(): List<Team> = teams

    /** The team [player] belongs to, or null. */
    fun getTeamOf(player: UUID): Team? = teams.firstOrNull { player in it.members }

    companion object {
        @JvmStatic
        fun get(level: ServerLevel) = level.dataStorage.getOrPut("teams") { TeamSavedData() } as TeamSavedData
    }
}
