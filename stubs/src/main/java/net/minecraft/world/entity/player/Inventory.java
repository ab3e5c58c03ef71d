// Stand-in for the game's player Inventory: 36 slots (hotbar 0-8), a selected slot and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
	public static final int INVENTORY_SIZE = 36;
	public final Player player;
	private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
	private ItemStack offhand = ItemStack.EMPTY;
	private int selected;

	public Inventory(Player player) {
		this.player = player;
		java.util.Arrays.fill(items, ItemStack.EMPTY);
	}

	public int getContainerSize() {
		return INVENTORY_SIZE;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	public int getSelectedSlot() {
		return selected;
	}

	public void setSelectedSlot(int slot) {
		if (slot < 0 || slot > 8)
			throw new IllegalArgumentException("Hotbar slot out of range: " + slot);
		selected = slot;
	}

	public ItemStack getSelectedItem() {
		return items[selected];
	}

	public ItemStack getOffhand() {
		return offhand;
	}

	public void setOffhand(ItemStack stack) {
		offhand = stack;
	}

	/**
	 * Tops up matching stacks, then fills empty slots; returns false, with the rest left in the
	 * stack, when it does not all fit.
	 */
	public boolean add(ItemStack stack) {
		if (stack.isEmpty())
			return false;
		// Matching stacks are topped up in slot order from 0 and the offhand never is, whereas the
		// game tries the selected slot, then the offhand, first.
		for (ItemStack held : items) {
			if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < held.getMaxStackSize()) {
				int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
				held.setCount(held.getCount() + moved);
				stack.setCount(stack.getCount() - moved);
				if (stack.getCount() == 0)
					return true;
			}
		}
		for (int i = 0; i < items.length; i++) {
			if (items[i].isEmpty()) {
				int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
				ItemStack placed = stack.copy();
				placed.setCount(moved);
				items[i] = placed;
				stack.setCount(stack.getCount() - moved);
				if (stack.getCount() == 0)
					return true;
			}
		}
		return false;
	}
}
