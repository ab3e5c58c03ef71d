/*
 * Defines the packet that carries the server's list of allowed block names to the client,
 * registers it, and applies it on arrival. The codec writes an int count followed by each name as
 * a UTF string of at most 128 characters, and reads them back in the same order. The client
 * handler defers applying the list to the main thread through the payload context.
 */
package net.mcreator.themissinglink.network;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.themissinglink.PortalFrameConfig;
import net.mcreator.themissinglink.TheMissingLinkMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Syncs the server palette to the client.
 */
public class PaletteSyncPacket {

    /**
     * Binds the type id, codec and client handler together through the mod's registration helper.
     */
    public static void register() {
        TheMissingLinkMod.addNetworkMessage(
            PaletteSyncMessage.TYPE,
            PaletteSyncMessage.STREAM_CODEC,
            PaletteSyncPacket::handleClient
        );
    }

    public record PaletteSyncMessage(List<String> allowedBlocks) implements CustomPacketPayload {
        public static final Type<PaletteSyncMessage> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("the_missing_link", "palette_sync")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, PaletteSyncMessage> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeInt(msg.allowedBlocks.size());
                for (String s : msg.allowedBlocks) {
                    buf.writeUtf(s, 128);
                }
            },
            buf -> {
                // The count read here sizes the list and bounds the loop; a name over 128
                // characters throws when written or read.
                int size = buf.readInt();
                List<String> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(buf.readUtf(128));
                }
                return new PaletteSyncMessage(list);
            }
        );
        @Override public Type<PaletteSyncMessage> type() { return TYPE; }
    }

    /** Client side — apply server palette into memory. */
    public static void handleClient(PaletteSyncMessage msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            PortalFrameConfig.applyServerPalette(msg.allowedBlocks);
        });
    }
}
