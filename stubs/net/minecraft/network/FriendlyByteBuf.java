// Stand-in for Minecraft's FriendlyByteBuf (not served here): game types read from and written to a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public boolean readBoolean() { return source.readBoolean(); }
    public int readInt() { return source.readInt(); }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public void writeBoolean(boolean value) { source.writeBoolean(value); }
    public void writeInt(int value) { source.writeInt(value); }

    public void writeUUID(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
    }
}
