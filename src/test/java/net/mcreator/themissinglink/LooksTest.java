/*
 * Checks what players see: the creative tab built from the palette, the tint and particles of a
 * lit portal, and the tuner's tooltip. It also runs the portal registry's contract on two portals
 * that share a frame block.
 */
package net.mcreator.themissinglink;

import static net.mcreator.themissinglink.HostFixture.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.themissinglink.portal.PortalData;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.mcreator.themissinglink.portal.PortalRegistryContractTest;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;

/** The creative tab, the tuner's and the portal's looks, and the registry contract. */
class LooksTest {
	@TempDir
	Path dir;

	@Test
	void validFramesTabListsThePaletteBlocksWithAnItem() throws Exception {
		Main console = start(dir, false);
		run(console, "login Steve 0", "logout");
		// Written between the two sessions, so the second login reads the three-block list.
		Files.writeString(dir.resolve("config/themissinglink/palette.json"), "[\"the_missing_link:missing_link_portal_frame\", \"minecraft:obsidian\", \"minecraft:nether_portal\"]");
		run(console, "login Steve 0");
		// Cleared so the allowed list is the file's own.
		PortalFrameConfig.clearServerPalette();
		String tabs = run(console, "creative");
		String tab = tabs.substring(tabs.indexOf("Valid Frames"));
		assertTrue(tab.contains("Missing Link Portal Frame (the_missing_link:missing_link_portal_frame)") && tab.contains("Obsidian (minecraft:obsidian)"), tabs);
		// A nether portal block has no item, so the tab leaves it out even though the palette
		// names it.
		assertFalse(tab.contains("nether_portal"), tabs);
	}

	@Test
	void aLitPortalShowsItsFrequencyColour() {
		Main console = homePair(dir);
		// The frequency colour as six upper-case hex digits, the form the inspect output prints.
		String hex = String.format("#%06X", registry(console).getFrequencyColor("home"));
		String inspected = run(console, "inspect 0 65 0");
		assertTrue(inspected.contains("[inspect] tint " + hex) && inspected.contains("particle dust " + hex), inspected);
		// The lit opening has no collision, which lets players walk into it.
		assertTrue(inspected.contains("frequency=home") && inspected.contains("collision none"), inspected);
		String inv = run(console, "inv");
		assertTrue(inv.contains("Authorized Portal Tuner x1") && inv.contains("THE_MISSING_LINK // AUTH v2.0"), inv);
	}

	@Test
	void registryContractHoldsForTwoPortalsSharingAFrameBlock() {
		Main console = start(dir, false);
		PortalRegistry reg = registry(console);
		PortalData left = new PortalData("a", new BlockPos(0, 64, 0), "minecraft:overworld", null, "");
		left.setBounds(4, 4, Direction.Axis.X, left.pos);
		// Same size and axis, placed three blocks apart, which makes the two frames share a block.
		PortalData right = new PortalData("b", new BlockPos(3, 64, 0), "minecraft:overworld", null, "");
		right.setBounds(4, 4, Direction.Axis.X, right.pos);
		reg.put(left);
		reg.put(right);
		PortalRegistryContractTest.assertContract(reg, console.server().overworld());
	}
}
