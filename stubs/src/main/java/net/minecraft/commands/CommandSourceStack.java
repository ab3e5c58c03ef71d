// Stand-in for the game's CommandSourceStack: who runs a command, with what rights, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
	private final Consumer<Component> output;
	private final ServerLevel level;
	private final int permissionLevel;
	private final String textName;
	private final Entity entity;
	private final MinecraftServer server;
	private final boolean silent;

	public CommandSourceStack(Consumer<Component> output, ServerLevel level, int permissionLevel, String textName, Entity entity, MinecraftServer server, boolean silent) {
		this.output = output;
		this.level = level;
		this.permissionLevel = permissionLevel;
		this.textName = textName;
		this.entity = entity;
		this.server = server;
		this.silent = silent;
	}

	public CommandSourceStack withSuppressedOutput() {
		return new CommandSourceStack(output, level, permissionLevel, textName, entity, server, true);
	}

	public PermissionSet permissions() {
		return PermissionSet.forLevel(permissionLevel);
	}

	public Entity getEntity() {
		return entity;
	}

	public ServerPlayer getPlayer() {
		return entity instanceof ServerPlayer player ? player : null;
	}

	public ServerLevel getLevel() {
		return level;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public String getTextName() {
		return textName;
	}

	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		// The broadcastToAdmins flag is ignored here; the game also relays such feedback to other
		// operators and the server log.
		if (!silent)
			output.accept(message.get());
	}

	public void sendFailure(Component message) {
		// The message is sent as given; the game colours failure feedback red.
		if (!silent)
			output.accept(message);
	}
}
