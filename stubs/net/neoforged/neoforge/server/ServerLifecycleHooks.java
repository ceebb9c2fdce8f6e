// Stand-in for NeoForge's ServerLifecycleHooks (not served here): the running server, or null.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Called by the stand-in server as it starts (the server) and stops (null). */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
