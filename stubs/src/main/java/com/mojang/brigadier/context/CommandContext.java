// Stand-in for brigadier's CommandContext: the parsed command handed to a Command when it runs.
package com.mojang.brigadier.context;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;

public class CommandContext<S> {
	private final S source;
	private final String input;
	private final Map<String, ParsedArgument<S, ?>> arguments;
	private final Command<S> command;
	private final List<ParsedCommandNode<S>> nodes;

	public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command, List<ParsedCommandNode<S>> nodes) {
		this.source = source;
		this.input = input;
		this.arguments = arguments;
		this.command = command;
		this.nodes = nodes;
	}

	public S getSource() {
		return source;
	}

	public String getInput() {
		return input;
	}

	public List<ParsedCommandNode<S>> getNodes() {
		return nodes;
	}

	public Command<S> getCommand() {
		return command;
	}

	@SuppressWarnings("unchecked")
	public <V> V getArgument(String name, Class<V> clazz) {
		ParsedArgument<S, ?> argument = arguments.get(name);
		if (argument == null) {
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		}
		Object result = argument.getResult();
		// A null result fails this check and gets IllegalArgumentException. Brigadier calls
		// getClass() on the result, so a null there gives NullPointerException.
		if (!boxed(clazz).isInstance(result)) {
			throw new IllegalArgumentException("Argument '" + name + "' is defined as " + (result == null ? "null" : result.getClass().getSimpleName()) + ", not " + clazz);
		}
		return (V) result;
	}

	private static Class<?> boxed(Class<?> clazz) {
		if (!clazz.isPrimitive()) {
			return clazz;
		}
		return switch (clazz.getName()) {
			case "int" -> Integer.class;
			case "long" -> Long.class;
			case "double" -> Double.class;
			case "float" -> Float.class;
			case "boolean" -> Boolean.class;
			case "short" -> Short.class;
			case "byte" -> Byte.class;
			case "char" -> Character.class;
			default -> Void.class;
		};
	}
}
