// Stand-in for Mojang's InputConstants: the kinds of input a key mapping reads.
package com.mojang.blaze3d.platform

class InputConstants {
    /** KEYSYM: a keyboard key by its GLFW key code. */
    enum class Type { KEYSYM }
}
