/*
 * Client-to-server payload saying whether the sending player is pulling and, optionally, which
 * player is the target. The codec delegates to encode and decode, which must keep the same field
 * order.
 */
package com.belrivia.mod.network.packets;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Carries whether a player is pulling the ropes and, optionally, which player they target.
 * Direction: Client → Server
 */
public class PullRopeStatePacket implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PullRopeStatePacket> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("belrivia", "pull_rope_state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PullRopeStatePacket> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (packet, buf) -> packet.encode(buf),
                    buf -> decode(buf));

    /**
     * The sender's identity is not carried in the packet; the receiver takes it from the network
     * context.
     */
    private final boolean pulling;
    private final UUID targetPlayerId;

    public PullRopeStatePacket(boolean pulling, UUID targetPlayerId) {
        this.pulling = pulling;
        this.targetPlayerId = targetPlayerId;
    }

    // ─── Accessors ───────────────────────────────────────────────────────────

    public boolean isPulling() { return pulling; }
    public UUID getTargetPlayerId() { return targetPlayerId; }

    // ─── Encoding / Decoding ─────────────────────────────────────────────────

    public static PullRopeStatePacket decode(FriendlyByteBuf buf) {
        boolean pulling = buf.readBoolean();
        // A presence flag comes before the UUID, so decode has to read that flag before deciding
        // whether a UUID follows; when the flag is false the target is null.
        UUID target = buf.readBoolean() ? buf.readUUID() : null;
        return new PullRopeStatePacket(pulling, target);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(pulling);
        // Wire layout is pulling, presence flag, then the 16-byte UUID only when a target is set;
        // e.g. (true, null) writes two booleans, while (false, X) writes two booleans plus the
        // UUID.
        buf.writeBoolean(targetPlayerId != null);
        if (targetPlayerId != null) buf.writeUUID(targetPlayerId);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
