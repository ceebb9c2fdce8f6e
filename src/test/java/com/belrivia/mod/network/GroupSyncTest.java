/*
 * Tests the path from server groups to ClientChainData. It checks the round trip of both packet
 * types through their STREAM_CODECs, and that applySync skips links with out-of-range indices.
 */
package com.belrivia.mod.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belrivia.mod.ChainWorld;
import com.belrivia.mod.chain.ChainLink;
import com.belrivia.mod.client.ClientChainData;
import com.belrivia.mod.network.packets.PullRopeStatePacket;
import com.belrivia.mod.network.packets.SyncGroupDataPacket;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class GroupSyncTest extends ChainWorld {

    @Test
    void aChangeReachesTheClientAsLinearLinks() {
        type(alice, "/chain add Alice Bob");
        type(alice, "/chain add Bob Carol");
        ClientChainData.GroupRenderData group = ClientChainData.getGroups().get(0);
        assertEquals(List.of(alice.getUUID(), bob.getUUID(), carol.getUUID()), group.players);
        assertEquals(0xE74C3C, group.color);
        // Links arrive on the client as index pairs into players. Converting them through
        // ChainLink makes the comparison ignore order within each pair.
        assertEquals(List.of(new ChainLink(alice.getUUID(), bob.getUUID()), new ChainLink(bob.getUUID(), carol.getUUID())),
                group.getLinks().stream().map(l -> new ChainLink(l.playerA, l.playerB)).toList());
    }

    @Test
    void packetsSurviveTheirCodecs() {
        UUID target = UUID.randomUUID();
        // All three packets go into one buffer and are decoded in the same order, so each decode
        // must consume exactly the bytes its encode wrote.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        PullRopeStatePacket.STREAM_CODEC.encode(buf, new PullRopeStatePacket(true, target));
        // A released packet with a null target must still encode and decode to a null target.
        PullRopeStatePacket.STREAM_CODEC.encode(buf, new PullRopeStatePacket(false, null));
        SyncGroupDataPacket.STREAM_CODEC.encode(buf, new SyncGroupDataPacket(List.of(
                new SyncGroupDataPacket.GroupData(3, 0x3498DB, List.of(target, alice.getUUID()), List.of(new int[]{1, 0})))));

        PullRopeStatePacket pulling = PullRopeStatePacket.STREAM_CODEC.decode(buf);
        assertEquals(target, pulling.getTargetPlayerId());
        PullRopeStatePacket released = PullRopeStatePacket.STREAM_CODEC.decode(buf);
        assertFalse(released.isPulling());
        assertNull(released.getTargetPlayerId());
        SyncGroupDataPacket.GroupData group = SyncGroupDataPacket.STREAM_CODEC.decode(buf).getGroups().get(0);
        // The three fields are wrapped in lists to compare them at once. The int[] link needs
        // assertArrayEquals because arrays compare by identity.
        assertEquals(List.of(3, 0x3498DB, List.of(target, alice.getUUID())), List.of(group.groupId, group.color, group.players));
        assertArrayEquals(new int[]{1, 0}, group.links.get(0));
    }

    @Test
    void badLinkIndicesAreSkipped() {
        // There are two players, so index 2 is out of range and -1 is negative. Only {1, 0}
        // survives, and its first index, Bob, stays playerA.
        ClientChainData.applySync(List.of(new SyncGroupDataPacket.GroupData(1, 0, List.of(alice.getUUID(), bob.getUUID()),
                List.of(new int[]{0, 2}, new int[]{-1, 1}, new int[]{1, 0}))));
        List<ClientChainData.LinkData> links = ClientChainData.getGroups().get(0).getLinks();
        assertEquals(1, links.size());
        assertEquals(bob.getUUID(), links.get(0).playerA);
    }
}
