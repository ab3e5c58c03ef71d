/*
 * Registers the portal block's block entity type under the mod's namespace; the mod constructor
 * attaches this register to the mod bus.
 */
package net.mcreator.themissinglink.init;

import net.mcreator.themissinglink.block.entity.MissingLinkPortalBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class TheMissingLinkModBlockEntities {
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "the_missing_link");
	/**
	 * The type is bound to the portal block alone, which is read from its holder when this
	 * supplier runs.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MissingLinkPortalBlockEntity>> MISSING_LINK_PORTAL = REGISTRY.register("missing_link_portal",
			() -> new BlockEntityType<>(MissingLinkPortalBlockEntity::new, TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get()));
}
