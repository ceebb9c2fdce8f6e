// Stand-in for Minecraft's DeltaTracker (not served here): how far the frame is into the next tick.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
