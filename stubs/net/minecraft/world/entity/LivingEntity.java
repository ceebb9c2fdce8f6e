// Stand-in for Minecraft's LivingEntity (not served here): health, damage and death.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;

    protected LivingEntity(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    public float getHealth() {
        return health;
    }

    public boolean isAlive() {
        return health > 0.0F;
    }

    /** Health falls by the amount; at 0 the entity dies and LivingDeathEvent is posted. */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive()) return false;
        health = Math.max(0.0F, health - amount);
        if (health == 0.0F) {
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(this));
        }
        return true;
    }
}
