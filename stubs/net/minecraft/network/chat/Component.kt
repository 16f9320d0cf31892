// Stand-in for Minecraft's chat components: literal or translated text with a style and appended parts.
package net.minecraft.network.chat

import net.minecraft.ChatFormatting

/** Text shown to a player. */
interface Component {
    /** The whole text, translated, with every appended part. */
    val string: String

    companion object {
        /** The loaded language, translation key to text; the host fills it from the lang files. */
        @JvmField
        val language: MutableMap<String, String> = HashMap()

        @JvmStatic
        fun literal(text: String) = MutableComponent(text, null)

        @JvmStatic
        fun translatable(key: String) = MutableComponent(null, key)
    }
}

/** A component whose style and appended parts can change. */
class MutableComponent(private val literal: String?, private val key: String?) : Component {
    var style: Style = Style.EMPTY
        private set

    /** Appended parts; each inherits this part's style where its own leaves a field unset. */
    val siblings: MutableList<Component> = ArrayList()

    /** This part's own text; a key with no translation shows as itself. */
    val text: String get() = literal ?: Component.language[key] ?: key.orEmpty()

    override val string: String get() = text + siblings.joinToString("") { it.string }

    fun append(sibling: Component) = apply { siblings += sibling }

    fun withStyle(format: ChatFormatting) = apply { style = style.withColor(format.color) }

    fun withStyle(update: (Style) -> Style) = apply { style = update(style) }
}

/** How a part is drawn; a null colour inherits the parent's. */
data class Style(val color: Int?) {
    fun withColor(rgb: Int) = copy(color = rgb)

    companion object {
        @JvmField
        val EMPTY = Style(null)
    }
}
