/*
 * Defines an item that stacks to one, with fixed literal text for its name and tooltip. When used
 * on a block, it runs the tuner procedure at the clicked position. Then, on the server, it opens
 * the portal GUI menu, but only if the player's persistent data holds a non-empty
 * "editing_portal_id". The block position and that id are written twice: once into a buffer for
 * the server-side menu, and once through the open-menu writer that sends the same fields to the
 * client. Both sides therefore build the menu from identical data.
 */
package net.mcreator.themissinglink.item;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.mcreator.themissinglink.procedures.TunerUsedProcedure;
import net.mcreator.themissinglink.world.inventory.TheMissingLinkGUIMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class AuthorizedPortalTunerItem extends Item {

    /**
     * Green used for the name's style and for the header, usage and footer lines of the tooltip.
     */
    private static final int NAME_COLOR = 0x55FF55;

    public AuthorizedPortalTunerItem(Properties props) {
        // The stack size is forced to 1 even when the caller's properties set another limit,
        // because stacksTo is applied after them.
        super(props.stacksTo(1));
    }

    public AuthorizedPortalTunerItem() {
        this(new Properties().stacksTo(1));
    }

    @Override
    public Component getName(ItemStack stack) {
        return Component.literal("§5Authorized Portal Tuner")
            .withStyle(Style.EMPTY.withColor(NAME_COLOR));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.literal("§a● AUTHORIZED KEY")
            .withStyle(Style.EMPTY.withColor(NAME_COLOR)));
        tooltip.accept(Component.literal("Links two portal frames")
            .withStyle(Style.EMPTY.withColor(0xAAAAAA)));
        tooltip.accept(Component.literal("with a shared frequency")
            .withStyle(Style.EMPTY.withColor(0xAAAAAA)));
        // Empty lines separate the tooltip's description, usage and footer groups.
        tooltip.accept(Component.literal(""));
        tooltip.accept(Component.literal("• Right-click frame to configure")
            .withStyle(Style.EMPTY.withColor(NAME_COLOR)));
        tooltip.accept(Component.literal("• Pick color before saving freq")
            .withStyle(Style.EMPTY.withColor(0x55FFFF)));
        tooltip.accept(Component.literal(""));
        tooltip.accept(Component.literal("THE_MISSING_LINK // AUTH v2.0")
            .withStyle(Style.EMPTY.withColor(NAME_COLOR)));
    }

    // Right-click on the portal frame block to open the GUI directly
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level world = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player entity = context.getPlayer();
        // Block coordinates are widened to double because the procedure takes doubles; e.g. a
        // click on block (10, 64, -3) passes 10.0, 64.0, -3.0.
        double x = pos.getX(), y = pos.getY(), z = pos.getZ();
        TunerUsedProcedure.execute(world, x, y, z, entity);
        // The procedure runs on both sides; only the server reads the id and opens the menu.
        if (!world.isClientSide() && entity instanceof ServerPlayer serverPlayer) {
            // A missing key falls back to the empty string, which skips opening the menu.
            String editingId = serverPlayer.getPersistentData().getStringOr("editing_portal_id", "");
            if (!editingId.isEmpty()) {
                serverPlayer.openMenu(new MenuProvider() {
                    @Override public Component getDisplayName() { return Component.literal("The Missing Link"); }
                    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
                        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                        buf.writeBlockPos(pos);
                        // writeUtf throws when the id exceeds 64 characters, so longer ids stop
                        // the menu from opening.
                        buf.writeUtf(editingId, 64);
                        return new TheMissingLinkGUIMenu(id, inv, buf);
                    }
                }, buf -> { buf.writeBlockPos(pos); buf.writeUtf(editingId, 64); });
            }
        }
        // SUCCESS is returned whether or not a menu was opened.
        return InteractionResult.SUCCESS;
    }
}
