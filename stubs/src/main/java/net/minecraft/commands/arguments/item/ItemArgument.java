// Stand-in for the game's ItemArgument: an item id on the command line.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ItemArgument implements ArgumentType<ItemInput> {
	private static final DynamicCommandExceptionType UNKNOWN_ITEM = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown item '" + id + "'"));

	public static ItemArgument item() {
		return new ItemArgument();
	}

	@Override
	public ItemInput parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		// No data components are parsed after the id here, where the game's argument accepts a
		// bracketed component list.
		String word = reader.readWord();
		Identifier id = Identifier.tryParse(word);
		if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
			reader.setCursor(start);
			throw UNKNOWN_ITEM.createWithContext(reader, word);
		}
		return new ItemInput(BuiltInRegistries.ITEM.getValue(id));
	}

	public static ItemInput getItem(CommandContext<?> context, String name) {
		return context.getArgument(name, ItemInput.class);
	}
}
