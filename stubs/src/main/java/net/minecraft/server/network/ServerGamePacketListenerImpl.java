// Stand-in for the game's ServerGamePacketListenerImpl: the server end of a player's connection.
package net.minecraft.server.network;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	private final ServerPlayer player;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
	}

	/** Moves the player within its level and turns it. */
	public void teleport(double x, double y, double z, float yRot, float xRot) {
		player.teleportTo(player.level(), x, y, z, Set.of(), yRot, xRot, true);
	}

	/**
	 * Empty here; the game records the player's current position as the last good one.
	 */
	public void resetPosition() {
	}
}
