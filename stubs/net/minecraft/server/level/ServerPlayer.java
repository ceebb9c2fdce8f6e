// Stand-in for Minecraft's ServerPlayer (not served here): a logged-in player on the server.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    /** An offline-mode player: the UUID comes from the name. */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    /** Moves the player, into another level if need be; a new level posts PlayerChangedDimensionEvent. */
    public boolean teleportTo(ServerLevel newLevel, double x, double y, double z,
                              Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        moveTo(x + (relatives.contains(Relative.X) ? getX() : 0),
               y + (relatives.contains(Relative.Y) ? getY() : 0),
               z + (relatives.contains(Relative.Z) ? getZ() : 0), yRot, xRot);
        if (newLevel != level) {
            level = newLevel;
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        }
        return true;
    }

    /** The source of the commands this player types. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level().getServer(), this);
    }
}
