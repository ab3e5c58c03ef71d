/*
 * Registers the mod's two blocks: the portal block, and a purple frame block with stone sounds,
 * hardness 5 and blast resistance 1200.
 */
package net.mcreator.themissinglink.init;

import net.mcreator.themissinglink.block.MissingLinkPortalBlock;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class TheMissingLinkModBlocks {
	public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(Registries.BLOCK, "the_missing_link");
	/**
	 * The block entity type binds to this holder, and the tests check placed portal openings
	 * against it.
	 */
	public static final DeferredHolder<Block, MissingLinkPortalBlock> MISSING_LINK_PORTAL = REGISTRY.register("missing_link_portal", () -> new MissingLinkPortalBlock());
	// A plain block; whether it may frame a portal is decided by palette.json.
	public static final DeferredHolder<Block, Block> MISSING_LINK_PORTAL_FRAME = REGISTRY.register("missing_link_portal_frame",
			() -> new Block(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE).sound(SoundType.STONE).strength(5.0F, 1200.0F)));
}
