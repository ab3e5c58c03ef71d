// Stand-in for the game's ChunkPos: the 16x16 column a block lies in.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
	@Override
	public String toString() {
		return "[" + x + ", " + z + "]";
	}
}
