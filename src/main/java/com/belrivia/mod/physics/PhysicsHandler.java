package com.belrivia.mod.physics;

import com.belrivia.mod.chain.ChainGroup;
import com.belrivia.mod.chain.ChainLink;
import com.belrivia.mod.chain.ChainManager;
import com.belrivia.mod.config.ChainConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Applies physics forces along chain links to keep linked players
 * within the maximum distance.
 *
 * <p>This is a pure Java "constraint solver":
 * if two linked players exceed the max distance, apply a restoring
 * force that pushes them back toward each other (like a spring/rope).</p>
 */
public class PhysicsHandler {

    /**
     * Players currently pulling. An entry in PULL_TARGETS is kept only while its key is also in
     * this set; both are changed together in setPlayerPulling and clearPlayerPulling.
     */
    private static final Set<UUID> PULLING_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, UUID> PULL_TARGETS = new ConcurrentHashMap<>();

    private PhysicsHandler() {}

    /**
     * Enforces chain distance constraints for all players in the given level.
     *
     * @param level the server level to apply physics in
     */
    public static void tickPhysics(ServerLevel level) {
        ChainManager manager = ChainManager.getInstance();
        if (manager.getGroupCount() == 0) {
            return;
        }

        double maxDist = ChainConfig.MAX_DISTANCE;
        double dampFactor = ChainConfig.DAMPING_FACTOR;
        String renderMode = ChainConfig.RENDERING_MODE.toUpperCase();

        for (ChainGroup group : manager.getAllGroups()) {
            if (group.size() < 2) continue;
            List<ChainLink> links = "FULL_MESH".equals(renderMode)
                    ? group.getFullMeshLinks()
                    : group.getLinearLinks();

            // Collects who has been damped in this group so far, so a player on several links is
            // damped once. With dampFactor 0.2, velocity is scaled by 0.8. Scaling it once per
            // link would give a full-mesh player on three links 0.8^3 = 0.512.
            Set<UUID> damped = new HashSet<>();
            for (ChainLink link : links) {
                ServerPlayer a = level.getServer().getPlayerList().getPlayer(link.playerA);
                ServerPlayer b = level.getServer().getPlayerList().getPlayer(link.playerB);
                if (!isValidPhysicsPair(level, a, b)) continue;

                // Stretching past the damage distance hurts both players.
                if (ChainConfig.DAMAGE_ENABLED && a.position().distanceToSqr(b.position())
                        > Math.pow(maxDist * ChainConfig.DAMAGE_DISTANCE_MULTIPLIER, 2)) {
                    a.hurt(a.damageSources().genericKill(), (float) ChainConfig.DAMAGE_AMOUNT);
                    b.hurt(b.damageSources().genericKill(), (float) ChainConfig.DAMAGE_AMOUNT);
                }

                // Damp current velocity, once per player per tick.
                if (damped.add(link.playerA)) a.setDeltaMovement(a.getDeltaMovement().scale(1.0 - dampFactor));
                if (damped.add(link.playerB)) b.setDeltaMovement(b.getDeltaMovement().scale(1.0 - dampFactor));

                // Rope constraint acts like a spring only when taut.
                applyRopeConstraint(a, b, maxDist);
            }

            // Apply deliberate one-directional pulling between linked players.
            applyExplicitPull(level, group, renderMode);

            // Hard-cap the chain so no pair can exceed max distance.
            enforceStrictDistanceCap(level, links, maxDist);
        }
    }

    /** Returns true when both players are alive, in-level, and physics-eligible. */
    private static boolean isValidPhysicsPair(ServerLevel level, ServerPlayer a, ServerPlayer b) {
        if (a == null || b == null) return false;
        if (!a.isAlive() || !b.isAlive()) return false;
        if (a.level() != level || b.level() != level) return false;
        if (a.isCreative() || a.isSpectator()) return false;
        if (b.isCreative() || b.isSpectator()) return false;
        return true;
    }

    /**
     * Applies a rope-style force between two players if their distance exceeds maxDist.
     *
     * <p>The direction vector from A to B is used to push each player
     * back toward the other, proportional to how far over the limit they are.</p>
     *
     * @param a       the first player
     * @param b       the second player
     * @param maxDist the maximum allowed rope length in blocks
     */
    private static void applyRopeConstraint(ServerPlayer a, ServerPlayer b, double maxDist) {
        Vec3 delta = b.position().subtract(a.position());
        double dist = delta.length();

        // The 1e-6 check avoids dividing by a zero length when both players are at the same spot.
        if (dist < 1e-6 || dist <= maxDist) {
            return; // within limit, no thrust applied.
        }

        Vec3 dir = delta.scale(1.0 / dist);    // Normalized A->B direction.
        double overshoot = dist - maxDist;     // How far outside the rope length.

        Vec3 velA = a.getDeltaMovement();
        Vec3 velB = b.getDeltaMovement();

        // Remove outward separation velocity so the players don't fly apart.
        Vec3 relVel = velB.subtract(velA);
        double separatingSpeed = relVel.dot(dir);
        if (separatingSpeed > 0.0) {
            // Each player gets half the separating speed, which removes the outward relative
            // motion and keeps the sum of both velocities. For example, velA 0 and velB 0.4 along
            // dir give cancel 0.2, and both end up moving at 0.2.
            Vec3 cancel = dir.scale(separatingSpeed * 0.5);
            velA = velA.add(cancel);
            velB = velB.subtract(cancel);
        }

        // Capped restoring pull toward each other.
        double pull = Math.min(overshoot * 0.55 + 0.08, 0.85);
        Vec3 impulse = dir.scale(pull);
        velA = velA.add(impulse);
        velB = velB.subtract(impulse);

        // Caps each player at 7 blocks per tick after the cancel and pull steps.
        double maxSpeed = 7.0;
        if (velA.lengthSqr() > maxSpeed * maxSpeed) {
            velA = velA.normalize().scale(maxSpeed);
        }
        if (velB.lengthSqr() > maxSpeed * maxSpeed) {
            velB = velB.normalize().scale(maxSpeed);
        }

        a.setDeltaMovement(velA);
        b.setDeltaMovement(velB);

        // Flags the entities so the changed velocity is sent to their clients.
        a.hurtMarked = true;
        b.hurtMarked = true;
    }

    /**
     * Pulls each linked follower toward the explicitly pulling player.
     *
     * @param level server level.
     * @param group chain group being evaluated.
     * @param renderMode LINEAR or FULL_MESH.
     */
    private static void applyExplicitPull(ServerLevel level, ChainGroup group, String renderMode) {
        // Uses the same rendering-mode choice as tickPhysics, so pull targets come from the same
        // link set.
        List<ChainLink> links = "FULL_MESH".equals(renderMode)
                ? group.getFullMeshLinks()
                : group.getLinearLinks();

        for (UUID pullerId : group.getPlayers()) {
            if (!PULLING_PLAYERS.contains(pullerId)) continue;

            ServerPlayer puller = level.getServer().getPlayerList().getPlayer(pullerId);
            if (puller == null || !puller.isAlive() || puller.level() != level) continue;

            ServerPlayer target = resolvePullTarget(level, links, puller, pullerId);
            if (target == null) continue;

            Vec3 toPuller = puller.position().subtract(target.position());
            double dist = toPuller.length();
            if (dist < 1e-6) continue;

            Vec3 dir = toPuller.scale(1.0 / dist);
            Vec3 current = target.getDeltaMovement();

            // One-directional pull toward the puller.
            double pullStrength = 0.14;
            // Adds 0.14 per tick on top of the current motion. A target picked by several pullers
            // receives one push from each.
            Vec3 pulled = current.add(dir.scale(pullStrength));

            // Caps the target's speed at 1.75 blocks per tick after the pull, including any motion
            // it already had.
            double maxSpeed = 1.75;
            if (pulled.lengthSqr() > maxSpeed * maxSpeed) {
                pulled = pulled.normalize().scale(maxSpeed);
            }

            target.setDeltaMovement(pulled);
            target.hurtMarked = true;
        }
    }

    /**
     * Absolute chain clamp in all matching link pairs.
     * This prevents players from drifting beyond max distance.
     */
    private static void enforceStrictDistanceCap(ServerLevel level, List<ChainLink> links, double maxDist) {
        // Tolerance past max distance before correcting, and the threshold for teleport correction.
        double softBand = 0.10;
        // With maxDist 10, the smooth clamp starts past 10.1 and teleport correction past 10.9.
        double hardSnapThreshold = maxDist + 0.90;

        for (ChainLink link : links) {
            ServerPlayer a = level.getServer().getPlayerList().getPlayer(link.playerA);
            ServerPlayer b = level.getServer().getPlayerList().getPlayer(link.playerB);
            if (!isValidPhysicsPair(level, a, b)) continue;

            Vec3 delta = b.position().subtract(a.position());
            double dist = delta.length();
            if (dist < 1e-6 || dist <= maxDist + softBand) continue;

            Vec3 dir = delta.scale(1.0 / dist);

            // A counts as pulling on this link if it has no explicit target, or if its target is
            // B. A puller with no target therefore counts as pulling on every one of its links.
            boolean pullingA = PULLING_PLAYERS.contains(link.playerA)
                    && (PULL_TARGETS.get(link.playerA) == null
                    || link.playerB.equals(PULL_TARGETS.get(link.playerA)));
            boolean pullingB = PULLING_PLAYERS.contains(link.playerB)
                    && (PULL_TARGETS.get(link.playerB) == null
                    || link.playerA.equals(PULL_TARGETS.get(link.playerB)));

            // First try physics correction (smooth, no teleport).
            applyNoTeleportDistanceClamp(a, b, dir, dist, maxDist, pullingA, pullingB);

            // If distance is beyond a larger absolute threshold, do deterministic correction.
            if (dist > hardSnapThreshold) {
                if (pullingA && !pullingB) {
                    // Leaves the puller A in place and puts B exactly maxDist from A along the
                    // original direction.
                    Vec3 targetPos = a.position().add(dir.scale(maxDist));
                    teleportSameLevel(b, targetPos);
                    clampVelocityAlongRope(a, b, dir);
                } else if (pullingB && !pullingA) {
                    Vec3 targetPos = b.position().subtract(dir.scale(maxDist));
                    teleportSameLevel(a, targetPos);
                    clampVelocityAlongRope(a, b, dir);
                } else {
                    // Neither side, or both, is pulling, so both players move symmetrically about
                    // their midpoint. This keeps the midpoint and sets the separation to exactly
                    // maxDist.
                    Vec3 midpoint = a.position().add(b.position()).scale(0.5);
                    Vec3 half = dir.scale(maxDist * 0.5);
                    teleportSameLevel(a, midpoint.subtract(half));
                    teleportSameLevel(b, midpoint.add(half));
                    clampVelocityAlongRope(a, b, dir);
                }
            }
        }
    }

    /**
     * Continuous no-teleport rope clamp. Uses velocity impulses to keep pair within max length.
     */
    private static void applyNoTeleportDistanceClamp(
            ServerPlayer a,
            ServerPlayer b,
            Vec3 dir,
            double dist,
            double maxDist,
            boolean pullingA,
            boolean pullingB
    ) {
        // The caller only passes pairs beyond maxDist + softBand, so overshoot is at least 0.10
        // here.
        double overshoot = Math.max(0.0, dist - maxDist);
        Vec3 velA = a.getDeltaMovement();
        Vec3 velB = b.getDeltaMovement();

        Vec3 relVel = velB.subtract(velA);
        double separatingSpeed = relVel.dot(dir);
        if (separatingSpeed > 0.0) {
            Vec3 cancel = dir.scale(separatingSpeed * 0.5);
            velA = velA.add(cancel);
            velB = velB.subtract(cancel);
        }

        // Capped pull-in, weighted toward the player who is not pulling.
        double inward = Math.min(overshoot * 0.35 + 0.03, 0.45);
        if (pullingA && !pullingB) {
            velB = velB.add(dir.scale(-inward * 1.8));
            velA = velA.add(dir.scale(inward * 0.2));
        } else if (pullingB && !pullingA) {
            velA = velA.add(dir.scale(inward * 1.8));
            velB = velB.add(dir.scale(-inward * 0.2));
        } else {
            velA = velA.add(dir.scale(inward));
            velB = velB.add(dir.scale(-inward));
        }

        a.setDeltaMovement(velA);
        b.setDeltaMovement(velB);
        a.hurtMarked = true;
        b.hurtMarked = true;
    }

    /** Removes outward rope-axis velocity for stable linked motion. */
    private static void clampVelocityAlongRope(ServerPlayer a, ServerPlayer b, Vec3 dir) {
        Vec3 velA = a.getDeltaMovement();
        Vec3 velB = b.getDeltaMovement();
        Vec3 relVel = velB.subtract(velA);
        double separatingSpeed = relVel.dot(dir);
        if (separatingSpeed > 0.0) {
            Vec3 cancel = dir.scale(separatingSpeed * 0.5);
            a.setDeltaMovement(velA.add(cancel));
            b.setDeltaMovement(velB.subtract(cancel));
        }
        a.hurtMarked = true;
        b.hurtMarked = true;
    }

    /** Applies same-level server teleport and client-side synchronization packet. */
    private static void teleportSameLevel(ServerPlayer player, Vec3 targetPos) {
        player.teleportTo(targetPos.x, targetPos.y, targetPos.z);
        // Updates the server position first, then sends the same position to the client with the
        // current rotation so the client does not keep its old spot.
        player.connection.teleport(
                targetPos.x,
                targetPos.y,
                targetPos.z,
                player.getYRot(),
                player.getXRot()
        );
        player.hurtMarked = true;
    }

    /**
     * Resolves the pull target for a puller. Prefers explicit target while linked; falls back nearest.
     */
    private static ServerPlayer resolvePullTarget(ServerLevel level, List<ChainLink> links, ServerPlayer puller, UUID pullerId) {
        UUID preferredTarget = PULL_TARGETS.get(pullerId);
        // Rechecks the link because the groups may have changed since the target was stored.
        if (preferredTarget != null && arePlayersLinked(pullerId, preferredTarget)) {
            ServerPlayer candidate = level.getServer().getPlayerList().getPlayer(preferredTarget);
            if (candidate != null && candidate.isAlive() && candidate.level() == level) {
                return candidate;
            }
        }

        // Falls back to the nearest live partner in the same level among the current links. In
        // linear mode those are only the adjacent players. Returns null if there are none.
        ServerPlayer best = null;
        double bestDistSqr = Double.MAX_VALUE;
        for (ChainLink link : links) {
            if (!link.involves(pullerId)) continue;
            UUID partnerId = link.getPartner(pullerId);
            if (partnerId == null) continue;
            ServerPlayer candidate = level.getServer().getPlayerList().getPlayer(partnerId);
            if (candidate == null || !candidate.isAlive() || candidate.level() != level) continue;
            double d = candidate.position().distanceToSqr(puller.position());
            if (d < bestDistSqr) {
                bestDistSqr = d;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Toggles explicit pull intent for a player.
     *
     * @param playerId player toggling pull.
     * @param pulling whether pull should be active.
     * @param targetPlayerId linked target player to pull; null to clear.
     */
    public static void setPlayerPulling(UUID playerId, boolean pulling, UUID targetPlayerId) {
        if (pulling) {
            PULLING_PLAYERS.add(playerId);
            // The target is stored only when linked; otherwise the player still pulls with no
            // target and uses the nearest-partner fallback.
            if (targetPlayerId != null && arePlayersLinked(playerId, targetPlayerId)) {
                PULL_TARGETS.put(playerId, targetPlayerId);
            } else {
                PULL_TARGETS.remove(playerId);
            }
        } else {
            PULLING_PLAYERS.remove(playerId);
            PULL_TARGETS.remove(playerId);
        }
    }

    /**
     * Clears all pull state for a player.
     */
    public static void clearPlayerPulling(UUID playerId) {
        PULLING_PLAYERS.remove(playerId);
        PULL_TARGETS.remove(playerId);
    }

    /**
     * @return true when both players currently share a chain group.
     */
    private static boolean arePlayersLinked(UUID playerA, UUID playerB) {
        // Linked here means sharing a group, not necessarily having a direct link in the current
        // rendering mode.
        return ChainManager.getInstance().getGroupForPlayer(playerA)
                .map(group -> group.contains(playerB))
                .orElse(false);
    }
}
