/*
 * Reacts to server game events for chained player groups: it registers the chain command, syncs
 * group data to clients when players join or leave, pulls a whole group into a new dimension when
 * one member changes dimension, kills the rest of a group when one member dies, and runs chain
 * physics once per level per game tick. Its static sets guard the teleport and death cascades
 * against re-entry, because the teleports and kills it issues fire the same events again. All of
 * its static state is cleared when the server stops.
 */
package com.belrivia.mod.events;

import com.belrivia.mod.chain.ChainGroup;
import com.belrivia.mod.chain.ChainManager;
import com.belrivia.mod.commands.ChainCommand;
import com.belrivia.mod.network.NetworkHandler;
import com.belrivia.mod.physics.PhysicsHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Server-side game event handler.
 */
public final class ServerEventHandler {

    // Tracks the last game time at which physics was run per level,
    // so we tick each level at most once per game tick.
    private static final Map<ResourceKey<Level>, Long> lastPhysicsTick = new HashMap<>();

    // Prevents re-entrancy when a group “death cascade” triggers onPlayerDeath again.
    private static final Set<Integer> groupDeathCascadeInProgress = ConcurrentHashMap.newKeySet();

    // Prevents re-entrancy when a group “dimension chain teleport” triggers onPlayerChangedDimension again.
    private static final Set<UUID> dimensionChainTeleportInProgress = ConcurrentHashMap.newKeySet();

    private ServerEventHandler() {}

    // ─── Command Registration ────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ChainCommand.register(event.getDispatcher());
    }

    // ─── Player Lifecycle ────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are handled; the sync sends every current group so the new
        // client can draw existing chains at once.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sync all active groups to the newly joined player
            NetworkHandler.syncToPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Pulling state and any pending dimension-teleport mark are dropped first, so nothing
            // stale remains for this UUID if the player logs in again.
            PhysicsHandler.clearPlayerPulling(player.getUUID());
            dimensionChainTeleportInProgress.remove(player.getUUID());
            int groupId = ChainManager.getInstance().removePlayer(player.getUUID());
            // A result of -1 means the player was in no group, so nothing changed and no resend is
            // needed.
            if (groupId != -1) {
                // Group changed (player removed); push updated sync
                NetworkHandler.syncAllGroups(ServerLifecycleHooks.getCurrentServer());
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // These maps and sets are static and outlive the server instance, so they are emptied
        // here; otherwise a later server in the same process would start with old groups, tick
        // times or marks.
        ChainManager.reset();
        lastPhysicsTick.clear();
        groupDeathCascadeInProgress.clear();
        dimensionChainTeleportInProgress.clear();
    }

    // ─── Dimension Chain Teleport ────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer triggerPlayer)) return;

        // Avoid cascading re-entrancy when we teleport the rest of the group.
        if (dimensionChainTeleportInProgress.remove(triggerPlayer.getUUID())) return;

        Optional<ChainGroup> groupOpt = ChainManager.getInstance().getGroupForPlayer(triggerPlayer.getUUID());
        if (groupOpt.isEmpty()) return;

        // The trigger player is already in the new level, so its position becomes the gathering
        // point for every other online, living member.
        ServerLevel destinationLevel = triggerPlayer.level();
        double x = triggerPlayer.getX();
        double y = triggerPlayer.getY();
        double z = triggerPlayer.getZ();

        for (UUID memberId : groupOpt.get().getPlayers()) {
            if (memberId.equals(triggerPlayer.getUUID())) continue;

            ServerPlayer member = destinationLevel.getServer().getPlayerList().getPlayer(memberId);
            if (member == null || !member.isAlive()) continue;

            // Members already in the destination level only need a position change, which fires no
            // dimension event and so needs no mark; members elsewhere are marked first because
            // teleportTo across levels fires this handler again.
            if (member.level() == destinationLevel) {
                member.connection.teleport(x, y, z, member.getYRot(), member.getXRot());
            } else {
                dimensionChainTeleportInProgress.add(member.getUUID());
                member.teleportTo(destinationLevel, x, y, z, Set.of(), member.getYRot(), member.getXRot(), false);
            }
        }
    }

    // ─── Player Death Cascade ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer deadPlayer)) return;

        ChainManager manager = ChainManager.getInstance();
        Optional<ChainGroup> groupOpt = manager.getGroupForPlayer(deadPlayer.getUUID());
        if (groupOpt.isEmpty()) return;

        int groupId = groupOpt.get().getGroupId();
        // If the group id is already present, this death was caused by the cascade below, so the
        // handler returns at once; otherwise the id stays held until the finally block.
        if (!groupDeathCascadeInProgress.add(groupId)) return;

        try {
            ServerLevel deathLevel = deadPlayer.level();
            double x = deadPlayer.getX();
            double y = deadPlayer.getY();
            double z = deadPlayer.getZ();

            for (UUID playerId : groupOpt.get().getPlayers()) {
                if (playerId.equals(deadPlayer.getUUID())) continue;

                ServerPlayer other = deathLevel.getServer().getPlayerList().getPlayer(playerId);
                if (other == null || !other.isAlive()) continue;

                // Move members in the same dimension to the death location before killing.
                if (other.level() == deathLevel) {
                    other.connection.teleport(x, y, z, other.getYRot(), other.getXRot());
                }

                // Members in other dimensions are hurt where they stand, without being moved. Each
                // kill here fires onPlayerDeath for that member, which returns at the group check
                // above instead of starting a second cascade.
                other.hurt(other.damageSources().genericKill(), Float.MAX_VALUE);
            }
        } finally {
            // Removing the id in finally lets the group cascade again on a later death even if a
            // hurt call throws.
            groupDeathCascadeInProgress.remove(groupId);
        }
    }

    // ─── Physics Tick ────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no current server there are no levels to tick.
        if (server == null) return;

        for (ServerLevel level : server.getAllLevels()) {
            tickPhysicsForLevel(level);
        }
    }

    private static void tickPhysicsForLevel(ServerLevel level) {
        long currentTick = level.getGameTime();
        Long last = lastPhysicsTick.get(level.dimension());
        // Ticks are tracked per dimension: if game time 1000 was recorded, another call at 1000
        // returns, while a call at 1001 records it and ticks, so physics runs at most once per
        // game tick in each level.
        if (last != null && last == currentTick) return;
        lastPhysicsTick.put(level.dimension(), currentTick);
        PhysicsHandler.tickPhysics(level);
    }
}
