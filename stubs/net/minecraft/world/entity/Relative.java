// Stand-in for Minecraft's Relative (not served here): teleport coordinates taken relative to the current ones.
package net.minecraft.world.entity;

public enum Relative {
    X,
    Y,
    Z
}
