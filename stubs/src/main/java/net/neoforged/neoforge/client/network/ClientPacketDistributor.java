// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the acting client to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
	public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
		var serverPlayer = Minecraft.getInstance().player.serverPlayer();
		NetworkRegistry.deliver(payload, serverPlayer, false);
		for (CustomPacketPayload p : payloads)
			NetworkRegistry.deliver(p, serverPlayer, false);
	}
}
