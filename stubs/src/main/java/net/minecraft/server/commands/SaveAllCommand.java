// Stand-in for the game's /save-all [flush] (operator level 4).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class SaveAllCommand {
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("save-all").requires(Commands.hasPermission(Commands.LEVEL_OWNERS))
				.executes(ctx -> save(ctx.getSource(), false))
				.then(Commands.literal("flush").executes(ctx -> save(ctx.getSource(), true))));
	}

	private static int save(CommandSourceStack source, boolean flush) {
		source.sendSuccess(() -> Component.literal("Saving the game (this may take a moment!)"), false);
		// Writes only the levels' saved data; the game also saves players and chunks.
		source.getServer().saveEverything(flush);
		source.sendSuccess(() -> Component.literal("Saved the game"), true);
		return 1;
	}
}
