// Stand-in for the game's MinecraftServer: the overworld, the nether and the end, the players, commands and saving.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	private final Path worldDir;
	private final boolean dedicated;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList();
	private Commands commands;

	public MinecraftServer(Path worldDir, boolean dedicated) {
		this.worldDir = worldDir;
		this.dedicated = dedicated;
		levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 384, worldDir.resolve("data")));
		levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 256, worldDir.resolve("dimensions/minecraft/the_nether/data")));
		levels.put(Level.END, new ServerLevel(this, Level.END, 0, 256, worldDir.resolve("dimensions/minecraft/the_end/data")));
	}

	/** Made once the levels exist, as the game does, so the commands event sees a running server. */
	public void startCommands() {
		commands = new Commands();
	}

	public ServerLevel getLevel(ResourceKey<Level> key) {
		return levels.get(key);
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public Collection<ServerLevel> getAllLevels() {
		return levels.values();
	}

	public boolean isSingleplayer() {
		return !dedicated;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public Commands getCommands() {
		return commands;
	}

	public Path getWorldPath(LevelResource resource) {
		return worldDir.resolve(resource.id()).normalize();
	}

	/** The server console: operator level 4, feedback printed. */
	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(message -> Main.print("[server] " + ChatFormatting.stripFormatting(message.getString())), overworld(), 4, "Server", null, this, false);
	}

	/** Writes every level's dirty saved data. */
	public boolean saveEverything(boolean flush) {
		// Unlike the game, flush is ignored and neither chunks nor players are saved, only each
		// level's saved data.
		for (ServerLevel level : levels.values())
			level.getDataStorage().saveAndJoin();
		return true;
	}
}
