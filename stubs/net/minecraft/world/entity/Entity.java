// Stand-in for Minecraft's Entity (not served here): a thing in a level with position, motion and rotation.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected Level level;
    private final UUID uuid;
    private final Component name;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;

    /** Where the entity stood at the start of the tick, for interpolation. */
    public double xOld, yOld, zOld;
    /** Set when the server changed the motion, so it is sent to the client. */
    public boolean hurtMarked;

    protected Entity(Level level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = Component.literal(name);
    }

    public UUID getUUID() { return uuid; }
    public Component getName() { return name; }
    public Level level() { return level; }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public float getBbHeight() { return 1.8F; }

    public Vec3 getEyePosition() {
        return position.add(0, 1.62, 0);
    }

    /** The unit vector the entity looks along, from its yaw and pitch. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void teleportTo(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        teleportTo(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** Start of a tick: the current position becomes the old one. */
    public void setOldPos() {
        xOld = getX();
        yOld = getY();
        zOld = getZ();
    }

    /** Takes over another entity's position, old position and rotation (the client following the server). */
    public void copyPosition(Entity other) {
        moveTo(other.getX(), other.getY(), other.getZ(), other.yRot, other.xRot);
        xOld = other.xOld;
        yOld = other.yOld;
        zOld = other.zOld;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }
}
