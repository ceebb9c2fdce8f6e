// Stand-in for Minecraft's client (not served here): the in-JVM client of the integrated server, as in
// single player. Each tick and frame its level follows the server: the local player and a RemotePlayer
// for each other player in the same level. Ticks pick the crosshair target and post ClientTickEvent.Post;
// frames post RenderLevelStageEvent.AfterEntities and keep what was drawn.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** How far a player can reach another entity. */
    private static final double ENTITY_REACH = 3.0;

    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    /** The key mappings registered through RegisterKeyMappingsEvent, as the game's options keep them. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /** Frames are drawn at the end of a tick. */
    public DeltaTracker getDeltaTracker() {
        return runsNormally -> 1.0F;
    }

    /** Joins the integrated server as that server player. */
    public void connect(ServerPlayer self) {
        player = new LocalPlayer(null, self.getUUID(), self.getName().getString());
    }

    /** Leaves the world. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        level = null;
        player = null;
        hitResult = null;
    }

    /** The keyboard handler: a key pressed or released reaches each mapping bound to it. */
    public void pressKey(int keyCode, boolean down) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.matches(keyCode)) mapping.setDown(down);
        }
    }

    public void tick() {
        if (player != null && followServer()) {
            hitResult = pick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Draws one frame from the player's eyes; the buffers keep what it drew until the next frame. */
    public void renderFrame() {
        renderBuffers.bufferSource().endBatch();
        if (player == null || !followServer()) return;
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = player.getEyePosition();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterEntities(new PoseStack(), state));
    }

    /** The server's entity updates: rebuilds the level from the players in the local player's server level. */
    private boolean followServer() {
        PlayerList online = ServerLifecycleHooks.getCurrentServer().getPlayerList();
        ServerPlayer self = online.getPlayer(player.getUUID());
        if (self == null) return false;
        ClientLevel next = new ClientLevel(self.level().dimension());
        for (ServerPlayer other : online.getPlayers()) {
            if (other.level() != self.level()) continue;
            String name = other.getName().getString();
            Player copy = other == self
                    ? new LocalPlayer(next, other.getUUID(), name)
                    : new RemotePlayer(next, other.getUUID(), name);
            copy.copyPosition(other);
            next.players().add(copy);
            if (other == self) player = (LocalPlayer) copy;
        }
        level = next;
        return true;
    }

    /** The crosshair: the nearest other player whose box the view ray meets within reach. */
    private HitResult pick() {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        HitResult best = null;
        double bestDistance = ENTITY_REACH;
        for (Player other : level.players()) {
            if (other == player) continue;
            double distance = rayToBox(eye, look, other);
            if (distance <= bestDistance) {
                bestDistance = distance;
                best = new EntityHitResult(other);
            }
        }
        return best;
    }

    /** Distance along the ray to the player's 0.6-wide box, or infinity when the ray misses it. */
    private static double rayToBox(Vec3 origin, Vec3 dir, Player target) {
        double[] o = {origin.x, origin.y, origin.z};
        double[] d = {dir.x, dir.y, dir.z};
        double[] min = {target.getX() - 0.3, target.getY(), target.getZ() - 0.3};
        double[] max = {target.getX() + 0.3, target.getY() + target.getBbHeight(), target.getZ() + 0.3};
        double near = 0.0;
        double far = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            double t1 = (min[i] - o[i]) / d[i];
            double t2 = (max[i] - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far ? near : Double.POSITIVE_INFINITY;
    }
}
