// Stand-in for NeoForge's @Mod: marks a mod's entry class with its mod id; kept at runtime for the loader.
package net.neoforged.fml.common

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Mod(val value: String)
