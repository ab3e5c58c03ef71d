// Stand-in for the game's InteractionResult.
package net.minecraft.world;

public enum InteractionResult {
	/**
	 * A plain enum here; in the game these are constants of a sealed interface.
	 */
	SUCCESS, CONSUME, PASS, FAIL
}
