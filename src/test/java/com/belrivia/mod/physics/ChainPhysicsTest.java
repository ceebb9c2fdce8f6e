/*
 * Tests the rope forces one server tick applies to chained players. chainAliceAndBob places Bob
 * along +x from Alice at the origin. The tests cover snapping back to MAX_DISTANCE, taut-rope
 * velocities, the creative exemption, other levels, single damping, pull targets and stretch
 * damage.
 */
package com.belrivia.mod.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrivia.mod.ChainWorld;
import com.belrivia.mod.config.ChainConfig;

import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ChainPhysicsTest extends ChainWorld {

    private void chainAliceAndBob(double distance) {
        bob.teleportTo(distance, 64, 0);
        type(null, "/chain add Alice Bob");
    }

    @Test
    void playersTooFarApartEndTheTickAtMaxDistance() {
        chainAliceAndBob(8);
        server.tickServer();
        // 8 blocks is past MAX_DISTANCE, so after one tick the gap must equal it within 1e-6.
        assertEquals(ChainConfig.MAX_DISTANCE, bob.position().subtract(alice.position()).length(), 1e-6);
    }

    @Test
    void aTautRopeGivesVelocitiesTowardEachOtherWithoutTeleporting() {
        chainAliceAndBob(5.5);
        server.tickServer();
        assertTrue(alice.getDeltaMovement().x > 0);
        assertTrue(bob.getDeltaMovement().x < 0);
        // At 5.5 blocks the rope only changes velocities, so Bob's x must stay exactly 5.5.
        assertEquals(5.5, bob.getX());
    }

    @Test
    void creativePlayersFeelNoRopeForce() {
        alice.setGameMode(GameType.CREATIVE);
        chainAliceAndBob(8);
        server.tickServer();
        assertEquals(0, bob.getDeltaMovement().lengthSqr());
        assertEquals(8, bob.getX());
    }

    @Test
    void aPlayerInAnotherLevelIsLeftAlone() {
        // With Bob in the Nether, even a pull must leave both players untouched.
        toNether(bob, 8);
        type(null, "/chain add Alice Bob");
        PhysicsHandler.setPlayerPulling(bob.getUUID(), true, null);
        server.tickServer();
        assertEquals(0, alice.getDeltaMovement().lengthSqr());
        assertEquals(8, bob.getX());
    }

    @Test
    void aPlayerInTwoLinksIsDampedOnce() {
        chainWithCarolAhead(3.5);
        bob.setDeltaMovement(new Vec3(1, 0, 0));
        server.tickServer();
        // Bob has links to both Alice and Carol, yet velocity 1 must become 1 - DAMPING_FACTOR.
        // Damping twice would give (1 - DAMPING_FACTOR)^2.
        assertEquals(1 - ChainConfig.DAMPING_FACTOR, bob.getDeltaMovement().x, 1e-9);
    }

    @Test
    void whenOnePlayerPullsTheOtherIsSnapped() {
        chainAliceAndBob(8);
        // A null target means the nearest partner. Alice, the puller, stays at x = 0, and Bob is
        // moved to exactly MAX_DISTANCE.
        PhysicsHandler.setPlayerPulling(alice.getUUID(), true, null);
        server.tickServer();
        assertEquals(0, alice.getX());
        assertEquals(ChainConfig.MAX_DISTANCE, bob.getX(), 1e-6);
    }

    @Test
    void thePullGoesToTheChosenTargetElseTheNearestPartner() {
        chainWithCarolAhead(3.5);
        PhysicsHandler.setPlayerPulling(alice.getUUID(), true, carol.getUUID());
        server.tickServer();
        assertTrue(carol.getDeltaMovement().x < 0);
        assertEquals(0, bob.getDeltaMovement().lengthSqr());

        // Without a target the pull goes to the nearest partner, Bob at z = -3, whose velocity
        // toward Alice is +z.
        PhysicsHandler.setPlayerPulling(alice.getUUID(), true, null);
        server.tickServer();
        assertTrue(bob.getDeltaMovement().z > 0);
    }

    @Test
    void stretchingPastTheDamageDistanceHurtsBoth() {
        chainAliceAndBob(9);
        server.tickServer();
        // 9 blocks is past the damage distance. Both players drop from 20 health by DAMAGE_AMOUNT
        // in one tick.
        float hurt = 20 - (float) ChainConfig.DAMAGE_AMOUNT;
        assertEquals(hurt, alice.getHealth());
        assertEquals(hurt, bob.getHealth());

        bob.teleportTo(6, 64, 0);
        server.tickServer();
        // Back at 6 blocks, a further tick must not hurt Bob again.
        assertEquals(hurt, bob.getHealth());
    }
}
