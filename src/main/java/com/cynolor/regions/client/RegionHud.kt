/*
 * Draws the nearby-regions panel after each GUI render while the keybind is held and the server
 * allows it. It asks ClientChunkStore for owners within the pushed radius of the player's chunk
 * and caps the list at the pushed row limit. RegionLines turns them into text, which is laid out
 * in a box sized to the widest line.
 */
package com.cynolor.regions.client

import net.minecraft.ChatFormatting
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import net.neoforged.neoforge.client.event.RenderGuiEvent

private const val PAD = 5
private const val ROW_HEIGHT = 11
private const val HEADER_HEIGHT = 12

/**
 * Top-right panel: lists reinforced land while you hold the regions keybind.
 *
 * Translucent backdrop with a header row above the region rows.
 */
object RegionHud {
    fun render(event: RenderGuiEvent.Post) {
        if (!RegionsKeybinds.isShowing()) return
        // Nothing is drawn when the server has disabled the panel.
        if (!ClientChunkStore.enabled) return

        val mc = Minecraft.getInstance()
        val player = mc.player ?: return
        if (player.isSpectator) return

        val level = player.level() ?: return
        val here = player.chunkPosition()
        val dim = level.dimension().location()
        val shown = ClientChunkStore.summarizeNearby(dim, here.x, here.z, ClientChunkStore.radiusChunks)
        // With no nearby owners, one grey placeholder row stands in for the list, so the body is
        // never empty here.
        val body: List<Component> = if (shown.isEmpty()) {
            listOf(RegionLines.empty().withStyle(ChatFormatting.DARK_GRAY))
        } else {
            // The row cap applies only to real regions; a maxRows of 0 leaves a header-only box.
            RegionLines.rows(shown.take(ClientChunkStore.maxRows))
        }

        val gui: GuiGraphics = event.guiGraphics
        val font = mc.font

        val header = RegionLines.header()
        val allRows: List<Component> = listOf<Component>(header) + body
        val maxLine = allRows.maxOf { font.width(it) }
        val boxWidth = PAD * 2 + maxLine
        // For example, 3 rows give 5*2 + 12 + 3*11 = 55 px tall; the width is 10 px plus the
        // widest of the header and rows.
        val boxHeight = PAD * 2 + HEADER_HEIGHT + body.size * ROW_HEIGHT

        // Top-right anchor, 4 px from the edges.
        val bx = gui.guiWidth() - boxWidth - 4
        val by = 4

        // The colour is ARGB: alpha 0xC0 over black gives the translucent backdrop, and toInt
        // keeps the bit pattern.
        gui.fill(bx, by, bx + boxWidth, by + boxHeight, 0xC0000000.toInt())

        var ty = by + PAD
        gui.drawString(
            font, header, bx + PAD, ty, 0xA0A0A0,
            /* drawShadow= */ false,
        )
        // Each row then advances 11 px, matching the height computed above, so the last row ends
        // PAD above the box bottom.
        ty += HEADER_HEIGHT
        for (row in body) {
            // White is only the default; text styled with its own colour, such as owner names,
            // keeps that colour.
            gui.drawString(font, row, bx + PAD, ty, 0xFFFFFF, /* drawShadow= */ false)
            ty += ROW_HEIGHT
        }
    }
}
