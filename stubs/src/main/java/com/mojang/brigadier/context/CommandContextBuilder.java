// Stand-in for brigadier's CommandContextBuilder: collects source, nodes, arguments and command during parsing.
package com.mojang.brigadier.context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

public class CommandContextBuilder<S> {
	private final CommandDispatcher<S> dispatcher;
	private final CommandNode<S> rootNode;
	private final int start;
	private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
	private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
	private S source;
	private Command<S> command;
	private CommandContextBuilder<S> child;

	public CommandContextBuilder(CommandDispatcher<S> dispatcher, S source, CommandNode<S> root, int start) {
		this.dispatcher = dispatcher;
		this.source = source;
		this.rootNode = root;
		this.start = start;
	}

	public S getSource() {
		return source;
	}

	public CommandContextBuilder<S> withSource(S source) {
		this.source = source;
		return this;
	}

	public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
		arguments.put(name, argument);
		return this;
	}

	public Map<String, ParsedArgument<S, ?>> getArguments() {
		return arguments;
	}

	public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
		nodes.add(new ParsedCommandNode<>(node, range));
		return this;
	}

	public List<ParsedCommandNode<S>> getNodes() {
		return nodes;
	}

	public CommandContextBuilder<S> withCommand(Command<S> command) {
		this.command = command;
		return this;
	}

	public Command<S> getCommand() {
		return command;
	}

	public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) {
		this.child = child;
		return this;
	}

	/** The innermost context of a redirect chain (this one when there is no redirect): the command that runs. */
	public CommandContextBuilder<S> getLastChild() {
		CommandContextBuilder<S> last = this;
		while (last.child != null)
			last = last.child;
		return last;
	}

	public CommandContextBuilder<S> copy() {
		CommandContextBuilder<S> copy = new CommandContextBuilder<>(dispatcher, source, rootNode, start);
		copy.arguments.putAll(arguments);
		copy.nodes.addAll(nodes);
		copy.command = command;
		copy.child = child;
		return copy;
	}

	public CommandContext<S> build(String input) {
		// The child set by withChild is not built into the result. Brigadier's build nests the
		// child's own built context.
		return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), command, new ArrayList<>(nodes));
	}
}
