/*
 * Tests the client side in a ChainWorld. It checks the chain strips one frame draws, the F key's
 * pull as seen in server-side velocities after a client tick and a server tick, and the clearing
 * of the client's chain data on disconnect.
 */
package com.belrivia.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrivia.mod.ChainWorld;
import com.belrivia.mod.config.ChainConfig;
import com.belrivia.mod.network.packets.SyncGroupDataPacket;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ClientChainsTest extends ChainWorld {

    private List<BufferBuilder.Vertex> drawFrame() {
        client.renderFrame();
        // If no buffer was opened, next() throws. So even the nothing-drawn test needs the chain
        // buffer to exist, just empty.
        Map.Entry<RenderType, BufferBuilder> drawn =
                client.renderBuffers().bufferSource().buffers.entrySet().iterator().next();
        assertEquals(Identifier.fromNamespaceAndPath("belrivia", "textures/misc/chain.png"), drawn.getKey().texture());
        return drawn.getValue().vertices;
    }

    /** Alice looks along +x, pitched down by the given degrees; F is held for one client and one server tick. */
    private void pullWithF(float pitch) {
        // Yaw -90 faces +x in Minecraft, and a positive pitch looks downward.
        alice.connection.teleport(0, 64, 0, -90, pitch);
        client.pressKey(InputConstants.KEY_F, true);
        // The client tick must come first so the key state reaches the server before the server
        // tick applies the pull.
        client.tick();
        server.tickServer();
    }

    @Test
    void eachLinkIsDrawnAsASaggingStrip() {
        type(null, "/chain add Alice Bob");
        List<BufferBuilder.Vertex> strip = drawFrame();
        // One quad of 4 vertices per segment. A middle vertex lower than both ends shows the strip
        // sags between the players.
        assertEquals(ChainConfig.BEZIER_SEGMENTS * 4, strip.size());
        float middle = strip.get(strip.size() / 2).position.y;
        assertTrue(middle < strip.get(0).position.y && middle < strip.get(strip.size() - 1).position.y);
    }

    @Test
    void aLinkToAPlayerOutsideTheLevelDrawsNothing() {
        // Link {0, 1} points at a random UUID with no player in the level, so the frame must emit
        // no vertices.
        ClientChainData.applySync(List.of(new SyncGroupDataPacket.GroupData(
                1, 0, List.of(alice.getUUID(), UUID.randomUUID()), List.of(new int[]{0, 1}))));
        assertEquals(List.of(), drawFrame());
    }

    @Test
    void holdingFPullsThePlayerUnderTheCrosshairUntilReleased() {
        chainWithCarolAhead(2);
        // Carol is 2 blocks ahead on +x and Bob is at z = -3. The pull toward Alice gives Carol a
        // negative x velocity, and Bob must stay still.
        pullWithF(35); // at Carol's body, outside the view cone around her eyes
        assertTrue(carol.getDeltaMovement().x < 0);
        assertEquals(0, bob.getDeltaMovement().lengthSqr());

        client.pressKey(InputConstants.KEY_F, false);
        client.tick();
        // Velocity is zeroed by hand so the next server tick can show that no pull remains after
        // the release reached the server.
        carol.setDeltaMovement(Vec3.ZERO);
        server.tickServer();
        assertEquals(0, carol.getDeltaMovement().lengthSqr());
    }

    @Test
    void beyondReachThePlayerInTheViewConeIsPulled() {
        chainWithCarolAhead(3.5);
        pullWithF(0);
        // The release has no tick after it, so the assertions below see only the velocity from
        // pullWithF's server tick.
        client.pressKey(InputConstants.KEY_F, false);
        assertTrue(carol.getDeltaMovement().x < 0);
        assertEquals(0, bob.getDeltaMovement().lengthSqr());
    }

    @Test
    void disconnectingClearsTheClientsChains() {
        type(null, "/chain add Alice Bob");
        client.disconnect();
        assertEquals(List.of(), ClientChainData.getGroups());
    }
}
