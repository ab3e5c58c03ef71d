/*
 * Cancels give commands that would hand out the authorized_portal_tuner item unless the source has
 * owner permission, checking each command before it runs. A cheap text check on the raw input
 * filters most commands out first. The parsed command tree then decides whether the command is a
 * give and which item it names.
 */
package net.mcreator.themissinglink.command;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.CommandEvent;

@EventBusSubscriber(modid = "the_missing_link")
public class GiveCommandBlocker {
    private static final Identifier AUTH_ID = Identifier.fromNamespaceAndPath("the_missing_link", "authorized_portal_tuner");

    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // Lowercasing the raw text lets the quick check match however the command was typed.
        String raw = event.getParseResults().getReader().getString().toLowerCase();
        if (!raw.contains("give") || !raw.contains("authorized_portal_tuner"))
            return;

        CommandSourceStack source = null;
        // The innermost context is the command that runs, so a give behind "execute ... run" is
        // checked as well.
        CommandContextBuilder<CommandSourceStack> ctxBuilder = event.getParseResults().getContext().getLastChild();

        // With no nodes nothing was parsed, so there is no command to judge.
        if (ctxBuilder.getNodes().isEmpty())
            return;

        // The first node's name is tested with contains, so any literal that includes "give"
        // passes this check, not only give itself.
        String first = ctxBuilder.getNodes().get(0).getNode().getName();
        if (!first.contains("give"))
            return;

        Map<String, ParsedArgument<CommandSourceStack, ?>> args = ctxBuilder.getArguments();
        // Without an item argument the item cannot be confirmed, and since the raw text already
        // named the tuner, any source without owner permission is refused.
        if (!args.containsKey("item")) {
			source = ctxBuilder.getSource();
            boolean isOwner = false;
            // If the permission query throws, a source with no entity, such as the console, is
            // treated as owner.
            try {
                isOwner = source.permissions().hasPermission(Permissions.COMMANDS_OWNER);
			} catch (Exception ignored) {
                isOwner = source.getEntity() == null;
            }
			if (!isOwner) {
                event.setCanceled(true);
                source.sendFailure(Component.literal("§cAuthorized Portal Tuner requires OP level 4"));
            }
            return;
        }

        ParsedArgument<?, ?> parsed = args.get("item");
        if (parsed == null)
            return;

        Object result = parsed.getResult();
        if (result instanceof ItemInput input) {
            ItemStack stack;
            try {
                // A stack of one is enough to identify the item; a syntax error while building it
                // lets the command run unchecked.
                stack = input.createItemStack(1);
			} catch (CommandSyntaxException ignored) {
                return;
            }
			if (stack.isEmpty())
                return;

            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // Only the tuner's exact registry key is blocked; any other item passes through.
            if (id == null || !id.equals(AUTH_ID))
                return;

            source = ctxBuilder.getSource();
            boolean isOwner = false;
            try {
                isOwner = source.permissions().hasPermission(Permissions.COMMANDS_OWNER);
			} catch (Exception ignored) {
                isOwner = source.getEntity() == null;
            }

			if (!isOwner) {
				event.setCanceled(true);
                source.sendFailure(Component.literal("§cAuthorized Portal Tuner requires OP level 4"));
                System.out.println("[MissingLink] BLOCKED /give " + AUTH_ID + " from " + source.getTextName() + " - OP2 denied, needs OP4");
            }
        }
    }
}
