// Stand-in for Minecraft's RenderBuffers and MultiBufferSource: queues boxes until a batch ends.
package net.minecraft.client.renderer

import net.minecraft.world.phys.AABB

/** The client's buffers. */
class RenderBuffers {
    private val bufferSource = MultiBufferSource.BufferSource()

    fun bufferSource() = bufferSource
}

/** Where geometry is queued. */
interface MultiBufferSource {
    /** A filled box in camera space and its colour. */
    data class Box(val box: AABB, val r: Float, val g: Float, val b: Float, val a: Float)

    /** Queues boxes; [endBatch] moves them to [drawn], which the host reads and clears. */
    class BufferSource : MultiBufferSource {
        val queued: MutableList<Box> = ArrayList()
        val drawn: MutableList<Box> = ArrayList()

        fun endBatch() {
            drawn += queued
            queued.clear()
        }
    }
}
