/*
 * Tests the server event listeners with the ChainWorld players. A death spreads to the rest of the
 * group, a dimension change brings the group along, a logout drops the player from the group, and
 * stopping the server clears all groups.
 */
package com.belrivia.mod.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.belrivia.mod.ChainWorld;
import com.belrivia.mod.chain.ChainManager;
import com.belrivia.mod.client.ClientChainData;

import java.util.List;

import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class ServerEventsTest extends ChainWorld {

    @Test
    void aDeathTakesTheGroupAlongMovingThoseInTheSameLevel() {
        // Carol goes to the Nether at x = 16 before the chain is made. Bob starts at x = 8 in
        // Alice's level. After Alice dies, Bob is expected at Alice's x = 0 and Carol still at 16.
        toNether(carol, 16);
        type(null, "/chain add Alice Bob");
        type(null, "/chain add Bob Carol");
        alice.hurt(alice.damageSources().genericKill(), Float.MAX_VALUE);
        assertFalse(bob.isAlive());
        assertFalse(carol.isAlive());
        assertEquals(0, bob.getX());
        assertEquals(16, carol.getX());
    }

    @Test
    void aDimensionChangeTakesTheGroupToTheSameSpot() {
        type(null, "/chain add Alice Bob");
        type(null, "/chain add Bob Carol");
        // Alice goes to the Nether at x = 100. Bob and Carol must end up in the same level at the
        // same x.
        toNether(alice, 100);
        for (var member : List.of(bob, carol)) {
            assertSame(server.getLevel(Level.NETHER), member.level());
            assertEquals(100, member.getX());
        }
    }

    @Test
    void loggingOutLeavesTheGroupAndSyncsClients() {
        type(null, "/chain add Alice Bob");
        // Bob's logout leaves Alice alone, so the group dissolves and the client's groups are
        // cleared by a sync.
        server.getPlayerList().remove(bob);
        assertEquals(0, ChainManager.getInstance().getGroupCount());
        assertEquals(List.of(), ClientChainData.getGroups());
    }

    @Test
    void stoppingTheServerResetsAllGroups() {
        type(null, "/chain group create");
        server.stop();
        assertEquals(0, ChainManager.getInstance().getGroupCount());
    }
}
