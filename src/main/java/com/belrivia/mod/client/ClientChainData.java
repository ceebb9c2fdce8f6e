package com.belrivia.mod.client;

import com.belrivia.mod.network.packets.SyncGroupDataPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Client-side validated view of the chain groups received from the server.
 *
 * <p>It holds no reference to any
 * {@link net.minecraft.world.entity.player.Player} object, so it is safe
 * against entity-destruction and dimension-change edge cases.
 * The renderer reads {@link #getGroups()} on every frame; the list is updated
 * only by {@link #applySync}.
 *
 * <p><b>Thread safety:</b> {@link #applySync} builds a new list and
 * hands it off via a single {@code volatile} write, so readers always see
 * either the old list or a fully-constructed new list — never a
 * half-built one.
 */
public final class ClientChainData {

    // ─────────────────────────────────────────────────────────────────────
    //  Nested data types  (pure POJOs)
    // ─────────────────────────────────────────────────────────────────────

    /**
     * A single chain link between two specific players, using their UUIDs
     * so the renderer can look them up fresh each frame (no cached
     * {@link net.minecraft.world.entity.player.Player} references).
     */
    public static final class LinkData {
        /**
         * Unlike ChainLink, the ends are stored as given, with no canonical ordering.
         */
        public final UUID playerA;
        public final UUID playerB;

        public LinkData(UUID playerA, UUID playerB) {
            this.playerA = playerA;
            this.playerB = playerB;
        }
    }

    /**
     * Everything the renderer needs to draw one group of chained players.
     * All fields are immutable after construction.
     */
    public static final class GroupRenderData {

        /** Server-assigned group identifier — useful for debugging. */
        public final int groupId;

        /** Packed 0xRRGGBB colour chosen by the server for this group. */
        public final int color;

        /** Ordered list of player UUIDs in this group (head → tail). */
        public final List<UUID> players;

        /**
         * Chain links, built from the explicit index pairs sent by the
         * server rather than recomputed on the client.
         */
        public final List<LinkData> links;

        public GroupRenderData(int groupId, int color,
                               List<UUID> players, List<LinkData> links) {
            this.groupId  = groupId;
            this.color    = color;
            // unmodifiableList wraps without copying, so changes to the list passed in would still
            // be visible through these fields.
            this.players  = Collections.unmodifiableList(players);
            this.links    = Collections.unmodifiableList(links);
        }

        /** Red channel (0–255). */
        public int getRed()   { return (color >> 16) & 0xFF; }
        /** Green channel (0–255). */
        public int getGreen() { return (color >>  8) & 0xFF; }
        /** Blue channel (0–255). */
        public int getBlue()  { return  color        & 0xFF; }

        /** All links for this group (for rendering). */
        public List<LinkData> getLinks() { return links; }
    }

    // ─────────────────────────────────────────────────────────────────────
    //  State
    // ─────────────────────────────────────────────────────────────────────

    /** Current active groups.  {@code volatile} → safe single-write publication. */
    private static volatile List<GroupRenderData> GROUPS = Collections.emptyList();

    // ─────────────────────────────────────────────────────────────────────
    //  Public API
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Returns an unmodifiable snapshot of the current groups.
     * Safe to iterate from the render thread without synchronisation.
     */
    public static List<GroupRenderData> getGroups() {
        // A renderer should read this once per frame into a local variable, so that a sync in
        // between cannot swap the list while it is iterating.
        return GROUPS;
    }

    /**
     * Replaces the current group list with validated data from the server.
     *
     * <p>The conversion from raw {@link SyncGroupDataPacket.GroupData}
     * (UUID lists + index-pair link lists) to {@link GroupRenderData}
     * (UUID objects + {@link LinkData} pairs) happens here, so the network
     * layer stays free of client-class dependencies.
     *
     * <p>A bounds check guards against malformed link indices, keeping the
     * renderer crash-free if something goes wrong on the wire.
     *
     * @param incoming  Raw group data from {@link SyncGroupDataPacket}.
     */
    public static void applySync(List<SyncGroupDataPacket.GroupData> incoming) {
        List<GroupRenderData> built = new ArrayList<>(incoming.size());

        for (SyncGroupDataPacket.GroupData g : incoming) {
            // Convert index-pair links to UUID-pair links.
            List<LinkData> links = new ArrayList<>(g.links.size());
            for (int[] pair : g.links) {
                // Bounds check — malformed indices are safely skipped.
                if (pair[0] >= 0 && pair[1] >= 0
                        && pair[0] < g.players.size() && pair[1] < g.players.size()) {
                    links.add(new LinkData(g.players.get(pair[0]),
                                          g.players.get(pair[1])));
                }
            }
            // The group is kept with all its players even if every link was dropped.
            built.add(new GroupRenderData(g.groupId, g.color, g.players, links));
        }

        // Single volatile write — publishes the fully-built list atomically.
        GROUPS = Collections.unmodifiableList(built);
    }

    /**
     * Clears all group data.
     * Called on client disconnect so no stale chains are rendered
     * when joining a new server.
     */
    public static void clear() {
        // This publishes through the same volatile field, so the render thread sees either the old
        // groups or none.
        GROUPS = Collections.emptyList();
    }

    private ClientChainData() {}
}
