// Stand-in for NeoForge's FMLEnvironment (not served here): the host sets the side it started.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Set by the host before it constructs any mod. */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}

    public static Dist getDist() {
        return dist;
    }
}
