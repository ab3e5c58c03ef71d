// Stand-in for the game's EntityArgument: a player named on the command line (or @s for the source).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
	private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

	public static EntityArgument player() {
		return new EntityArgument();
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		// One unquoted word is read, so no target selector is parsed; the game's argument parses
		// selectors such as @p or @a with their options.
		String name = reader.readWord();
		if (name.isEmpty())
			throw NO_PLAYERS_FOUND.createWithContext(reader);
		return name;
	}

	public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		String selector = context.getArgument(name, String.class);
		CommandSourceStack source = context.getSource();
		ServerPlayer player = selector.equals("@s") ? source.getPlayer() : source.getServer().getPlayerList().getPlayerByName(selector);
		if (player == null)
			throw NO_PLAYERS_FOUND.create();
		return player;
	}
}
