// Stand-in for NeoForge's ModConfig: the kinds of config a mod registers.
package net.neoforged.fml.config

class ModConfig {
    /** SERVER: loaded per world. */
    enum class Type { SERVER }
}
