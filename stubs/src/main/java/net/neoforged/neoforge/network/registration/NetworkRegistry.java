// Stand-in for NeoForge's NetworkRegistry: carries payloads between a player's client and the server through their codecs.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
	private record Registration(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
	}

	private static final Map<Identifier, Registration> PAYLOADS = new HashMap<>();

	static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
		if (PAYLOADS.putIfAbsent(type.id(), new Registration(codec, handler)) != null)
			throw new IllegalStateException("Payload " + type.id() + " registered twice");
	}

	public static boolean isRegistered(Identifier id) {
		return PAYLOADS.containsKey(id);
	}

	/**
	 * Encodes the payload into a buffer, decodes it on the receiving side and runs that side's
	 * handler with the receiving player. An unregistered payload is refused.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void deliver(CustomPacketPayload payload, Player receiver, boolean toClient) {
		Identifier id = payload.type().id();
		Registration reg = PAYLOADS.get(id);
		if (reg == null)
			throw new UnsupportedOperationException("Payload " + id + " is not registered, so it cannot be sent to the " + (toClient ? "client" : "server"));
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
		((StreamCodec) reg.codec).encode(buf, payload);
		// The handler runs on the calling thread before deliver returns, unlike NeoForge, which
		// queues the packet on a connection.
		Object received = ((StreamCodec) reg.codec).decode(buf);
		IPayloadContext context = () -> receiver;
		((IPayloadHandler) reg.handler).handle(received, context);
	}
}
