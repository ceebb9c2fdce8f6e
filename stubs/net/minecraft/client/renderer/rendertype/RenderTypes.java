// Stand-in for Minecraft's RenderTypes (not served here): a texture must be on the class path, as in the game.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entityCutoutNoCull(Identifier texture) {
        String path = "assets/" + texture.namespace() + "/" + texture.path();
        if (RenderTypes.class.getClassLoader().getResource(path) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        return new RenderType("entity_cutout_no_cull", texture);
    }
}
