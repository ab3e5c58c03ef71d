// Stand-in for the game's Items: the item forms of the host's vanilla blocks.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only four block items exist here, all plain BlockItems; the game's air is an AirItem.
 */
public final class Items {
	public static final Item AIR = register("air", Blocks.AIR);
	public static final Item STONE = register("stone", Blocks.STONE);
	public static final Item OBSIDIAN = register("obsidian", Blocks.OBSIDIAN);
	public static final Item SHORT_GRASS = register("short_grass", Blocks.SHORT_GRASS);

	private static Item register(String id, Block block) {
		return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(id), new BlockItem(block, new Item.Properties()));
	}

	private Items() {
	}
}
