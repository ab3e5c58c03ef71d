// Stand-in for the game's Commands: the server's command dispatcher, with the vanilla commands the mod relies on.
package net.minecraft.commands;

import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.ExecuteCommand;
import net.minecraft.server.commands.GiveCommand;
import net.minecraft.server.commands.SaveAllCommand;
import net.minecraft.server.permissions.Permission;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class Commands {
	public static final int LEVEL_ALL = 0, LEVEL_MODERATORS = 1, LEVEL_GAMEMASTERS = 2, LEVEL_ADMINS = 3, LEVEL_OWNERS = 4;
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	/** Registers the vanilla commands, then lets mods add theirs through RegisterCommandsEvent. */
	public Commands() {
		// Only execute, give and save-all are registered from the vanilla set here; the game's
		// dispatcher holds all of its commands.
		ExecuteCommand.register(dispatcher);
		GiveCommand.register(dispatcher);
		SaveAllCommand.register(dispatcher);
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
	}

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	public static Predicate<CommandSourceStack> hasPermission(int level) {
		return source -> source.permissions().hasPermission(new Permission(level));
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() {
		return dispatcher;
	}

	/** Posts CommandEvent first and runs the command only if no listener cancelled it. */
	public void performPrefixedCommand(CommandSourceStack source, String command) {
		String line = command.startsWith("/") ? command.substring(1) : command;
		ParseResults<CommandSourceStack> parse = dispatcher.parse(line, source);
		CommandEvent event = NeoForge.EVENT_BUS.post(new CommandEvent(parse));
		if (event.isCanceled())
			return;
		try {
			dispatcher.execute(event.getParseResults());
		} catch (CommandSyntaxException e) {
			// A syntax error comes back as one red line of the exception message; the game sends
			// the raw message plus a line marking where parsing stopped.
			source.sendFailure(Component.literal("§c" + e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			source.sendFailure(Component.literal("§cAn unexpected error occurred trying to execute that command"));
		}
	}
}
