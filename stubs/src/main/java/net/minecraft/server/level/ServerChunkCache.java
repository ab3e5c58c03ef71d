// Stand-in for the game's ServerChunkCache: every chunk counts as loaded.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
	public LevelChunk getChunk(int x, int z, boolean load) {
		// Always a new chunk and the load flag is ignored; the game gives null for an unloaded
		// chunk when load is false.
		return new LevelChunk(new ChunkPos(x, z));
	}
}
