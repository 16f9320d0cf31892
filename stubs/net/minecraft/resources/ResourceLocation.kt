// Stand-in for Minecraft's ResourceLocation and ResourceKey: namespaced ids such as minecraft:overworld.
package net.minecraft.resources

/** A namespaced id, written `namespace:path`. */
data class ResourceLocation(val namespace: String, val path: String) {
    override fun toString() = "$namespace:$path"

    companion object {
        @JvmStatic
        fun fromNamespaceAndPath(namespace: String, path: String) = ResourceLocation(namespace, path)

        /** Parses `namespace:path`; a bare path takes the minecraft namespace. */
        @JvmStatic
        fun parse(id: String): ResourceLocation {
            val colon = id.indexOf(':')
            return if (colon < 0) ResourceLocation("minecraft", id) else ResourceLocation(id.substring(0, colon), id.substring(colon + 1))
        }
    }
}

/** A typed key naming one entry of a registry, such as a dimension. */
data class ResourceKey<T>(private val location: ResourceLocation) {
    fun location(): ResourceLocation = location
}
