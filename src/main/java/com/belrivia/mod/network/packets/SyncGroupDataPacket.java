/*
 * Server-to-client payload carrying a snapshot of chain groups: for each group an id, a colour,
 * the ordered player UUIDs and links as index pairs into that list. It is encoded on the server
 * and decoded on the client. handle then passes the decoded groups to the client chain data;
 * NetworkHandler runs it through enqueueWork so it happens on the client main thread.
 */
package com.belrivia.mod.network.packets;

import com.belrivia.mod.client.ClientChainData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Synchronizes chain group data from server to client for rendering.
 * Direction: Server → Client
 */
public class SyncGroupDataPacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncGroupDataPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("belrivia", "sync_group_data"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncGroupDataPacket> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    buf -> decode(buf));

    // ─── Data model ─────────────────────────────────────────────────────────

    public static final class GroupData {
        public final int groupId;
        public final int color;
        /** Ordered list of player UUIDs in the group. */
        public final List<UUID> players;
        /** Chain links as pairs of indices into 'players'. */
        public final List<int[]> links;

        /**
         * The lists are stored as passed, without copying, so the caller must not change them
         * after the packet is built.
         */
        public GroupData(int groupId, int color, List<UUID> players, List<int[]> links) {
            this.groupId = groupId;
            this.color = color;
            this.players = players;
            this.links = links;
        }
    }

    public final List<GroupData> groups;

    public SyncGroupDataPacket(List<GroupData> groups) {
        this.groups = groups;
    }

    // ─── Encoding / Decoding ─────────────────────────────────────────────────

    public static SyncGroupDataPacket decode(FriendlyByteBuf buf) {
        // Each count is read before its list so decode can size and fill it; the order here
        // mirrors encode exactly, and any change has to be made on both sides.
        int numGroups = buf.readInt();
        List<GroupData> groups = new ArrayList<>(numGroups);

        for (int i = 0; i < numGroups; i++) {
            int groupId = buf.readInt();
            int color   = buf.readInt();

            int numPlayers = buf.readInt();
            List<UUID> players = new ArrayList<>(numPlayers);
            for (int p = 0; p < numPlayers; p++) {
                players.add(buf.readUUID());
            }

            int numLinks = buf.readInt();
            List<int[]> links = new ArrayList<>(numLinks);
            for (int l = 0; l < numLinks; l++) {
                // Each link takes two ints, read as its first and then its second player index.
                links.add(new int[]{buf.readInt(), buf.readInt()});
            }

            groups.add(new GroupData(groupId, color, players, links));
        }

        return new SyncGroupDataPacket(groups);
    }

    public void encode(FriendlyByteBuf buf) {
        // Layout is the group count, then for each group its id, colour, player count, UUIDs at 16
        // bytes each, link count and index pairs; e.g. one group of three players and two links
        // takes 4 + 4 + 4 + 4 + 48 + 4 + 16 = 84 bytes.
        buf.writeInt(groups.size());
        for (GroupData g : groups) {
            buf.writeInt(g.groupId);
            buf.writeInt(g.color);

            buf.writeInt(g.players.size());
            for (UUID uuid : g.players) {
                buf.writeUUID(uuid);
            }

            buf.writeInt(g.links.size());
            for (int[] link : g.links) {
                buf.writeInt(link[0]);
                buf.writeInt(link[1]);
            }
        }
    }

    // ─── Client-side handler ─────────────────────────────────────────────────

    /** Invoked on the client main thread. Applies the data to ClientChainData. */
    public void handle() {
        // Passes the decoded groups to ClientChainData; this runs inside the work that the payload
        // handler queued.
        ClientChainData.applySync(groups);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public List<GroupData> getGroups() { return groups; }
}
