/*
 * Registers the frame block's item and the tuner item. The block item reads its block from the
 * block holder, so the block register has to be attached as well, which the mod constructor does.
 */
package net.mcreator.themissinglink.init;

import net.mcreator.themissinglink.item.AuthorizedPortalTunerItem;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class TheMissingLinkModItems {
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(Registries.ITEM, "the_missing_link");
	/**
	 * Gives the frame block an item form, so it can be held and placed and can appear in the Valid
	 * Frames creative tab.
	 */
	public static final DeferredHolder<Item, BlockItem> MISSING_LINK_PORTAL_FRAME = REGISTRY.register("missing_link_portal_frame",
			() -> new BlockItem(TheMissingLinkModBlocks.MISSING_LINK_PORTAL_FRAME.get(), new Item.Properties()));
	// Given out by /missinglink givetuner; /give of this id is kept to owners by GiveCommandBlocker.
	public static final DeferredHolder<Item, AuthorizedPortalTunerItem> AUTHORIZED_PORTAL_TUNER = REGISTRY.register("authorized_portal_tuner", () -> new AuthorizedPortalTunerItem());
}
