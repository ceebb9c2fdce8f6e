package com.belrivia.mod.chain;

import com.belrivia.mod.BelriViaMod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that manages all chain groups on the {@code LOGICAL SERVER}.
 *
 * Responsibilities:
 * <ul>
 *   <li>Creating / dissolving {@link ChainGroup}s.</li>
 *   <li>Maintaining a fast player-to-group lookup map.</li>
 *   <li>Merging groups and dissolving them as players join or leave.</li>
 * </ul>
 *
 * This class is not synchronised; callers must access it from a single thread.
 */
public class ChainManager {

    // ── Singleton ─────────────────────────────────────────────────────────
    private static ChainManager INSTANCE = new ChainManager();

    public static ChainManager getInstance() {
        return INSTANCE;
    }

    /** Resets the singleton, discarding all groups. */
    public static void reset() {
        // Code holding the previous instance keeps the old groups, so callers must fetch
        // getInstance() again after a reset.
        INSTANCE = new ChainManager();
        BelriViaMod.LOGGER.info("[ChainManager] State reset.");
    }

    // ── Colour palette ────────────────────────────────────────────────────
    /**
     * 12 visually distinct colours for assigning unique chain-group colours.
     * If there are more groups than colours the palette cycles.
     * Colours are 0xRRGGBB packed integers.
     */
    private static final int[] COLOUR_PALETTE = {
        0xE74C3C,   // Red
        0x3498DB,   // Blue
        0x2ECC71,   // Green
        0xF39C12,   // Orange
        0x9B59B6,   // Purple
        0x1ABC9C,   // Teal
        0xE91E63,   // Pink
        0xFFEB3B,   // Yellow
        0x00BCD4,   // Cyan
        0xFF5722,   // Deep orange
        0x8BC34A,   // Light green
        0x607D8B    // Blue-grey
    };

    // ── Internal state ────────────────────────────────────────────────────

    /**
     * Map of groupId → ChainGroup.
     */
    private final Map<Integer, ChainGroup> groups = new HashMap<>();

    /**
     * Fast O(1) lookup: which group does a given player belong to?
     * Key: player UUID, Value: group ID.
     */
    private final Map<UUID, Integer> playerGroup = new HashMap<>();

    /** Monotonically incrementing group ID counter. */
    private final AtomicInteger nextId = new AtomicInteger(1);

    private ChainManager() {}

    // ── Group creation / deletion ─────────────────────────────────────────

    /**
     * Creates a new, empty chain group with a colour from the palette.
     *
     * @return The newly created group.
     */
    public ChainGroup createGroup() {
        int id = nextId.getAndIncrement();
        // Ids start at 1, so group 1 takes palette index 0. The colour depends on the id, not on
        // how many groups are active: group 13 repeats red even if groups 1–12 are gone.
        int color = COLOUR_PALETTE[(id - 1) % COLOUR_PALETTE.length];
        ChainGroup group = new ChainGroup(id, color);
        groups.put(id, group);
        BelriViaMod.LOGGER.debug("[ChainManager] Created group #{}", id);
        return group;
    }

    /**
     * Returns the group with the given ID, or {@code Optional.empty()} if
     * it no longer exists.
     */
    public Optional<ChainGroup> getGroup(int groupId) {
        return Optional.ofNullable(groups.get(groupId));
    }

    /**
     * Returns the group that {@code playerId} currently belongs to, or
     * {@code Optional.empty()} if they are not chained.
     */
    public Optional<ChainGroup> getGroupForPlayer(UUID playerId) {
        Integer groupId = playerGroup.get(playerId);
        if (groupId == null) return Optional.empty();
        // A player can map to an id whose group has been removed; that case also gives empty.
        return Optional.ofNullable(groups.get(groupId));
    }

    /** Returns an unmodifiable view of all active groups. */
    public Collection<ChainGroup> getAllGroups() {
        return Collections.unmodifiableCollection(groups.values());
    }

    // ── Player ↔ group membership ─────────────────────────────────────────

    /**
     * Adds {@code playerId} to the group with ID {@code groupId}.
     * Fails if the player is already in a group or the group does not exist.
     *
     * @return {@code true} if the player was added successfully.
     */
    public boolean addPlayerToGroup(UUID playerId, int groupId) {
        // Guard: player must not already belong to a group
        if (playerGroup.containsKey(playerId)) {
            // A player is never in two groups at once; this keeps the lookup map and the group
            // sets in agreement.
            BelriViaMod.LOGGER.warn(
                "[ChainManager] Player {} is already in group {}", playerId, playerGroup.get(playerId));
            return false;
        }

        ChainGroup group = groups.get(groupId);
        if (group == null) {
            BelriViaMod.LOGGER.warn("[ChainManager] Group #{} does not exist", groupId);
            return false;
        }

        // Both the group set and the lookup map must be updated together, or getGroupForPlayer and
        // isChained will disagree with the group contents.
        group.addPlayer(playerId);
        playerGroup.put(playerId, groupId);
        BelriViaMod.LOGGER.debug(
            "[ChainManager] Added {} to group #{}", playerId, groupId);
        return true;
    }

    /**
     * Removes {@code playerId} from whichever group they are in.
     * If the group becomes empty or has fewer than 2 members it is
     * automatically dissolved.
     *
     * @return The ID of the group they were removed from, or -1 if not chained.
     */
    public int removePlayer(UUID playerId) {
        // The mapping is removed first, so the player counts as unchained even if the group no
        // longer exists.
        Integer groupId = playerGroup.remove(playerId);
        if (groupId == null) return -1;

        ChainGroup group = groups.get(groupId);
        if (group != null) {
            group.removePlayer(playerId);
            // When only one member is left, pruning dissolves the group and frees that last player
            // as well.
            pruneGroup(group);
        }
        return groupId;
    }

    // ── Chaining ──────────────────────────────────────────────────────────

    /**
     * Chains two players together.
     *
     * Rules:
     * <ul>
     *   <li>If both are already in the same group, that group is returned.</li>
     *   <li>If both are unchained, a new group is created containing both.</li>
     *   <li>If only one is chained, the other is added to the existing group.</li>
     *   <li>If they are in different groups, the smaller group is merged
     *       into the larger one.</li>
     * </ul>
     *
     * @param idA  First player UUID (order-agnostic)
     * @param idB  Second player UUID
     * @return     The group the players are now in.
     */
    public Optional<ChainGroup> linkPlayers(UUID idA, UUID idB) {
        Optional<ChainGroup> groupA = getGroupForPlayer(idA);
        Optional<ChainGroup> groupB = getGroupForPlayer(idB);

        // Both already in the same group → no-op (already linked)
        if (groupA.isPresent() && groupB.isPresent()
                && groupA.get().getGroupId() == groupB.get().getGroupId()) {
            // The ids are compared rather than the objects, so the same group is recognised even
            // if the two lookups returned different objects.
            return groupA;
        }

        // Neither player is chained → create a fresh group
        if (groupA.isEmpty() && groupB.isEmpty()) {
            // Both players are added and mapped directly because the new group starts empty and
            // neither player has a mapping.
            ChainGroup group = createGroup();
            group.addPlayer(idA);
            group.addPlayer(idB);
            playerGroup.put(idA, group.getGroupId());
            playerGroup.put(idB, group.getGroupId());
            return Optional.of(group);
        }

        // One player is chained → add the free player to the existing group
        if (groupA.isPresent() && groupB.isEmpty()) {
            // The free player has no mapping, so the already-in-a-group guard in addPlayerToGroup
            // passes.
            addPlayerToGroup(idB, groupA.get().getGroupId());
            return groupA;
        }
        if (groupB.isPresent() && groupA.isEmpty()) {
            addPlayerToGroup(idA, groupB.get().getGroupId());
            return groupB;
        }

        // Both players belong to *different* groups → merge them
        ChainGroup gA = groupA.get();
        ChainGroup gB = groupB.get();

        // Merge the smaller group into the larger one for efficiency
        ChainGroup target = gA.size() >= gB.size() ? gA : gB;
        ChainGroup source  = (target == gA)         ? gB : gA;

        mergeGroups(source, target);
        return Optional.of(target);
    }

    /**
     * Merges all players from {@code source} into {@code target}, then
     * removes {@code source} from the group registry.
     */
    private void mergeGroups(ChainGroup source, ChainGroup target) {
        // The copy allows removing from source while iterating; the players keep their order,
        // appended after target's existing members.
        List<UUID> toMove = new ArrayList<>(source.getPlayers());
        for (UUID pid : toMove) {
            source.removePlayer(pid);
            playerGroup.remove(pid);
            target.addPlayer(pid);
            playerGroup.put(pid, target.getGroupId());
        }
        // The merged group's id is never reused, because nextId only increases.
        groups.remove(source.getGroupId());
        BelriViaMod.LOGGER.debug(
            "[ChainManager] Merged group #{} into #{}", source.getGroupId(), target.getGroupId());
    }

    /**
     * Dissolves a group that has fewer than 2 members, freeing any
     * remaining players.
     */
    private void pruneGroup(ChainGroup group) {
        // The group object keeps its last member, but the lookup map and registry no longer
        // reference it.
        if (group.size() < 2) {
            for (UUID pid : group.getPlayers()) {
                playerGroup.remove(pid);
            }
            groups.remove(group.getGroupId());
            BelriViaMod.LOGGER.debug(
                "[ChainManager] Dissolved group #{} (too few players)", group.getGroupId());
        }
    }

    // ── Utility ───────────────────────────────────────────────────────────

    /** Returns true if the player is currently part of any chain group. */
    public boolean isChained(UUID playerId) {
        return playerGroup.containsKey(playerId);
    }

    /** Returns the total number of active groups. */
    public int getGroupCount() {
        return groups.size();
    }

    /** Returns the total number of chained players across all groups. */
    public int getTotalChainedPlayers() {
        // This counts lookup-map entries, so it equals the sum of group sizes only while the two
        // stay in step.
        return playerGroup.size();
    }
}
