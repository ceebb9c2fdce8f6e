// Stand-in for Mojang's BufferBuilder (not served here): keeps each vertex it is given, moved by the pose matrix.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Keeps each vertex as an object in a public list, where Minecraft's BufferBuilder writes vertex
 * data into a byte buffer in a vertex format.
 */
public class BufferBuilder implements VertexConsumer {

    public static final class Vertex {
        public final Vector3f position;
        public int color;
        public float u;
        public float v;
        public int overlay;
        public int light;
        public Vector3f normal;

        Vertex(Vector3f position) {
            this.position = position;
        }
    }

    public final List<Vertex> vertices = new ArrayList<>();

    private Vertex last() {
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices.add(new Vertex(pose.transformPosition(x, y, z, new Vector3f())));
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        last().color = alpha << 24 | red << 16 | green << 8 | blue;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        last().overlay = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        last().light = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        last().normal = new Vector3f(x, y, z);
        return this;
    }
}
