// Stand-in for Minecraft's DebugRenderer: queues a filled box, moved by the pose's translation.
package net.minecraft.client.renderer.debug

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.world.phys.AABB

object DebugRenderer {
    @JvmStatic
    fun renderFilledBox(pose: PoseStack, buffer: MultiBufferSource.BufferSource, box: AABB, r: Float, g: Float, b: Float, a: Float) {
        val t = pose.translation()
        val moved = AABB(box.minX + t.x, box.minY + t.y, box.minZ + t.z, box.maxX + t.x, box.maxY + t.y, box.maxZ + t.z)
        buffer.queued += MultiBufferSource.Box(moved, r, g, b, a)
    }
}
