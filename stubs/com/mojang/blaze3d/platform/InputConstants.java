// Stand-in for Mojang's InputConstants (not served here): GLFW key codes.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_F = 70;

    private InputConstants() {}

    public enum Type {
        KEYSYM
    }
}
