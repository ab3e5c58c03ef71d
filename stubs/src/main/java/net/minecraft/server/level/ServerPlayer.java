// Stand-in for the game's ServerPlayer: a joined player on the server, with its operator level, its connection and its client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ServerPlayer extends Player {
	private final MinecraftServer server;
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
	private final Minecraft client = new Minecraft();
	private final List<String> chat = new ArrayList<>();
	private int permissionLevel;
	private int containerCounter;
	public AbstractContainerMenu containerMenu;

	public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
		super(level, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
		this.server = server;
		this.permissionLevel = permissionLevel;
		client.player = new LocalPlayer(level.clientView(), this);
		client.level = level.clientView();
		client.singleplayerServer = server.isSingleplayer() ? server : null;
		client.gui.overlayListener = message -> Main.print("[overlay " + name + "] " + ChatFormatting.stripFormatting(message.getString()));
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) level;
	}

	public MinecraftServer getServer() {
		return server;
	}

	/** This player's game client. */
	public Minecraft client() {
		return client;
	}

	public int getPermissionLevel() {
		return permissionLevel;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this::sendSystemMessage, level(), permissionLevel, getName().getString(), this, server, false);
	}

	/** Shows the message in this player's chat. */
	@Override
	public void sendSystemMessage(Component message) {
		String text = ChatFormatting.stripFormatting(message.getString());
		chat.add(text);
		Main.print("[chat " + getName().getString() + "] " + text);
	}

	public List<String> chat() {
		return chat;
	}

	/** Moves the player, to another level too; the client follows to that level's view. */
	@Override
	public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
		super.teleportTo(level, x, y, z, relatives, yRot, xRot, resetCamera);
		client.level = level.clientView();
		client.player.setLevel(level.clientView());
		return true;
	}

	/**
	 * Makes the server menu, writes the extra data, builds the client menu from it through the
	 * menu type and opens the screen registered for that type on this player's client.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
		containerCounter = containerCounter % 100 + 1;
		AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
		if (menu == null)
			return OptionalInt.empty();
		containerMenu = menu;
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
		extraDataWriter.accept(buf);
		MenuType type = menu.getType();
		// The client menu is built here at once from the same buffer, where the game sends the
		// buffer in an open-screen packet and the client builds the menu when it arrives.
		AbstractContainerMenu clientMenu = type.create(containerCounter, client.player.getInventory(), buf);
		Minecraft previous = Minecraft.getInstance();
		// The game has one client per process; here each player has its own, so it is made the
		// global instance while the screen is built and put back after, even on a throw.
		Minecraft.setInstance(client);
		try {
			client.setScreen(MenuScreens.create(type, clientMenu, client.player.getInventory(), provider.getDisplayName()));
		} finally {
			Minecraft.setInstance(previous);
		}
		return OptionalInt.of(containerCounter);
	}
}
