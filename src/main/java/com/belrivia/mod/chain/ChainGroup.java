package com.belrivia.mod.chain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

/**
 * Represents a group of players who are chained together.
 *
 * The group stores the players in an insertion-ordered set so that the
 * chain topology is deterministic (the first player added is the "head"
 * of the chain, the last is the "tail").
 *
 * This class is NOT thread-safe.
 */
public class ChainGroup {

    // ── Fields ────────────────────────────────────────────────────────────

    /** Unique identifier for this group. */
    private final int groupId;

    /**
     * Ordered set of player UUIDs in this chain.
     * LinkedHashSet preserves insertion order while preventing duplicates –
     * important because we use this order to generate valid chain links.
     */
    private final LinkedHashSet<UUID> players = new LinkedHashSet<>();

    /**
     * Colour assigned to this group as a packed 0xRRGGBB int.
     */
    private final int color;

    // ── Constructor ───────────────────────────────────────────────────────

    public ChainGroup(int groupId, int color) {
        this.groupId = groupId;
        this.color   = color;
    }

    // ── Membership mutations (delegate to set) ────────────────────────────

    /** Adds a player to the group.  No-op if already present. */
    public boolean addPlayer(UUID playerId) {
        // Returns false for a duplicate, and the set keeps the player's original position in the
        // order.
        return players.add(playerId);
    }

    /** Removes a player.  Returns {@code true} if the player was present. */
    public boolean removePlayer(UUID playerId) {
        // Removing does not shift the order of the remaining players.
        return players.remove(playerId);
    }

    /** Returns true if {@code playerId} is part of this group. */
    public boolean contains(UUID playerId) {
        return players.contains(playerId);
    }

    /** Number of players in the group. */
    public int size() {
        return players.size();
    }

    /** True when the group has no players left. */
    public boolean isEmpty() {
        return players.isEmpty();
    }

    /**
     * Returns an immutable ordered list of player UUIDs.
     * A snapshot is taken so callers can iterate without risk of
     * concurrent modification.
     */
    public List<UUID> getPlayers() {
        // The copy means later membership changes never show up in a list already returned.
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    // ── Chain link generation ─────────────────────────────────────────────

    /**
     * Builds the linear chain topology for this group.
     * For n players the result has (n − 1) links:
     *   P0–P1, P1–P2, …, P(n-2)–P(n-1)
     *
     * Groups with fewer than 2 players produce no links.
     */
    public List<ChainLink> getLinearLinks() {
        List<ChainLink> links = new ArrayList<>();
        List<UUID> list = getPlayers();
        // The i + 1 bound stops before the last player; 0 or 1 players give no links, and 4
        // players give 3 links.
        for (int i = 0; i + 1 < list.size(); i++) {
            links.add(new ChainLink(list.get(i), list.get(i + 1)));
        }
        return links;
    }

    /**
     * Builds a full-mesh (all-to-all) topology for this group,
     * linking each player to every other player.
     *
     * Note: this produces O(n²/2) links; use only for small groups.
     */
    public List<ChainLink> getFullMeshLinks() {
        List<ChainLink> links = new ArrayList<>();
        List<UUID> list = getPlayers();
        for (int i = 0; i < list.size(); i++) {
            // Starting j at i + 1 skips self-links and reversed pairs. 4 players give 6 links,
            // which is n(n-1)/2.
            for (int j = i + 1; j < list.size(); j++) {
                links.add(new ChainLink(list.get(i), list.get(j)));
            }
        }
        return links;
    }

    // ── Getters ───────────────────────────────────────────────────────────

    public int getGroupId()  { return groupId; }
    public int getColor()    { return color;   }

    /** Red   component of the group colour (0–255). */
    public int getRed()   { return (color >> 16) & 0xFF; }
    /** Green component of the group colour (0–255). */
    public int getGreen() { return (color >>  8) & 0xFF; }
    /** Blue  component of the group colour (0–255). */
    public int getBlue()  { return  color        & 0xFF; }

    @Override
    public String toString() {
        // %06X zero-pads, so 0x00BCD4 prints as #00BCD4 rather than #BCD4.
        return "ChainGroup[id=" + groupId + ", players=" + players.size()
                + ", color=#" + String.format("%06X", color) + "]";
    }
}
