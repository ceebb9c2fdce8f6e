// Stand-in for Minecraft's KeyMapping (not served here): a named key binding that knows whether it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public String getName() { return name; }
    public boolean matches(int keyCode) { return this.keyCode == keyCode; }
    public boolean isDown() { return down; }
    public void setDown(boolean down) { this.down = down; }

    /** A group of key mappings in the controls screen. */
    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
