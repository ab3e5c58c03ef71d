/*
 * Covers walking through linked portals, what breaking a portal block tears down, and keeping the
 * registry across a server restart. Most tests use the pair of frames HostFixture builds at x 0
 * and x 10.
 */
package net.mcreator.themissinglink;

import static net.mcreator.themissinglink.HostFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.themissinglink.portal.PortalData;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Travel, teardown and persistence. */
class TravelTest {
	@TempDir
	Path dir;

	@Test
	void walkingIntoAPortalArrivesAtItsPartnerWithoutBouncingBack() {
		Main console = homePair(dir);
		ServerPlayer steve = console.actor();
		run(console, "tp 0 65 0", "tick");
		// Arrival is centred on the partner's column, x 10 giving 10.5 and z 0 giving 0.5, at the
		// lower opening block y 65.
		assertEquals(10.5, steve.getX());
		assertEquals(65.0, steve.getY());
		assertEquals(0.5, steve.getZ());
		assertEquals(180.0f, steve.getYRot()); // all sides are open: north comes first
		// Standing in the partner's opening for twenty ticks does not send him back.
		run(console, "tick 20");
		assertEquals(10.5, steve.getX());
		run(console, "tp 14 65 0", "tick 9", "tp 10 65 0", "tick");
		assertEquals(10.5, steve.getX()); // nine ticks outside keep the lock
		// Ten ticks outside release the lock, so stepping back in now travels to the first portal
		// at x 0.5.
		run(console, "tp 14 65 0", "tick 10", "tp 10 65 0", "tick");
		assertEquals(0.5, steve.getX());
	}

	@Test
	void aPortalInTheNetherTakesThePlayerAcrossDimensions() {
		Main console = start(dir, false);
		// The first frame is built in the nether and the second at the same spot in the overworld.
		run(console, "login Steve 4", "/missinglink givetuner", "tp 0 64 5 minecraft:the_nether");
		frame(console, 0, 0);
		link(console, 0, 0, "far");
		run(console, "tp 0 64 5 minecraft:overworld");
		frame(console, 0, 0);
		assertTrue(link(console, 0, 0, "far").contains("[far] paired (2/2) - lit!"));
		// Escape closes the tuner screen that link left open, before the player steps into the
		// portal.
		run(console, "key 256", "tp 0 65 0", "tick");
		ServerPlayer steve = console.actor();
		assertEquals(Level.NETHER, steve.level().dimension());
		assertEquals(0.5, steve.getX());
		assertEquals(65.0, steve.getY());
		// The client's level has to switch to the nether's view as well.
		assertTrue(steve.client().level == steve.level().clientView());
	}

	@Test
	void breakingAPortalBlockTearsThePairDown() {
		Main console = homePair(dir);
		ServerLevel overworld = console.server().overworld();
		// Breaking one opening block of the partner at x 10 removes the openings of both portals.
		run(console, "break 10 66 0");
		for (int y = 65; y <= 66; y++)
			assertFalse(isPortal(overworld, 0, y, 0) || isPortal(overworld, 10, y, 0));
		// Both records remain with their frequencies cleared, and no chunk stays forced.
		assertEquals(2, registry(console).getAll().size());
		for (PortalData pd : registry(console).getAll())
			assertFalse(pd.hasFrequency());
		assertTrue(overworld.getForcedChunks().isEmpty());
	}

	@Test
	void aPortalBlockWithNoRecordTakesOnlyItsConnectedBlocks() {
		Main console = start(dir, false);
		run(console, "login Steve 4");
		// Portal blocks at y 70 to 72 with a gap at 73 and a lone one at 74. Breaking 71 removes
		// its neighbours 70 and 72 but not 74.
		for (int y = 70; y <= 72; y++)
			run(console, "setblock 30 " + y + " 0 the_missing_link:missing_link_portal");
		run(console, "setblock 30 74 0 the_missing_link:missing_link_portal");
		run(console, "break 30 71 0");
		ServerLevel overworld = console.server().overworld();
		assertFalse(isPortal(overworld, 30, 70, 0) || isPortal(overworld, 30, 72, 0));
		assertTrue(isPortal(overworld, 30, 74, 0));
	}

	@Test
	void theRegistrySurvivesARestart() {
		Main console = homePair(dir);
		int color = registry(console).getFrequencyColor("home");
		run(console, "stop");
		// A new server in the same folder must load the records the first one saved.
		Main again = start(dir, false);
		assertEquals(2, registry(again).getByFrequency("home").size());
		assertEquals(color, registry(again).getFrequencyColor("home"));
		run(again, "login Steve 4", "/missinglink givetuner");
		frame(again, 0, 0);
		frame(again, 10, 0);
		String used = run(again, "use 0 64 0");
		// The saved record is found at the frame's position, so no new one is registered.
		assertTrue(used.contains("Editing: home [overworld] @ 0,64,0") && !used.contains("auto-registered"), used);
		// Saving the kept frequency again relights the pair.
		assertTrue(run(again, SAVE).contains("[home] paired (2/2) - lit!"));
		assertTrue(isPortal(again.server().overworld(), 10, 65, 0));
	}
}
