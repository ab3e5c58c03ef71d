// Stand-in for the game's SoundType: the sound set of a block, by name only.
package net.minecraft.world.level.block;

public record SoundType(String name) {
	public static final SoundType STONE = new SoundType("stone");
	public static final SoundType GRASS = new SoundType("grass");
	public static final SoundType AMETHYST = new SoundType("amethyst");
	public static final SoundType GLASS = new SoundType("glass");
}
