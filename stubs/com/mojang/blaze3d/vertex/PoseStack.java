// Stand-in for Mojang's PoseStack (not served here): the current model-view transform.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class PoseStack {
    /**
     * Stays the identity: this stub has no push, pop or translate.
     */
    private final Pose last = new Pose(new Matrix4f());

    public Pose last() {
        return last;
    }

    public record Pose(Matrix4f pose) {
    }
}
