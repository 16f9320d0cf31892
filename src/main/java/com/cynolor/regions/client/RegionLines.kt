/*
 * Turns NearbyRegion summaries into the text RegionHud draws. It supplies translated header and
 * placeholder lines and one row per region. Each row joins the owner's name from ClientChunkStore,
 * tinted with NearbyRegions.colorFor, and the region's chunk count.
 */
package com.cynolor.regions.client

import com.cynolor.regions.common.NearbyRegion
import com.cynolor.regions.common.NearbyRegions
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent

/** Builds the header and per-region rows for the panel. */
object RegionLines {
    fun header(): MutableComponent = Component.translatable("reinforcedregions.panel.title")

    fun empty(): MutableComponent = Component.translatable("reinforcedregions.panel.empty")

    /**
     * Output keeps the input's order and length; RegionHud trims the list before calling.
     */
    fun rows(regions: List<NearbyRegion>): List<Component> = regions.map(::row)

    /** `- Name 3`, with the name coloured per owner. */
    private fun row(region: NearbyRegion): MutableComponent {
        val nameComp = ClientChunkStore.displayName(region).withStyle { it.withColor(NearbyRegions.colorFor(region)) }
        return Component.literal("- ").append(nameComp).append(Component.literal(" " + region.chunks))
    }
}
