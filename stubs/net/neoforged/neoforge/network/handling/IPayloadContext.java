// Stand-in for NeoForge's payload handling (not served here): where a received payload is handled.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Runs the task on the receiving side's main thread. */
    void enqueueWork(Runnable task);

    /** The receiving client's player, or on the server the player who sent the payload. */
    Player player();
}
