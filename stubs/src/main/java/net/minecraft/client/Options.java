// Stand-in for the game's Options: only the inventory key binding.
package net.minecraft.client;

public class Options {
	public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69);
}
