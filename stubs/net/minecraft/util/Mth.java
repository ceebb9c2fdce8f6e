// Stand-in for Minecraft's Mth (not served here).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
