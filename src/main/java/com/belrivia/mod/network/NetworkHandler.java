/*
 * Wires the mod's two payloads into NeoForge networking and builds the server-to-client group
 * snapshot. Incoming pull-rope packets become physics state keyed by the sender's UUID, taken from
 * the network context. Group snapshots are built from every chain group and sent either to all
 * players or to a single player.
 */
package com.belrivia.mod.network;

import com.belrivia.mod.chain.ChainGroup;
import com.belrivia.mod.chain.ChainLink;
import com.belrivia.mod.chain.ChainManager;
import com.belrivia.mod.config.ChainConfig;
import com.belrivia.mod.network.packets.PullRopeStatePacket;
import com.belrivia.mod.network.packets.SyncGroupDataPacket;
import com.belrivia.mod.physics.PhysicsHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Registers all mod packets using the NeoForge payload system.
 */
public final class NetworkHandler {

    private NetworkHandler() {}

    // ─── Registration ────────────────────────────────────────────────────────

    public static void register(IEventBus modEventBus) {
        // RegisterPayloadHandlersEvent fires on the mod bus — no SubscribeEvent needed
        modEventBus.addListener(NetworkHandler::onRegisterPayloadHandlers);
    }

    /** Registers the payload types with protocol version "1". */
    private static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Server → Client: group data sync
        event.registrar("1").playToClient(
                SyncGroupDataPacket.TYPE,
                SyncGroupDataPacket.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(payload::handle)
        );

        // Client → Server: pull-rope state
        event.registrar("1").playToServer(
                PullRopeStatePacket.TYPE,
                PullRopeStatePacket.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        PhysicsHandler.setPlayerPulling(
                                context.player().getUUID(),
                                payload.isPulling(),
                                payload.getTargetPlayerId()
                        ))
        );
    }

    // ─── Server → Client sync helpers ────────────────────────────────────────

    /** Sends updated group data to ALL online players. */
    public static void syncAllGroups(MinecraftServer server) {
        // Every online player receives one snapshot built from all groups as they stand at the
        // moment of the call.
        PacketDistributor.sendToAllPlayers(
                buildSyncPacket(ChainManager.getInstance().getAllGroups()));
    }

    /** Sends all active groups to a specific (usually newly joined) player. */
    public static void syncToPlayer(ServerPlayer player) {
        // The same full snapshot as the broadcast, so a single player can be brought up to date
        // without resending it to everyone.
        PacketDistributor.sendToPlayer(
                player,
                buildSyncPacket(ChainManager.getInstance().getAllGroups()));
    }

    /**
     * Converts groups to wire form: each link becomes a pair of positions in that group's player
     * list, so the packet carries each UUID only once.
     */
    private static SyncGroupDataPacket buildSyncPacket(Collection<ChainGroup> groups) {
        // The mode is upper-cased, so "full_mesh" also selects the full mesh; any value other than
        // FULL_MESH falls back to linear links.
        String renderMode = ChainConfig.RENDERING_MODE.toUpperCase();
        List<SyncGroupDataPacket.GroupData> dataList = new ArrayList<>();

        for (ChainGroup group : groups) {
            // Groups with fewer than two players have no link to draw and are left out of the
            // packet.
            if (group.size() < 2) continue;
            List<UUID> players = group.getPlayers();

            List<ChainLink> links = "FULL_MESH".equals(renderMode)
                    ? group.getFullMeshLinks()
                    : group.getLinearLinks();

            List<int[]> linkIndices = new ArrayList<>();
            for (ChainLink link : links) {
                // indexOf gives the first position of each endpoint; e.g. players [A, B, C] and a
                // link B–C becomes {1, 2}.
                int iA = players.indexOf(link.playerA);
                int iB = players.indexOf(link.playerB);
                // A link whose endpoint is not in the player list is dropped instead of being sent
                // with -1.
                if (iA >= 0 && iB >= 0) linkIndices.add(new int[]{iA, iB});
            }

            dataList.add(new SyncGroupDataPacket.GroupData(
                    group.getGroupId(), group.getColor(), players, linkIndices));
        }

        return new SyncGroupDataPacket(dataList);
    }
}
