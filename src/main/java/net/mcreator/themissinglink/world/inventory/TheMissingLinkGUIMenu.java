/*
 * Container menu for the portal screen that holds no inventory slots. Its constructor reads a
 * block position and an optional portal id from the open-menu buffer, and the menu type is looked
 * up by reflection. The slot map and state map are plain holders for screen code, stillValid is
 * always true, and shift-click moves nothing.
 */
package net.mcreator.themissinglink.world.inventory;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.mcreator.themissinglink.init.TheMissingLinkModMenus;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredHolder;

public class TheMissingLinkGUIMenu extends AbstractContainerMenu implements Supplier<Map<Integer, Slot>> {
	/**
	 * Static, so every instance of this menu shares the same map.
	 */
	public static final HashMap<String, Object> guistate = new HashMap<>();
	public final Level world;
	public final Player entity;
	public final int x, y, z;
	public final BlockPos pos;
	// Portal ID to edit
	public final String editingId;
	private final Map<Integer, Slot> customSlots = new HashMap<>();

	/**
	 * Returns the first public field whose name contains MISSING_LINK and holds a DeferredHolder.
	 * Since getFields gives no set order, the pick is not fixed when several fields match.
	 * Otherwise it returns the registry's first entry, and null if there are no entries or
	 * anything throws.
	 */
	private static MenuType<?> getMenuType() {
		// Look for a MISSING_LINK menu holder among the public fields of the menus class
		try {
			for (Field field : TheMissingLinkModMenus.class.getFields()) {
				if (field.getName().contains("MISSING_LINK")) {
					Object holder = field.get(null);
					if (holder instanceof DeferredHolder<?, ?> dh) {
						return (MenuType<?>) dh.get();
					}
				}
			}
		} catch (Exception ignored) {
		}
		// Fallback: take first registry entry
		try {
			Collection<DeferredHolder<MenuType<?>, ? extends MenuType<?>>> reg = TheMissingLinkModMenus.REGISTRY.getEntries();
			if (reg.isEmpty())
				return null;
			return reg.iterator().next().get();
		} catch (Exception e) {
			return null;
		}
	}

	// extraData will be a buffer: BlockPos, [String editing_id]
	public TheMissingLinkGUIMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(getMenuType(), id);
		BlockPos readPos = null;
		String readId = "";
		// A failed position read leaves BlockPos.ZERO. A missing or unreadable id, capped at 64
		// characters, leaves "". A buffer holding only a position therefore gives editingId "".
		try {
			if (extraData != null) {
				readPos = extraData.readBlockPos();
				if (extraData.isReadable()) {
					try {
						readId = extraData.readUtf(64);
					} catch (Exception ignored) {
						readId = "";
					}
				}
			}
		} catch (Exception e) {
			readPos = BlockPos.ZERO;
		}
		if (readPos == null)
			readPos = BlockPos.ZERO;
		this.pos = readPos;
		this.x = pos.getX();
		this.y = pos.getY();
		this.z = pos.getZ();
		this.editingId = (readId != null) ? readId : "";
		this.world = inv.player.level();
		this.entity = inv.player;
	}

	public String getEditingId() {
		return this.editingId;
	}

	public BlockPos getPos() {
		return pos;
	}

	public interface MenuAccessor {
		Map<String, Object> getMenuState();

		Map<Integer, Slot> getSlots();
	}
	private final Map<String, Object> menuState = new HashMap<>();

	public Map<String, Object> getMenuState() {
		return menuState;
	}

	@Override
	public Map<Integer, Slot> get() {
		return customSlots;
	}

	public Map<Integer, Slot> getSlots() {
		return customSlots;
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}

	@Override
	public ItemStack quickMoveStack(Player playerIn, int index) {
		return ItemStack.EMPTY;
	}
}
