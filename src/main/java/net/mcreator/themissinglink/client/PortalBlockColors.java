package net.mcreator.themissinglink.client;

import net.mcreator.themissinglink.block.entity.MissingLinkPortalBlockEntity;
import net.mcreator.themissinglink.init.TheMissingLinkModBlocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * Client-side color handler for the Missing Link Portal Block.
 * 
 * This registers a BlockColor provider that reads the stored tint color 
 * from the block entity's data and applies it to the block's texture.
 * The color is applied to tint index 0, making white pixels in the texture
 * adopt the portal's assigned color.
 * 
 * Colors are stored as integers where:
 * - 0x000000 to 0xFFFFFF: RGB color in hex format (0x00RRGGBB)
 * - Any other value: default purple
 */
@EventBusSubscriber(modid = "the_missing_link", value = Dist.CLIENT)
public class PortalBlockColors {

    /**
     * Runs once on the client while block color handlers are registered. Only the
     * MISSING_LINK_PORTAL block gets this provider, so other blocks keep their own coloring.
     */
    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // The provider is queried during rendering, so it returns a color for every tint index and
        // for a missing world or position.
        event.register((state, world, pos, tintIndex) -> {
            // Only tint the first face/layer (index 0)
            if (tintIndex != 0) {
                return 0xFFFFFF; // White = no change
            }

            // Without a world or position there is no block entity to read from
            if (world == null || pos == null) {
                return 0x8A2BE2; // Default purple
            }

            // An exception while reading the block entity gives the default purple rather than
            // escaping into rendering.
            try {
                BlockEntity blockEntity = world.getBlockEntity(pos);
                if (blockEntity instanceof MissingLinkPortalBlockEntity portalBlockEntity) {
                    int color = portalBlockEntity.getColor();
                    
                    // Valid RGB colors are 0x000000 to 0xFFFFFF
                    // Any value within this range should be used directly
                    if (color >= 0 && color <= 0xFFFFFF) {
                        // Negative values and values above 0xFFFFFF skip this branch. For example,
                        // 0x1000000 ends up as purple.
                        return color & 0xFFFFFF; // Mask to ensure only RGB, no alpha
                    } else if (color == 0) {
                        return 0x000000; // Black
                    }
                    
                    // Fallback for any weird values
                    return 0x8A2BE2; // Default purple
                }
            } catch (Exception e) {
                // Fall through to the default color
            }

            // Reached when the position holds no portal block entity, or when the read threw.
            return 0x8A2BE2; // Default purple color
        }, TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get());
    }
}
