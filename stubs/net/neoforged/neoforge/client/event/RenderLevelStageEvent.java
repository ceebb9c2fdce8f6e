// Stand-in for NeoForge's RenderLevelStageEvent (not served here): a stage of drawing the level.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.LevelRenderState;
import net.neoforged.bus.api.Event;

/**
 * Carries only the pose stack and render state here; NeoForge's event also gives the level
 * renderer.
 */
public abstract class RenderLevelStageEvent extends Event {
    private final PoseStack poseStack;
    private final LevelRenderState levelRenderState;

    protected RenderLevelStageEvent(PoseStack poseStack, LevelRenderState levelRenderState) {
        this.poseStack = poseStack;
        this.levelRenderState = levelRenderState;
    }

    public PoseStack getPoseStack() { return poseStack; }
    public LevelRenderState getLevelRenderState() { return levelRenderState; }

    /** After the entities are drawn. */
    public static class AfterEntities extends RenderLevelStageEvent {
        public AfterEntities(PoseStack poseStack, LevelRenderState levelRenderState) {
            super(poseStack, levelRenderState);
        }
    }
}
