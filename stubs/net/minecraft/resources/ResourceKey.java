// Stand-in for Minecraft's ResourceKey (not served here): a typed key, equal by location.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
}
