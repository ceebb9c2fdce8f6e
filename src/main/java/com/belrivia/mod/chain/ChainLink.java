package com.belrivia.mod.chain;

import java.util.Objects;
import java.util.UUID;

/**
 * Represents a visual chain link between two specific players.
 *
 * The pair is stored in a canonical order (smaller UUID first) so that
 * {@code new ChainLink(A, B)} equals {@code new ChainLink(B, A)}, which
 * prevents duplicate links from appearing in a group's link collection.
 *
 * This class is immutable and therefore safe to share across threads and
 * frames without synchronisation.
 */
public final class ChainLink {

    /**
     * The "lower" UUID in the canonical ordering.
     */
    public final UUID playerA;

    /**
     * The "upper" UUID in the canonical ordering.
     */
    public final UUID playerB;

    /**
     * Creates a link between two players.
     * The UUIDs are automatically stored in canonical order so that the
     * constructor accepts players in any order.
     *
     * @param one  First player UUID
     * @param two  Second player UUID (order-independent)
     */
    public ChainLink(UUID one, UUID two) {
        // compareTo gives a consistent, deterministic ordering for UUIDs
        if (one.compareTo(two) <= 0) {
            // UUID.compareTo orders by the signed most- and then least-significant bits, not by
            // the text form. Equal UUIDs keep the given order, so both ends are the same player.
            this.playerA = one;
            this.playerB = two;
        } else {
            this.playerA = two;
            this.playerB = one;
        }
    }

    // ── Utility ───────────────────────────────────────────────────────────

    /**
     * Returns {@code true} if {@code playerId} is one of the two ends of
     * this link.
     */
    public boolean involves(UUID playerId) {
        return playerA.equals(playerId) || playerB.equals(playerId);
    }

    /**
     * Returns the partner of {@code playerId} in this link, or {@code null}
     * if {@code playerId} is not involved.
     */
    public UUID getPartner(UUID playerId) {
        // If both ends are the same player, that player is returned as their own partner.
        if (playerA.equals(playerId)) return playerB;
        if (playerB.equals(playerId)) return playerA;
        return null;
    }

    // ── Object contract ───────────────────────────────────────────────────

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChainLink other)) return false;
        // Field-by-field comparison is enough because the constructor already put both links in
        // canonical order, so A–B and B–A compare equal.
        return playerA.equals(other.playerA) && playerB.equals(other.playerB);
    }

    @Override
    public int hashCode() {
        // Hashing in field order stays consistent with equals only because of the canonical
        // ordering.
        return Objects.hash(playerA, playerB);
    }

    @Override
    public String toString() {
        return "ChainLink[" + playerA + " <-> " + playerB + "]";
    }
}
