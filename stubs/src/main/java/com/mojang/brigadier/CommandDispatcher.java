// Stand-in for brigadier's CommandDispatcher: registers command trees, parses input and runs commands.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
	private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
	private static final SimpleCommandExceptionType INCORRECT_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
	private static final SimpleCommandExceptionType INCOMPLETE_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
	private static final SimpleCommandExceptionType TRAILING_DATA = new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

	private final RootCommandNode<S> root = new RootCommandNode<>();

	public RootCommandNode<S> getRoot() {
		return root;
	}

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> built = command.build();
		root.addChild(built);
		return (LiteralCommandNode<S>) root.getChild(built.getName());
	}

	public ParseResults<S> parse(String command, S source) {
		return parse(new StringReader(command), source);
	}

	public ParseResults<S> parse(StringReader command, S source) {
		CommandContextBuilder<S> context = new CommandContextBuilder<>(this, source, root, command.getCursor());
		return parseNodes(root, new StringReader(command), context);
	}

	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
		S source = contextSoFar.getSource();
		Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
		List<ParseResults<S>> potentials = new ArrayList<>();
		// Every child the source can use is tried here. Brigadier first keeps only the literal
		// child matching the next word, and tries argument children only when no literal matches.
		for (CommandNode<S> child : node.getChildren()) {
			if (!child.canUse(source)) {
				continue;
			}
			CommandContextBuilder<S> context = contextSoFar.copy();
			StringReader reader = new StringReader(original);
			try {
				// A literal that does not match is skipped without adding an entry to errors. In
				// brigadier the literal node throws, and that error is recorded.
				if (!child.parse(reader, context)) {
					continue;
				}
				if (reader.canRead() && reader.peek() != ' ') {
					throw TRAILING_DATA.createWithContext(reader);
				}
			} catch (CommandSyntaxException e) {
				errors.put(child, e);
				continue;
			}
			context.withCommand(child.getCommand());
			if (reader.canRead()) {
				reader.skip();
			}
			if (reader.canRead() && child.getRedirect() != null) {
				ParseResults<S> rest = parseNodes(child.getRedirect(), reader, new CommandContextBuilder<>(this, source, child.getRedirect(), reader.getCursor()));
				context.withChild(rest.getContext());
				potentials.add(new ParseResults<>(context, rest.getReader(), rest.getExceptions()));
			} else if (reader.canRead() && !child.getChildren().isEmpty()) {
				potentials.add(parseNodes(child, reader, context));
			} else {
				potentials.add(new ParseResults<>(context, reader, new LinkedHashMap<>()));
			}
		}
		ParseResults<S> best = null;
		for (ParseResults<S> candidate : potentials) {
			if (best == null || better(candidate, best)) {
				best = candidate;
			}
		}
		return best != null ? best : new ParseResults<>(contextSoFar, original, errors);
	}

	private boolean better(ParseResults<S> candidate, ParseResults<S> best) {
		boolean candidateDone = !candidate.getReader().canRead();
		boolean bestDone = !best.getReader().canRead();
		if (candidateDone != bestDone) {
			return candidateDone;
		}
		// The cursor position breaks ties here, and exception counts are ignored. Brigadier
		// prefers a result with no exceptions and does not compare cursors.
		return candidate.getReader().getCursor() > best.getReader().getCursor();
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		ImmutableStringReader reader = parse.getReader();
		CommandContextBuilder<S> context = parse.getContext().getLastChild();
		if (reader.canRead()) {
			if (parse.getExceptions().size() == 1) {
				throw parse.getExceptions().values().iterator().next();
			}
			throw (context.getNodes().isEmpty() ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT).createWithContext(reader);
		}
		if (context.getCommand() == null) {
			throw INCOMPLETE_COMMAND.createWithContext(reader);
		}
		return context.getCommand().run(context.build(reader.getString()));
	}
}
