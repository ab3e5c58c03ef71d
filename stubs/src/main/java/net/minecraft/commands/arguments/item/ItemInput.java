// Stand-in for the game's ItemInput: a parsed item, ready to make stacks.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
	private final Item item;

	public ItemInput(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return item;
	}

	public ItemStack createItemStack(int count) throws CommandSyntaxException {
		ItemStack stack = new ItemStack(item, count);
		// The cap always applies here; the game's version takes a flag allowing oversized stacks.
		if (count > stack.getMaxStackSize())
			throw new SimpleCommandExceptionType(new LiteralMessage("Can't give more than " + stack.getMaxStackSize() + " of this item")).create();
		return stack;
	}
}
