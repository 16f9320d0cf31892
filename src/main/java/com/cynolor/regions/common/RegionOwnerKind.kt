package com.cynolor.regions.common

/** The kind of party a row in the panel describes. */
enum class RegionOwnerKind {
    /**
     * Declaration order is a tie-break when sorting nearby rows. Reordering these changes panel
     * order.
     */
    NATION,
    PLAYER,
    CONTESTED,
    ;

    fun label(): String = when (this) {
        NATION -> "Nation"
        PLAYER -> "Player"
        CONTESTED -> "Contested"
    }
}
