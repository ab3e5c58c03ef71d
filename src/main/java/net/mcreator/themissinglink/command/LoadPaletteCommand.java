/*
 * Registers two subcommands under /missinglink. loadpalette, for game masters, rereads
 * palette.json into PortalFrameConfig, pushes it to all players and reports the count. palette,
 * open to any source, also lists the allowed identifiers. The caller must pass the dispatcher to
 * register.
 */
package net.mcreator.themissinglink.command;

import com.mojang.brigadier.CommandDispatcher;

import net.mcreator.themissinglink.PortalFrameConfig;
import net.mcreator.themissinglink.network.PaletteSyncHandler;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class LoadPaletteCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
			Commands.literal("missinglink")
				.then(Commands.literal("loadpalette")
					.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
					.executes(ctx -> {
						// An exception while loading or sending is reported back as a failure with
						// result 0.
						try {
							PortalFrameConfig.loadPalette();
                            PaletteSyncHandler.sendToAll();
							// The count is read after loading, so it reflects the file just read.
							ctx.getSource().sendSuccess(() -> Component.literal("§a[Missing Link] Reloaded palette.json - " + PortalFrameConfig.getAllowed().size() + " blocks allowed\n§7Path: config/themissinglink/palette.json"), true);
                            return 1;
						} catch (Exception e) {
							ctx.getSource().sendFailure(Component.literal("§cFailed to load palette: " + e.getMessage()));
                            return 0;
                        }
					}))
				.then(Commands.literal("palette")
					.requires(src -> true)
					.executes(ctx -> {
						// Rereads the file each time, so the list shown matches what is on disk
						// even before loadpalette is run; the players are sent the list reread.
						PortalFrameConfig.loadPalette();
						PaletteSyncHandler.sendToAll();
						// Identifiers are joined with commas in the collection's iteration order,
						// and the list goes only to the caller, with no broadcast.
						String list = String.join(", ", PortalFrameConfig.getAllowed().stream().map(Object::toString).toList());
						ctx.getSource().sendSuccess(() -> Component.literal("§aAllowed blocks (" + PortalFrameConfig.getAllowed().size() + "): §f" + list + "\n§7Edit config/themissinglink/palette.json then run /missinglink loadpalette"), false);
                        return 1;
                    })));
    }
}
