/*
 * Exercises the /missinglink commands, the guard on /give of the tuner, and the way the palette
 * reaches clients, all through the console HostFixture drives. Each test starts a server in its
 * own temporary folder and logs players in with an op level. The last player logged in becomes the
 * actor. Checks are made on the printed text, on player inventories and on the static state of
 * PortalFrameConfig.
 */
package net.mcreator.themissinglink;

import static net.mcreator.themissinglink.HostFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The commands, the /give guard and the palette sync. */
class CommandsTest {
	/**
	 * The tuner's registry id, compared against every inventory slot.
	 */
	private static final Identifier TUNER = Identifier.fromNamespaceAndPath("the_missing_link", "authorized_portal_tuner");
	@TempDir
	Path dir;

	/**
	 * Scans every slot, so a tuner anywhere in the inventory counts, not just the one in hand.
	 */
	private static boolean hasTuner(ServerPlayer player) {
		for (int i = 0; i < player.getInventory().getContainerSize(); i++)
			if (BuiltInRegistries.ITEM.getKey(player.getInventory().getItem(i).getItem()).equals(TUNER))
				return true;
		return false;
	}

	@Test
	void ownersGiveAuthorizedTuners() {
		Main console = start(dir, false);
		run(console, "login Alex 0", "login Steve 4");
		String inv = run(console, "/missinglink givetuner", "inv");
		assertTrue(inv.contains("Authorized Portal Tuner x1") && inv.contains("Links two portal frames"), inv);
		ItemStack held = console.actor().getMainHandItem();
		assertTrue(held.get(DataComponents.CUSTOM_DATA).copyTag().getBooleanOr("Authorized", false));
		assertTrue(run(console, "/missinglink givetuner Alex").contains("[chat Alex] [Missing Link] You received an Authorized Portal Tuner from Steve"));
		assertTrue(hasTuner(player(console, "Alex")));
		// The console has no player to fall back on, so it must name a target.
		assertTrue(run(console, "console /missinglink givetuner").contains("Must specify a player"));
		// With all 36 main slots filled with stone the tuner cannot fit, so it has to drop as an
		// item entity in the level.
		for (int i = 0; i < 36; i++)
			console.actor().getInventory().setItem(i, new ItemStack(Items.STONE));
		run(console, "/missinglink givetuner");
		assertEquals(TUNER, BuiltInRegistries.ITEM.getKey(console.actor().level().getItemEntities().get(0).getItem().getItem()));
	}

	@Test
	void giveOfTheTunerNeedsLevelFour() {
		Main console = start(dir, false);
		run(console, "login Alex 0", "login Op 2");
		// Level 2 is not enough for givetuner, and the actor is left without a tuner.
		assertTrue(run(console, "/missinglink givetuner").contains("Requires OP level 4"));
		assertFalse(hasTuner(console.actor()));
		assertTrue(run(console, "/give Alex the_missing_link:authorized_portal_tuner").contains("Authorized Portal Tuner requires OP level 4"));
		assertFalse(hasTuner(player(console, "Alex")));
		// Wrapping the give in execute must meet the same guard.
		assertTrue(run(console, "/execute run give Alex the_missing_link:authorized_portal_tuner").contains("Authorized Portal Tuner requires OP level 4"));
		assertFalse(hasTuner(player(console, "Alex")));
		// Other items can still be given at level 2.
		assertTrue(run(console, "/give Alex minecraft:stone").contains("Gave 1 [Stone] to Alex"));
		run(console, "login Owner 4", "/give Alex the_missing_link:authorized_portal_tuner");
		assertTrue(hasTuner(player(console, "Alex")));
	}

	@Test
	void paletteCommandsReadAndPushPaletteJson() throws Exception {
		// A dedicated server here, so the palette is sent to clients and applied as the server
		// override.
		Main console = start(dir, true);
		run(console, "login Alex 0");
		assertTrue(run(console, "/missinglink palette").contains("Allowed blocks (1): the_missing_link:missing_link_portal_frame"));
		String refused = run(console, "/missinglink loadpalette");
		// Alex at level 0 is refused; the test checks only that the success text is absent.
		assertFalse(refused.contains("Reloaded"), refused);
		Path palette = dir.resolve("config/themissinglink/palette.json");
		Files.writeString(palette, "[\"the_missing_link:missing_link_portal_frame\", \"minecraft:obsidian\"]");
		run(console, "login Op 2");
		// Cleared first, so the override checked next can only have come from this reload pushing
		// the new list.
		PortalFrameConfig.clearServerPalette();
		assertTrue(run(console, "/missinglink loadpalette").contains("Reloaded palette.json - 2 blocks allowed"));
		assertTrue(PortalFrameConfig.hasServerOverride()); // the clients were sent the new list
		assertEquals(List.of(Identifier.parse("the_missing_link:missing_link_portal_frame"), Identifier.parse("minecraft:obsidian")), PortalFrameConfig.getAllowed());
		run(console, "login Owner 4", "/missinglink givetuner", "setblock 5 64 5 minecraft:obsidian", "setblock 5 67 5 minecraft:obsidian");
		// Obsidian at y 64 and y 67 is now an allowed frame, so the tuner registers a portal
		// there.
		assertTrue(run(console, "use 5 64 5").contains("Portal auto-registered at 5,64,5"));

		// The closing bracket is missing, so the reload fails and the list that includes obsidian
		// stays in force.
		Files.writeString(palette, "[\"minecraft:stone\"");
		assertTrue(run(console, "/missinglink loadpalette").contains("Failed to load palette: "));
		assertTrue(PortalFrameConfig.getPaletteList().contains("minecraft:obsidian"));
	}

	@Test
	void loginAppliesTheServerPaletteAndLogoutDropsIt() {
		Main console = start(dir, true);
		// Starts with no override, so login alone must apply one and logout must drop it.
		PortalFrameConfig.clearServerPalette();
		run(console, "login Alex 0");
		assertTrue(PortalFrameConfig.hasServerOverride());
		run(console, "logout");
		assertFalse(PortalFrameConfig.hasServerOverride());
	}
}
