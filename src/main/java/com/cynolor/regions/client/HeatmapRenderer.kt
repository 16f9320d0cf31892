package com.cynolor.regions.client

import com.cynolor.regions.common.HeatScale
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.debug.DebugRenderer
import net.minecraft.core.BlockPos
import net.minecraft.world.phys.AABB
import net.neoforged.neoforge.client.event.RenderLevelStageEvent

/**
 * Draws the structure-health heat map: every sampled block as a translucent cube tinted by
 * [HeatScale] according to its durability. Hooks [RenderLevelStageEvent] at
 * AFTER_TRANSLUCENT_BLOCKS and uses DebugRenderer.renderFilledBox for the cubes.
 */
object HeatmapRenderer {
    /** Fill opacity. */
    private const val FILL_ALPHA = 0.45f

    /** Amount each unit cube is grown per side. */
    private const val INFLATE = 0.002

    fun render(event: RenderLevelStageEvent) {
        // The event fires for every stage. Draw once, after translucent blocks, so the cubes blend
        // over water and glass.
        if (event.stage != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return
        if (!HeatmapClient.enabled) return
        val sample = HeatmapClient.sample()
        if (sample.isEmpty()) return

        val mc = Minecraft.getInstance()
        if (mc.player == null || mc.level == null) return

        val cam = event.camera.position
        val pose = event.poseStack
        val bufferSource = mc.renderBuffers().bufferSource()

        // This must pair with popPose, or later stages inherit the camera translation.
        pose.pushPose()
        // World-space geometry, camera-relative.
        pose.translate(-cam.x, -cam.y, -cam.z)

        for (bh in sample) {
            val pos = BlockPos.of(bh.packedPos)
            // Unbreakable blocks take the colour HeatScale gives for FULL, whatever their stored
            // durability.
            val color = HeatScale.color(if (bh.unbreakable) HeatScale.FULL else bh.durability)
            // The colour is 0xRRGGBB. For example, 0xFF8000 gives r=1.0, g≈0.502, b=0.
            val r = ((color shr 16) and 0xFF) / 255f
            val g = ((color shr 8) and 0xFF) / 255f
            val b = (color and 0xFF) / 255f
            // INFLATE grows each side by 0.002, giving 1.004-wide cubes spanning -0.002 to 1.002.
            // The faces sit just outside the block faces and do not z-fight with them.
            // The coordinate overload draws in the pose's space; the AABB one would take the
            // camera off a second time.
            val box = AABB(pos).inflate(INFLATE)
            DebugRenderer.renderFilledBox(pose, bufferSource, box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ, r, g, b, FILL_ALPHA)
        }

        pose.popPose()
        // Flush the queued boxes now, after the pose has been restored.
        bufferSource.endBatch()
    }
}
