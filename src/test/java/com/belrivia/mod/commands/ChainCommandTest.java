/*
 * Runs each /chain subcommand through type() and checks the reply text, the ChainManager state,
 * and the client's copy of the groups. The client's copy shows whether each change was synced.
 * Alice is an operator because she is the first player, and a null player types at the console.
 * Bob and Carol are not operators.
 */
package com.belrivia.mod.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrivia.mod.ChainWorld;
import com.belrivia.mod.chain.ChainManager;
import com.belrivia.mod.client.ClientChainData;

import java.util.List;

import org.junit.jupiter.api.Test;

class ChainCommandTest extends ChainWorld {

    private static List<String> groupSizesOnClient() {
        // Formats each client-side group as "id:size", for example "1:3" for group 1 with three
        // players, and gives an empty list when the client holds no groups.
        return ClientChainData.getGroups().stream().map(g -> g.groupId + ":" + g.players.size()).toList();
    }

    @Test
    void addLinksTwoPlayersThenAddsAFreeOne() {
        assertEquals(List.of("Linked Alice and Bob in group #1 (2 players)."), type(alice, "/chain add Alice Bob").successes);
        // Carol is free and Bob is in group #1, so Carol joins that group, and the reply names
        // Carol first, as typed.
        assertEquals(List.of("Linked Carol and Bob in group #1 (3 players)."), type(alice, "/chain add Carol Bob").successes);
        assertEquals(List.of("1:3"), groupSizesOnClient());
    }

    @Test
    void addRefusesAPlayerChainedToThemselves() {
        // Naming the same player twice is refused before any group is created, so the count stays
        // 0.
        assertEquals(List.of("A player cannot be chained to themselves."), type(alice, "/chain add Bob Bob").failures);
        assertEquals(0, ChainManager.getInstance().getGroupCount());
    }

    @Test
    void removeTakesThePlayerOutAndDissolvesAPair() {
        type(alice, "/chain add Alice Bob");
        assertEquals(List.of("Removed Bob from group #1."), type(alice, "/chain remove Bob").successes);
        // Removing Bob leaves a single player, so the pair dissolves and Alice is no longer
        // chained either.
        assertFalse(ChainManager.getInstance().isChained(alice.getUUID()));
        assertEquals(List.of(), groupSizesOnClient());
        assertEquals(List.of("Carol is not in any chain group."), type(alice, "/chain remove Carol").failures);
    }

    @Test
    void addRemoveAndResetAreRefusedToPlayersWhoAreNotOperators() {
        type(alice, "/chain add Alice Bob");
        // Bob fails the operator requirement, so the add, remove and reset nodes are absent for
        // him. The parser reports the subcommand word it could not match. The unchanged "1:2"
        // shows nothing ran.
        assertEquals(List.of("Incorrect argument for command: add"), type(bob, "/chain add Carol Bob").failures);
        assertEquals(List.of("Incorrect argument for command: remove"), type(bob, "/chain remove Alice").failures);
        assertEquals(List.of("Incorrect argument for command: reset"), type(bob, "/chain reset").failures);
        assertEquals(List.of("1:2"), groupSizesOnClient());
    }

    @Test
    void statusCountsGroupsAndPlayers() {
        type(alice, "/chain add Alice Bob");
        assertEquals(List.of("Chained Together status: 1 group(s), 2 chained player(s)."),
                type(alice, "/chain status").successes);
    }

    @Test
    void resetDissolvesEveryGroup() {
        type(alice, "/chain add Alice Bob");
        assertEquals(List.of("All chain groups have been dissolved."), type(null, "/chain reset").successes);
        assertEquals(0, ChainManager.getInstance().getGroupCount());
        assertEquals(List.of(), groupSizesOnClient());
    }

    @Test
    void groupCreatePutsThePlayerInItAndHintsTheConsole() {
        // A player who creates a group is put in it. The console has no player to add, so its
        // reply gives the join command with the new id #2.
        assertEquals(List.of("Created chain group #1 and added Alice."), type(alice, "/chain group create").successes);
        assertTrue(ChainManager.getInstance().isChained(alice.getUUID()));
        assertEquals(List.of("You are already in a chain group."), type(alice, "/chain group create").failures);
        assertEquals(List.of("Created chain group #2. Use /chain group join 2 to join."),
                type(null, "/chain group create").successes);
    }

    @Test
    void groupJoinAddsThePlayerAndSyncs() {
        type(alice, "/chain group create");
        assertEquals(List.of("Bob joined chain group #1."), type(bob, "/chain group join 1").successes);
        assertEquals(List.of("1:2"), groupSizesOnClient());
    }

    @Test
    void groupJoinRefusesMissingGroupsPlayersInAGroupAndIdsUnderOne() {
        type(alice, "/chain group create");
        String refused = "Failed to join group #%d. Check the ID or that you are not already in a group.";
        // Group 2 does not exist, and Alice is already in group 1, so both join attempts get the
        // same refusal text with their own id.
        assertEquals(List.of(String.format(refused, 2)), type(bob, "/chain group join 2").failures);
        assertEquals(List.of(String.format(refused, 1)), type(alice, "/chain group join 1").failures);
        // 0 is rejected by the integer argument's minimum of 1 while parsing, before the command
        // body runs.
        assertEquals(List.of("Integer must not be less than 1, found 0"), type(bob, "/chain group join 0").failures);
    }

    @Test
    void groupLeaveTakesThePlayerOut() {
        type(alice, "/chain add Alice Bob");
        // Bob leaving breaks the pair, so the client ends up with no groups.
        assertEquals(List.of("Bob left chain group #1."), type(bob, "/chain group leave").successes);
        assertEquals(List.of(), groupSizesOnClient());
        assertEquals(List.of("You are not in any chain group."), type(carol, "/chain group leave").failures);
    }

    @Test
    void groupListShowsEachGroupOrNone() {
        assertEquals(List.of("No active chain groups."), type(alice, "/chain group list").successes);
        type(alice, "/chain add Alice Bob");
        // The first group's colour is printed as hex, #E74C3C. GroupSyncTest checks this colour as
        // 0xE74C3C on the client.
        assertEquals(List.of("Active chain groups:\n  #1 - 2 player(s) - color #E74C3C"),
                type(alice, "/chain group list").successes);
    }

    @Test
    void groupInfoNamesColourSizeAndPlayers() {
        type(alice, "/chain add Alice Bob");
        // Players are listed in the order they joined. An id with no group gives a failure rather
        // than an empty listing.
        assertEquals(List.of("Group #1 - color #E74C3C - 2 player(s):\n  - Alice\n  - Bob"),
                type(alice, "/chain group info 1").successes);
        assertEquals(List.of("Group #5 does not exist."), type(alice, "/chain group info 5").failures);
    }
}
