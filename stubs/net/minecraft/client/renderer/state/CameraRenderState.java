// Stand-in for Minecraft's CameraRenderState (not served here).
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    /** Where the camera is this frame. */
    public Vec3 pos = Vec3.ZERO;
}
