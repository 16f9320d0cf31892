// Stand-in for Minecraft's ChatFormatting: named text colours.
package net.minecraft

/** A named text colour, 0xRRGGBB. */
enum class ChatFormatting(val color: Int) {
    DARK_GRAY(0x555555),
}
