// Stand-in for the game's LocalPlayer: the client-side player, with its own persistent data, joined to its server player by the connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	private final ServerPlayer connectionPeer;

	public LocalPlayer(ClientLevel level, ServerPlayer connectionPeer) {
		super(level, connectionPeer.getName().getString(), connectionPeer.getUUID());
		this.connectionPeer = connectionPeer;
	}

	/** The server player at the other end of this client's connection. */
	public ServerPlayer serverPlayer() {
		return connectionPeer;
	}

	@Override
	public ClientLevel level() {
		return (ClientLevel) level;
	}

	public void setLevel(ClientLevel level) {
		this.level = level;
	}
}
