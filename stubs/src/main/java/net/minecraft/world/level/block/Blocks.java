// Stand-in for the game's Blocks: the few vanilla blocks the host builds with.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
	public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollision().air()));
	public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F)));
	public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).strength(50.0F, 1200.0F)));
	public static final Block SHORT_GRASS = register("short_grass", new Block(Properties.of().mapColor(MapColor.PLANT).replaceable().noCollision().sound(SoundType.GRASS)));
	/**
	 * A plain Block here, so it has no axis property and no portal behaviour, unlike the game's
	 * nether portal block.
	 */
	public static final Block NETHER_PORTAL = register("nether_portal", new Block(Properties.of().noCollision().strength(-1.0F).sound(SoundType.GLASS).lightLevel(s -> 11)));

	private static Block register(String id, Block block) {
		return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(id), block);
	}

	private Blocks() {
	}
}
