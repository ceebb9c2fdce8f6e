// Stand-in for NeoForge's ClientPacketDistributor (not served here): client to the integrated server,
// where the sender is the server player with the client player's UUID.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.deliver(false, payload, ServerLifecycleHooks.getCurrentServer().getPlayerList()
                .getPlayer(Minecraft.getInstance().player.getUUID()));
    }
}
