/*
 * Draws each chain link held in ClientChainData as a sagging strip of textured quads between two
 * players. renderChains resolves both players' tick-interpolated anchor points, makes them
 * camera-relative and passes them to renderBezierChain, which samples a quadratic curve and hands
 * each consecutive pair of points to emitSegmentQuad. Each quad is turned to face the camera and
 * returns a running U coordinate, so the texture flows across segment joins instead of restarting.
 */
package com.belrivia.mod.client.renderer;

import com.belrivia.mod.client.ClientChainData;
import com.belrivia.mod.config.ChainConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class ChainRenderer {

    private static final Identifier CHAIN_TEXTURE =
            Identifier.fromNamespaceAndPath("belrivia", "textures/misc/chain.png");

    private ChainRenderer() {}

    public static void renderChains(PoseStack poseStack,
                                    MultiBufferSource buffers,
                                    float partialTick,
                                    Vec3 cameraPos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        List<ClientChainData.GroupRenderData> groups = ClientChainData.getGroups();
        if (groups.isEmpty()) return;

        // One consumer, fetched once per call, serves every link, since all chains share the same
        // texture and render type.
        VertexConsumer buffer = buffers.getBuffer(RenderTypes.entityCutoutNoCull(CHAIN_TEXTURE));

        for (ClientChainData.GroupRenderData group : groups) {
            for (ClientChainData.LinkData link : group.getLinks()) {
                Vec3 a = getInterpolatedPos(mc, link.playerA, partialTick);
                Vec3 b = getInterpolatedPos(mc, link.playerB, partialTick);
                // A link is skipped when either player is not in the client level's player list.
                if (a == null || b == null) continue;

                // Subtract camera position for camera-relative coords
                a = a.subtract(cameraPos);
                b = b.subtract(cameraPos);

                renderBezierChain(poseStack.last().pose(), buffer, a, b,
                        ChainConfig.BEZIER_SEGMENTS, ChainConfig.CHAIN_SAG);
            }
        }
    }

    private static void renderBezierChain(Matrix4f matrix, VertexConsumer buffer,
                                          Vec3 a, Vec3 b, int segments, double sag) {
        // A quadratic curve only reaches halfway toward its control point, so at t = 0.5 the chain
        // hangs sag/2 below the straight line; with sag 1.0 the dip is 0.5 blocks.
        Vec3 mid = a.add(b).scale(0.5).add(0, -sag, 0);

        Vec3 prev = a;
        // Track accumulated distance so the UV scrolls continuously across the chain
        double accumulatedLength = 0.0;

        // prev starts at a and i starts at 1, so exactly `segments` quads are drawn, the last one
        // ending on b; a segment count of 0 draws nothing.
        for (int i = 1; i <= segments; i++) {
            float t = (float) i / segments;
            Vec3 curve = bezierPoint(a, mid, b, t);
            accumulatedLength = emitSegmentQuad(buffer, matrix, prev, curve, accumulatedLength);
            prev = curve;
        }
    }


    /** Writes a camera-facing quad for one segment. Returns the accumulated UV length so far. */
    private static double emitSegmentQuad(VertexConsumer buffer, Matrix4f matrix,
                                          Vec3 start, Vec3 end,
                                          double uvStart) {
        Vec3 segment = end.subtract(start);
        double segLen = segment.length();
        // Coincident points are skipped before the division by the length below, and the UV offset
        // is passed through unchanged.
        if (segLen < 1.0e-6) return uvStart;

        Vec3 forward = segment.scale(1.0 / segLen);
        // After the camera subtraction the camera sits at the origin, so the direction to it is
        // the negated start point; world up is the fallback when the start is at the camera.
        Vec3 toCamera = start.scale(-1.0);
        if (toCamera.lengthSqr() < 1.0e-6) {
            toCamera = new Vec3(0.0, 1.0, 0.0);
        } else {
            toCamera = toCamera.normalize();
        }

        // The width axis is perpendicular to both the chain and the view direction, so the strip
        // faces the camera; when the chain points straight at the camera the cross product
        // vanishes, and world up, then the X axis, are used instead.
        Vec3 right = forward.cross(toCamera);
        if (right.lengthSqr() < 1.0e-6) {
            right = forward.cross(new Vec3(0.0, 1.0, 0.0));
            if (right.lengthSqr() < 1.0e-6) {
                right = new Vec3(1.0, 0.0, 0.0);
            }
        }
        // 0.075 on each side of the centre line gives a strip 0.15 blocks wide.
        right = right.normalize().scale(0.075);

        Vec3 v1 = start.add(right);
        Vec3 v2 = start.subtract(right);
        Vec3 v3 = end.subtract(right);
        Vec3 v4 = end.add(right);

        // The texture repeats twice per block of chain length; the factor controls tile density.
        float u0 = (float) uvStart;
        // Example: a 0.5-block segment starting at u = 1.0 spans u 1.0 to 2.0, and the returned
        // 2.0 is where the next segment starts.
        float u1 = (float) (uvStart + segLen * 2.0);

        // v is 0 along the +right edge and 1 along the −right edge, at both ends of the segment.
        putVertex(buffer, matrix, v1, u0, 0.0f);
        putVertex(buffer, matrix, v2, u0, 1.0f);
        putVertex(buffer, matrix, v3, u1, 1.0f);
        putVertex(buffer, matrix, v4, u1, 0.0f);

        return uvStart + segLen * 2.0;
    }


    private static void putVertex(VertexConsumer buffer, Matrix4f matrix,
                                  Vec3 pos, float u, float v) {
        buffer.addVertex(matrix, (float) pos.x, (float) pos.y, (float) pos.z)
                // Pure white vertex color leaves the texture untinted
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setUv1(0, 10)
                .setUv2(0xF000F0, 0)
                .setNormal(0.0f, 1.0f, 0.0f);
    }


    private static Vec3 bezierPoint(Vec3 a, Vec3 m, Vec3 b, float t) {
        double u = 1.0 - t;
        return new Vec3(
                u * u * a.x + 2 * u * t * m.x + (double) t * t * b.x,
                u * u * a.y + 2 * u * t * m.y + (double) t * t * b.y,
                u * u * a.z + 2 * u * t * m.z + (double) t * t * b.z
        );
    }


    private static Vec3 getInterpolatedPos(Minecraft mc, UUID playerId, float partialTick) {
        if (mc.level == null) return null;
        for (Player player : mc.level.players()) {
            if (player.getUUID().equals(playerId)) {
                // partialTick blends the last-tick position with the current one; for a player
                // whose bounding height is 1.8, the Y anchor sits 1.26 above the feet.
                double x = Mth.lerp(partialTick, player.xOld, player.getX());
                // Float the anchor point to chest/torso height (70% of player height)
                double y = Mth.lerp(partialTick, player.yOld, player.getY()) + (player.getBbHeight() * 0.7); 
                double z = Mth.lerp(partialTick, player.zOld, player.getZ());
                return new Vec3(x, y, z);
            }
        }
        return null;
    }
}
