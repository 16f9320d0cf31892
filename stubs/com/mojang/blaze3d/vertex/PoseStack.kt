// Stand-in for Mojang's PoseStack: a stack of translations that geometry is moved by.
package com.mojang.blaze3d.vertex

import net.minecraft.world.phys.Vec3

class PoseStack {
    private val stack = ArrayDeque(listOf(Vec3(0.0, 0.0, 0.0)))

    fun pushPose() = stack.addLast(stack.last())

    fun popPose() {
        stack.removeLast()
    }

    fun translate(x: Double, y: Double, z: Double) {
        val t = stack.removeLast()
        stack.addLast(Vec3(t.x + x, t.y + y, t.z + z))
    }

    /** The current pose's translation. */
    fun translation(): Vec3 = stack.last()
}
