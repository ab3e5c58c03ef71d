package net.mcreator.themissinglink.block.entity;

import net.mcreator.themissinglink.init.TheMissingLinkModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Carries the frequency and the colour of one portal block, read by its tint and its particles.
 */
public class MissingLinkPortalBlockEntity extends BlockEntity {
	/**
	 * Empty until setFrequency is called.
	 */
	private String frequency = "";
	/**
	 * Packed 0xRRGGBB, the tint used until setFrequency gives the frequency's colour.
	 */
	private int color = 0x8A2BE2;

	public MissingLinkPortalBlockEntity(BlockPos pos, BlockState state) {
		super(TheMissingLinkModBlockEntities.MISSING_LINK_PORTAL.get(), pos, state);
	}

	public int getColor() {
		return color;
	}

	public void setFrequency(String frequency, int color) {
		this.frequency = frequency;
		this.color = color;
		// Marks the block entity changed so its chunk is saved.
		setChanged();
	}
}
