// Stand-in for Mojang's VertexConsumer (not served here).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Declares six abstract methods; Minecraft's has more.
 */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);
    VertexConsumer setColor(int red, int green, int blue, int alpha);
    VertexConsumer setUv(float u, float v);
    VertexConsumer setUv1(int u, int v);
    VertexConsumer setUv2(int u, int v);
    VertexConsumer setNormal(float x, float y, float z);
}
