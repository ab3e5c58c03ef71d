// Stand-in for brigadier's LiteralCommandNode: a node matching one fixed, case-sensitive word.
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;

public class LiteralCommandNode<S> extends CommandNode<S> {
	private final String literal;

	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
		super(command, requirement, redirect);
		this.literal = literal;
	}

	public String getLiteral() {
		return literal;
	}

	@Override
	public String getName() {
		return literal;
	}

	@Override
	public boolean parse(StringReader reader, CommandContextBuilder<S> context) {
		String input = reader.getString();
		int start = reader.getCursor();
		int end = start + literal.length();
		// A mismatch returns false here. Brigadier's literal node throws a CommandSyntaxException
		// instead.
		if (!input.startsWith(literal, start) || end < input.length() && input.charAt(end) != ' ') {
			return false;
		}
		reader.setCursor(end);
		context.withNode(this, StringRange.between(start, end));
		return true;
	}
}
