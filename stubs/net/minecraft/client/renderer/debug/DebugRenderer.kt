// Stand-in for Minecraft's DebugRenderer: queues a filled box, moved by the pose's translation.
package net.minecraft.client.renderer.debug

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.world.phys.AABB

object DebugRenderer {
    @JvmStatic
    fun renderFilledBox(pose: PoseStack, buffer: MultiBufferSource.BufferSource, minX: Double, minY: Double, minZ: Double, maxX: Double, maxY: Double, maxZ: Double, r: Float, g: Float, b: Float, a: Float) {
        val t = pose.translation()
        buffer.queued += MultiBufferSource.Box(AABB(minX + t.x, minY + t.y, minZ + t.z, maxX + t.x, maxY + t.y, maxZ + t.z), r, g, b, a)
    }
}
