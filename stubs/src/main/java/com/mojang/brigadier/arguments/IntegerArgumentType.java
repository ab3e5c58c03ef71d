// Stand-in for brigadier's IntegerArgumentType: an integer argument with inclusive bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class IntegerArgumentType implements ArgumentType<Integer> {
	private final int minimum;
	private final int maximum;

	private IntegerArgumentType(int minimum, int maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static IntegerArgumentType integer(int min, int max) {
		return new IntegerArgumentType(min, max);
	}

	public static int getInteger(CommandContext<?> context, String name) {
		return context.getArgument(name, Integer.class);
	}

	@Override
	public Integer parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		int result = reader.readInt();
		String problem = result < minimum ? "less than " + minimum : result > maximum ? "more than " + maximum : null;
		if (problem != null) {
			reader.setCursor(start);
			// A new type per throw; Brigadier reuses one shared type.
			throw new SimpleCommandExceptionType(new LiteralMessage("Integer must not be " + problem + ", found " + result)).createWithContext(reader);
		}
		return result;
	}
}
