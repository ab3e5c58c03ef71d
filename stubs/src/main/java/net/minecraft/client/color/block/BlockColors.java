// Stand-in for the game's BlockColors: the registered tint of each block; untinted blocks give -1.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockColors {
	/**
	 * All registrations share one static map here, while in the game each BlockColors instance
	 * keeps its own.
	 */
	private static final Map<Block, BlockColor> COLORS = new HashMap<>();

	public static void register(BlockColor color, Block... blocks) {
		for (Block block : blocks)
			COLORS.put(block, color);
	}

	public static int getColor(BlockState state, BlockAndTintGetter level, BlockPos pos, int tintIndex) {
		BlockColor color = COLORS.get(state.getBlock());
		return color == null ? -1 : color.getColor(state, level, pos, tintIndex);
	}
}
