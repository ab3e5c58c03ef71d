/*
 * Adds /missinglink givetuner, which gives one authorized_portal_tuner marked with an Authorized
 * custom-data flag, either to a named player or, with no argument, to the player who ran it. Both
 * handlers check owner permission again on top of the node's requires and return 0 on failure. The
 * item goes into the inventory if it fits and is dropped by the player otherwise.
 */
package net.mcreator.themissinglink.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "the_missing_link")
public class GiveTunerCommand {
    private static final Identifier AUTH_ID = Identifier.fromNamespaceAndPath("the_missing_link", "authorized_portal_tuner");

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(
			Commands.literal("missinglink")
				.requires(Commands.hasPermission(Commands.LEVEL_OWNERS))
				.then(Commands.literal("givetuner")
				.then(Commands.argument("target", EntityArgument.player())
                    .executes(ctx -> {
                        CommandSourceStack src = ctx.getSource();
                        boolean ok = false;
                        // A failed permission query falls back to treating a source with no
                        // entity, such as the console, as owner.
                        try {
                            ok = src.permissions().hasPermission(Permissions.COMMANDS_OWNER);
						} catch (Exception e) {
                            ok = src.getEntity() == null;
                        }
						if (!ok) {
							src.sendFailure(Component.literal("§cRequires OP level 4"));
                            return 0;
                        }
						try {
                            ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
                            // The item is looked up by AUTH_ID, and the stack made from it has a
                            // count of 1.
                            Item item = BuiltInRegistries.ITEM.getValue(AUTH_ID);
                            ItemStack authorized = new ItemStack(item);

                            try {
                                // The stack is marked with Authorized=true in CUSTOM_DATA; if that
                                // throws, the item is still given, just without the mark.
                                CompoundTag tag = new CompoundTag();
                                tag.putBoolean("Authorized", true);
                                authorized.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
							} catch (Exception ignored) {
                            }

							// add returns false when the stack did not fully fit, and whatever is
							// left is then dropped by the player.
							boolean added = target.getInventory().add(authorized);
							if (!added)
                                target.drop(authorized, false);

                            // Passing true also broadcasts the success to other operators.
                            src.sendSuccess(() -> Component.literal("§aGave Authorized Portal Tuner to " + target.getName().getString()), true);
                            target.sendSystemMessage(Component.literal("§d[Missing Link] You received an Authorized Portal Tuner from " + src.getTextName()));
                            return 1;
						} catch (Exception e) {
                            e.printStackTrace();
                            src.sendFailure(Component.literal("§cFailed: " + e.getMessage()));
                            return 0;
                        }
					}))
				// /missinglink givetuner - give to yourself
				.executes(ctx -> {
					CommandSourceStack src = ctx.getSource();
					Entity entity = src.getEntity();
					boolean ok = false;
					try {
						ok = src.permissions().hasPermission(Permissions.COMMANDS_OWNER);
                    } catch (Exception ignored) {
						ok = src.getEntity() == null;
                    }
					if (!ok) {
						src.sendFailure(Component.literal("§cRequires OP level 4"));
						return 0;
                    }
					// The console or a non-player entity has no inventory to receive the item, so
					// the usage message points to the form that takes a target.
					if (!(entity instanceof ServerPlayer self)) {
						src.sendFailure(Component.literal("§cMust specify a player: /missinglink givetuner <player>"));
						return 0;
                }
					Item item = BuiltInRegistries.ITEM.getValue(AUTH_ID);
					ItemStack authorized = new ItemStack(item);
					try {
						CompoundTag tag = new CompoundTag();
						tag.putBoolean("Authorized", true);
						authorized.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                    } catch (Exception ignored) {
                    }
					boolean added = self.getInventory().add(authorized);
					if (!added)
						self.drop(authorized, false);
					// Unlike the targeted branch, no separate message is sent to the recipient.
					src.sendSuccess(() -> Component.literal("§aGave Authorized Portal Tuner to yourself"), true);
					return 1;
				})));
    }
}
