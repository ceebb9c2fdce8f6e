package com.belrivia.mod.client;

import com.belrivia.mod.client.renderer.ChainRenderer;
import com.belrivia.mod.network.packets.PullRopeStatePacket;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Client-only gameplay event handler — registered only on the client JVM.
 *
 * <h3>Render pipeline</h3>
 * {@link #onRenderLevel} fires on the <em>render thread</em> and draws every
 * active chain group via {@link ChainRenderer}.
 *
 * <h3>Pull rope</h3>
 * While the pull key is held, the current pull target is sent to the
 * server every tick.
 */
public final class ClientEventHandler {

    // ── Pull-rope key binding ──────────────────────────────────────────────
    /**
     * The F key pulls the targeted player.
     *
     * The category is registered under the identifier
     * "belrivia:controls".
     */
    private static final KeyMapping PULL_KEY = new KeyMapping(
        "key.belrivia.pull_rope",
        InputConstants.Type.KEYSYM,
        InputConstants.KEY_F,
        KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("belrivia", "controls")));

    /** Pulling state most recently sent to the server. */
    private static boolean pullingStateSent = false;
    /** Last player we asked the server to pull (null when not pulling). */
    private static UUID lastTargetSent = null;

    // ─────────────────────────────────────────────────────────────────────
    //  Key bindings registration (mod bus, client only)
    // ─────────────────────────────────────────────────────────────────────

    private ClientEventHandler() {}

    /**
     * Called on the mod bus to register key bindings.
     *
     * Registered in {@link com.belrivia.mod.BelriViaMod}
     * via {@code modEventBus.addListener(ClientEventHandler::onRegisterKeyMappings)}.
     */
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(PULL_KEY);
    }

    // ─────────────────────────────────────────────────────────────────────
    //  Render handler
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Fires once per frame after entities are rendered and draws the chains.
     *
     * <p>The camera position comes from
     * {@code CameraRenderState.pos} via
     * {@code event.getLevelRenderState()}.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent.AfterEntities event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level, for example on the title screen, there is nothing to draw
        // against.
        if (mc.level == null) return;

        PoseStack          pose         = event.getPoseStack();
        MultiBufferSource  bufferSource = mc.renderBuffers().bufferSource();
        float              partialTick  = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);

        // cameraRenderState.pos holds the point in 3-D space the
        // camera occupies this frame.
        Vec3 cameraPos = event.getLevelRenderState().cameraRenderState.pos;

        // Positions are passed relative to the camera, so drawing uses cameraPos together with the
        // partial tick for interpolation.
        ChainRenderer.renderChains(pose, bufferSource, partialTick, cameraPos);
    }

    /**
     * Fires when the local player disconnects from the current world.
     * Clears stale group data so the renderer doesn't draw chains from a
     * previous session when joining a new server.
     */
    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientChainData.clear();
        // Resetting this means the next session does not start by sending a release packet for a
        // pull that never happened there.
        pullingStateSent = false;
        lastTargetSent = null;
    }

    // ─────────────────────────────────────────────────────────────────────
    //  Pull-rope key handler
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Fires at the end of every client tick.
     *
     * <p>We poll the key state: while the key is held a packet is sent every
     * tick with the current target, and one final packet is sent when the
     * key is released.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        boolean currentlyPulling = PULL_KEY.isDown();
        // The target search runs only while the key is held; the release packet always carries a
        // null target.
        UUID target = currentlyPulling ? findTargetPlayer(mc, mc.player) : null;

        // Worked sequence: pressing sends true, every held tick sends true again with a fresh
        // target, and releasing sends false once. While idle, nothing is sent.
        boolean shouldSend = (currentlyPulling != pullingStateSent);
        if (currentlyPulling) {
            shouldSend = true; // Keep syncing crosshair target while key is held.
        }
        if (shouldSend) {
            ClientPacketDistributor.sendToServer(
                    new PullRopeStatePacket(currentlyPulling, target));
            pullingStateSent = currentlyPulling;
            lastTargetSent = target;
        }
    }

    /**
     * Finds the best pull target.
     * 1) Uses vanilla's client crosshair hit if present.
     * 2) Falls back to the remote player closest to the local player's view ray.
     */
    private static UUID findTargetPlayer(Minecraft mc, LocalPlayer localPlayer) {
        // An entity under the crosshair takes precedence over the cone search, even if it is
        // farther than the cone's range.
        if (mc.hitResult instanceof EntityHitResult hit &&
                hit.getEntity() instanceof RemotePlayer directTarget) {
            return directTarget.getUUID();
        }

        Vec3 eyePos = localPlayer.getEyePosition();
        Vec3 look = localPlayer.getLookAngle().normalize();
        // Eye-to-eye distance in blocks; players farther away are ignored.
        double maxDistance = 12.0;
        // The dot product of two unit vectors is the cosine of the angle between them. A player
        // straight ahead scores 1.0, and only players within about 15 degrees score above this
        // threshold.
        double bestScore = 0.965; // ~15 degree cone.
        UUID bestTarget = null;

        for (RemotePlayer other : mc.level.players().stream()
                .filter(RemotePlayer.class::isInstance)
                .map(RemotePlayer.class::cast)
                .toList()) {
            Vec3 toOther = other.getEyePosition().subtract(eyePos);
            double distance = toOther.length();
            // A near-zero distance would make the division below blow up, so such players are
            // skipped.
            if (distance > maxDistance || distance < 1.0e-6) {
                continue;
            }

            Vec3 dirToOther = toOther.scale(1.0 / distance);
            double score = look.dot(dirToOther);
            // The strict comparison keeps the first player found when two score the same.
            if (score > bestScore) {
                bestScore = score;
                bestTarget = other.getUUID();
            }
        }

        return bestTarget;
    }
}
