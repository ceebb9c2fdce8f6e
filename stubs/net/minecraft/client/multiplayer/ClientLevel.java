// Stand-in for Minecraft's ClientLevel (not served here): the client's copy of the level it is in.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<Player> players = new ArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    /** The local player and a RemotePlayer for each other player in this level. */
    public List<Player> players() {
        return players;
    }
}
