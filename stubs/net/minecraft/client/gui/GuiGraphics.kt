// Stand-in for Minecraft's GuiGraphics and Font: records what is drawn so that the host can read it back.
package net.minecraft.client.gui

import net.minecraft.network.chat.Component

/** A fixed-width font, 6 px a character. */
class Font {
    fun width(text: Component) = text.string.length * 6
}

/** One frame of the screen, [width] px wide. */
class GuiGraphics(private val width: Int) {
    /** Text drawn at x, y in its default colour. */
    data class Text(val text: Component, val x: Int, val y: Int, val color: Int)

    /** A rectangle filled with an ARGB colour. */
    data class Fill(val x1: Int, val y1: Int, val x2: Int, val y2: Int, val argb: Int)

    val texts: MutableList<Text> = ArrayList()
    val fills: MutableList<Fill> = ArrayList()

    fun guiWidth() = width

    fun fill(x1: Int, y1: Int, x2: Int, y2: Int, argb: Int) {
        fills += Fill(x1, y1, x2, y2, argb)
    }

    fun drawString(font: Font, text: Component, x: Int, y: Int, color: Int, dropShadow: Boolean) {
        texts += Text(text, x, y, color)
    }
}
