// Stand-in for NeoForge's ModConfigSpec: named options that hold their default until set.
package net.neoforged.neoforge.common

/** A built config: its options by name. */
class ModConfigSpec private constructor(val values: Map<String, ConfigValue<*>>) {
    class Builder {
        private val values = LinkedHashMap<String, ConfigValue<*>>()

        /** Comments only go to the config file, which is not written here. */
        fun comment(text: String) = this

        fun define(path: String, default: Boolean) = BooleanValue(default).also { values[path] = it }

        fun defineInRange(path: String, default: Int, min: Int, max: Int) = IntValue(default, min..max).also { values[path] = it }

        fun build() = ModConfigSpec(LinkedHashMap(values))
    }

    open class ConfigValue<T>(val default: T) {
        private var value = default

        fun get(): T = value

        fun set(value: T) {
            this.value = value
        }
    }

    class BooleanValue(default: Boolean) : ConfigValue<Boolean>(default)

    /** An int option; the loader rejects values outside [range]. */
    class IntValue(default: Int, val range: IntRange) : ConfigValue<Int>(default)
}
