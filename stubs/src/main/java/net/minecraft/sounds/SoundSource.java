// Stand-in for the game's SoundSource: the volume channel of a sound.
package net.minecraft.sounds;

public enum SoundSource {
	/**
	 * Only three of the game's sound channels.
	 */
	MASTER, BLOCKS, PLAYERS
}
