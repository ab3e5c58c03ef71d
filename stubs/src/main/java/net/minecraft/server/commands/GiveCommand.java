// Stand-in for the game's /give <player> <item> [count] (operator level 2).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class GiveCommand {
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("give").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
				.then(Commands.argument("targets", EntityArgument.player())
						.then(Commands.argument("item", ItemArgument.item())
								.executes(ctx -> give(ctx, 1))
								.then(Commands.argument("count", IntegerArgumentType.integer(1, 6400))
										.executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))));
	}

	private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
		ServerPlayer target = EntityArgument.getPlayer(ctx, "targets");
		ItemInput input = ItemArgument.getItem(ctx, "item");
		// Makes one stack of the whole count; the game splits it into stacks of the item's maximum
		// size.
		ItemStack stack = input.createItemStack(count);
		String name = stack.getHoverName().getString();
		if (!target.getInventory().add(stack))
			target.drop(stack, false);
		ctx.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + name + "] to " + target.getName().getString()), true);
		return count;
	}
}
