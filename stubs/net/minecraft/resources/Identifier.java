// Stand-in for Minecraft's Identifier (not served here): a namespaced path with value equality.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // No character check here; Minecraft rejects invalid namespaces and paths.
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
