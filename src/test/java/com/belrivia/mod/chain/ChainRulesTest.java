/*
 * Tests the chain data rules without starting a world. It covers ChainManager's joining, merging,
 * removal, lookup and colour cycling, ChainLink's canonical order and partner lookup, and
 * ChainGroup's two link layouts. The Manager tests share the ChainManager singleton, so each one
 * resets it before and after. The UUIDs a to e differ only in their low bits, so a compares
 * smallest and e largest.
 */
package com.belrivia.mod.chain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class ChainRulesTest {
    private final UUID a = new UUID(0, 1);
    private final UUID b = new UUID(0, 2);
    private final UUID c = new UUID(0, 3);
    private final UUID d = new UUID(0, 4);
    private final UUID e = new UUID(0, 5);

    @Nested
    class Manager {
        private ChainManager manager;

        @BeforeEach
        void fresh() {
            // Reset comes before getInstance so the test never sees groups left over from an
            // earlier test.
            ChainManager.reset();
            manager = ChainManager.getInstance();
        }

        @AfterEach
        void leaveNoGroups() {
            ChainManager.reset();
        }

        @Test
        void aFreePlayerJoinsTheOthersGroup() {
            ChainGroup group = manager.linkPlayers(a, b).orElseThrow();
            // c is free and b is chained, so c joins b's existing group and is appended after a
            // and b.
            assertEquals(Optional.of(group), manager.linkPlayers(c, b));
            assertEquals(List.of(a, b, c), group.getPlayers());
        }

        @Test
        void twoGroupsMergeIntoTheLarger() {
            // Group {a, b} has 2 players and {c, d, e} has 3. Linking a with e keeps the larger
            // group, with its players first and a and b appended, giving c, d, e, a, b.
            manager.linkPlayers(a, b);
            ChainGroup larger = manager.linkPlayers(c, d).orElseThrow();
            manager.linkPlayers(e, d);
            assertEquals(Optional.of(larger), manager.linkPlayers(a, e));
            assertEquals(1, manager.getGroupCount());
            assertEquals(List.of(c, d, e, a, b), larger.getPlayers());
            // After the merge b must map to the larger group, so the lookup for the absorbed
            // players is rewritten.
            assertEquals(Optional.of(larger), manager.getGroupForPlayer(b));
        }

        @Test
        void removalDissolvesAGroupUnderTwoAndReportsUnchainedPlayers() {
            int groupId = manager.linkPlayers(a, b).orElseThrow().getGroupId();
            // removePlayer returns the id of the group left. A pair falls under two members and
            // dissolves, which frees b too. Removing someone who is in no group gives -1.
            assertEquals(groupId, manager.removePlayer(a));
            assertFalse(manager.isChained(b));
            assertEquals(0, manager.getGroupCount());
            assertEquals(-1, manager.removePlayer(a));
        }

        @Test
        void addingRefusesChainedPlayersAndMissingGroups() {
            manager.linkPlayers(a, b);
            int empty = manager.createGroup().getGroupId();
            // a is already chained, so it is refused even for an empty group. empty + 1 names no
            // group, because none was created after it.
            assertFalse(manager.addPlayerToGroup(a, empty));
            assertFalse(manager.addPlayerToGroup(c, empty + 1));
            assertTrue(manager.addPlayerToGroup(c, empty));
        }

        @Test
        void coloursCycleThroughThePalette() {
            int first = manager.createGroup().getColor();
            for (int i = 0; i < 11; i++) manager.createGroup();
            // The first group and the thirteenth (1 + 11 + 1 created) must share a colour, which
            // holds when the palette repeats every 12 groups.
            assertEquals(first, manager.createGroup().getColor());
        }
    }

    @Test
    void linksKeepACanonicalOrderAndNameThePartner() {
        // Built as (b, a), the link still has playerA == a and equals (a, b). A UUID outside the
        // link gets a null partner.
        ChainLink link = new ChainLink(b, a);
        assertEquals(new ChainLink(a, b), link);
        assertEquals(a, link.playerA);
        assertEquals(b, link.getPartner(a));
        assertNull(link.getPartner(c));
    }

    @Test
    void groupsBuildLinearAndFullMeshLinks() {
        ChainGroup group = new ChainGroup(1, 0);
        List.of(a, b, c, d).forEach(group::addPlayer);
        // With four players in join order, linear links join only neighbours (3 links). The full
        // mesh joins every pair, 4 * 3 / 2 = 6 links, and finds (d, a) because a link ignores
        // argument order.
        assertEquals(List.of(new ChainLink(a, b), new ChainLink(b, c), new ChainLink(c, d)), group.getLinearLinks());
        assertEquals(6, group.getFullMeshLinks().size());
        assertTrue(group.getFullMeshLinks().contains(new ChainLink(d, a)));
    }
}
