// Stand-in for Minecraft's DamageSources (not served here).
package net.minecraft.world.damagesource;

public class DamageSources {
    /** The source /kill uses. */
    public DamageSource genericKill() {
        return new DamageSource("genericKill");
    }
}
