/*
 * Identifies a chunk owner by UUID; team true counts and colours it as a nation, false as a
 * player.
 */
package com.cynolor.regions.common

import java.util.UUID

data class OwnerKey(val id: UUID, val team: Boolean)
