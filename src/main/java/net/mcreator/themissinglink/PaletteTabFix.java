/*
 * Registers a creative-mode tab in the the_missing_link namespace whose contents are rebuilt from
 * PortalFrameConfig's list of allowed identifiers each time the tab's items are displayed.
 * register must be given the mod event bus so that the deferred tab entry is created.
 */
package net.mcreator.themissinglink;

import java.util.function.Supplier;

import net.mcreator.themissinglink.init.TheMissingLinkModBlocks;
import net.mcreator.themissinglink.init.TheMissingLinkModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Creative tab containing ONLY blocks allowed in palette.json.
 */
public class PaletteTabFix {
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "the_missing_link");

	public static final Supplier<CreativeModeTab> PALETTE_TAB = REGISTRY.register("palette_tab",
			() -> CreativeModeTab.builder()
					.title(Component.translatable("§5Valid Frames"))
					.icon(() -> new ItemStack(TheMissingLinkModBlocks.MISSING_LINK_PORTAL_FRAME.get()))
					.withSearchBar()
					.displayItems((params, out) -> {
						// A palette sent by the server takes precedence, so the local file is
						// reread only when no such override is set.
						if (!PortalFrameConfig.hasServerOverride())
							PortalFrameConfig.loadPalette();

						for (Identifier id : PortalFrameConfig.getAllowed()) {
							// The portal frame is matched by its full identifier string and added
							// as this mod's own item, skipping the block lookup.
							if (id.toString().equals("the_missing_link:missing_link_portal_frame")) {
								out.accept(new ItemStack(TheMissingLinkModItems.MISSING_LINK_PORTAL_FRAME.get()));
								continue;
							}
							try {
								// An identifier with no block, or with a block whose item form is
								// air, adds nothing. An exception from one entry skips only that
								// entry, so the rest of the list still appears.
								Block block = BuiltInRegistries.BLOCK.getValue(id);
								if (block == null) continue;
								Item item = block.asItem();
								if (item == Items.AIR) continue;
								out.accept(new ItemStack(item));
							} catch (Exception ignored) {
                            }
                        }
					})
					.build());

	public static void register(IEventBus bus) {
		REGISTRY.register(bus);
	}
}
