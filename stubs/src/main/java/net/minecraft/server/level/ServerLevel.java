// Stand-in for the game's ServerLevel: a dimension on the server, with saved data, forced chunks and a client view.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage;
	private final Set<ChunkPos> forcedChunks = new LinkedHashSet<>();
	private final ServerChunkCache chunkSource = new ServerChunkCache();
	private final ClientLevel clientView;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, Path dataFolder) {
		super(dimension, new Storage(minY, height));
		this.server = server;
		this.dataStorage = new DimensionDataStorage(dataFolder);
		// The client view shares this level's block storage, so each change shows on both sides at
		// once; in the game the client level learns of changes only through packets.
		this.clientView = new ClientLevel(dimension, storage);
	}

	@Override
	public boolean isClientSide() {
		return false;
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	public DimensionDataStorage getDataStorage() {
		return dataStorage;
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	/** Returns whether the set of forced chunks changed. */
	public boolean setChunkForced(int x, int z, boolean add) {
		return add ? forcedChunks.add(new ChunkPos(x, z)) : forcedChunks.remove(new ChunkPos(x, z));
	}

	public Set<ChunkPos> getForcedChunks() {
		return forcedChunks;
	}

	public ClientLevel clientView() {
		return clientView;
	}

	@Override
	public String toString() {
		return "ServerLevel[" + dimension.identifier() + "]";
	}
}
