// Stand-in for Minecraft's DamageSource (not served here): what dealt the damage.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}
