package com.belrivia.mod.config;

/**
 * Configuration constants for the chain physics and rendering.
 *
 * To change the chain behaviour, edit the constants below and rebuild.
 * No JSON config files are used.
 */
public final class ChainConfig {

    // ─── Physics ─────────────────────────────────────────────────────────────

    /** Maximum distance (blocks) between chained players before they are pulled back. */
    public static final double MAX_DISTANCE = 5.0;

    /** Strength of the pull force when a player exceeds MAX_DISTANCE. */
    public static final double PULL_STRENGTH = 0.04;

    /** Velocity damping factor. */
    public static final double DAMPING_FACTOR = 0.12;

    /** Maximum magnitude of the correction force. */
    public static final double MAX_FORCE = 2.0;

    // ─── Damage ──────────────────────────────────────────────────────────────

    /** Whether players take damage when stretching too far. */
    public static final boolean DAMAGE_ENABLED = true;

    /** Multiples of MAX_DISTANCE at which players start taking damage. */
    public static final double DAMAGE_DISTANCE_MULTIPLIER = 1.5;

    /** Damage dealt when over the damage distance. */
    public static final double DAMAGE_AMOUNT = 0.5;

    // ─── Rendering ───────────────────────────────────────────────────────────

    /**
     * Chain rendering mode.
     * "FULL_MESH" — every player connects to every other player.
     * "LINEAR"    — chain runs only between adjacent players.
     */
    public static final String RENDERING_MODE = "LINEAR";

    /** Number of segments used to curve bezier chain links. */
    public static final int BEZIER_SEGMENTS = 20;

    /** Sag of the chain. */
    public static final double CHAIN_SAG = 1.8;

    /** Visual width of the chain link geometry. */
    public static final double CHAIN_WIDTH = 2.5;

    // ─── Constructor ─────────────────────────────────────────────────────────

    private ChainConfig() {}

    /** No-op. */
    public static void init() {}
}
