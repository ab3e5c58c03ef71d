/*
 * Drives the tuner screen with clicks, key codes and typed text, then checks chat lines, the drawn
 * screen text, the registry and the world. Using the tuner on a frame registers the frame if
 * needed and opens its screen. Saving one frequency on two frames pairs and lights them, colour
 * can be set only before pairing, and clearing severs the pair. Also covered are the frequency
 * directory's scrolling, which keys close the screen, refused inputs, and a dedicated server whose
 * client has no local server.
 */
package net.mcreator.themissinglink;

import static net.mcreator.themissinglink.HostFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.mcreator.themissinglink.block.entity.MissingLinkPortalBlockEntity;
import net.mcreator.themissinglink.portal.PortalData;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.mcreator.themissinglink.procedures.TunerUsedProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/** The tuner on a frame, its screen, linking, recolouring and severing. */
class TunerScreenTest {
	/**
	 * Focuses the colour box and presses key 259 seven times, enough to empty a seven-character
	 * #RRGGBB entry.
	 */
	private static final String[] EMPTY_COLOR_BOX = {COLOR_BOX, "key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "key 259"};
	@TempDir
	Path dir;

	@Test
	void linkingTwoFramesLightsTheirOpeningsAndForcesTheirChunks() {
		Main console = twoFrames(dir, false);
		String opened = run(console, "use 0 64 0");
		assertTrue(opened.contains("Portal auto-registered at 0,64,0"), opened);
		assertTrue(opened.contains("Editing: Unlinked [overworld] @ 0,64,0"), opened);
		assertTrue(screenText(console).contains("[UNLINKED] NO FREQ"));
		assertTrue(screenText(console).contains("overworld @ 0,64,0"));

		// The first frame on a frequency is one of two, so nothing lights yet.
		assertTrue(run(console, FREQ_BOX, "type home", SAVE).contains("Frequency 'home' set (1/2)"));
		assertTrue(link(console, 10, 0, "home").contains("[home] paired (2/2) - lit!"));

		ServerLevel overworld = console.server().overworld();
		int color = registry(console).getFrequencyColor("home");
		// Each opening is y 65 and 66, between the frame blocks at 64 and 67, and every opening
		// block carries the frequency's colour.
		for (int x : new int[] {0, 10})
			for (int y = 65; y <= 66; y++) {
				assertTrue(isPortal(overworld, x, y, 0));
				var be = (MissingLinkPortalBlockEntity) overworld.getBlockEntity(new BlockPos(x, y, 0));
				assertEquals(color, be.getColor());
			}
		// x 0 and x 10 both lie in chunk 0,0, so one forced chunk covers the whole pair.
		assertEquals(java.util.Set.of(new ChunkPos(0, 0)), overworld.getForcedChunks());
		assertTrue(Files.exists(dir.resolve("world/data/the_missing_link/missinglink_portals.dat")));
		assertTrue(screenText(console).contains("[LINKED] 'home' (2/2) [COLOR LOCKED]"));
	}

	@Test
	void colourIsSetBeforePairingAndLockedAfter() {
		Main console = twoFrames(dir, false);
		run(console, "use 0 64 0", "click 108 102"); // the third swatch of the second row: PALETTE[12]
		assertTrue(run(console, SET).contains("Color set to #00AA00"));
		// The colour lands on the record the player is editing, found through editing_portal_id in
		// the player's persistent data.
		assertEquals(0x00AA00, registry(console).get(console.actor().getPersistentData().getStringOr("editing_portal_id", "")).color);
		// Empties the box, which still holds #00AA00, before a custom colour is typed.
		run(console, EMPTY_COLOR_BOX);
		run(console, "type #1E90FF");
		assertTrue(run(console, SET).contains("Color set to #1E90FF"));
		run(console, FREQ_BOX, "type home", SAVE);
		run(console, "use 10 64 0", "click 108 102", "click 100 150", "tick", SAVE); // a swatch, then the row of "home"
		// The pair takes the colour set on the first frame; the swatch clicked on the second
		// screen was never set.
		assertEquals(0x1E90FF, registry(console).getFrequencyColor("home"));
		// Once paired, Set is refused.
		assertTrue(run(console, SET).contains("Color locked"));
	}

	@Test
	void clearSeversThePairAndClosesTheScreen() {
		Main console = homePair(dir);
		// Clear on the open screen of the frame at x 10, the last one linked, severs both portals.
		String cleared = run(console, CLEAR);
		assertTrue(cleared.contains("Frequency 'home' severed (2/2)"), cleared);
		ServerLevel overworld = console.server().overworld();
		assertFalse(isPortal(overworld, 0, 65, 0) || isPortal(overworld, 10, 66, 0));
		for (PortalData pd : registry(console).getAll())
			assertFalse(pd.hasFrequency());
		assertTrue(overworld.getForcedChunks().isEmpty());
		assertNull(console.actor().client().screen);
	}

	@Test
	void directoryListsScrollsAndFillsTheFrequencyBox() {
		Main console = start(dir, false);
		run(console, "login Steve 4", "/missinglink givetuner");
		// Seven frames three blocks apart along z 20, each alone on its own frequency, so every
		// directory row reads (1/2).
		for (int i = 0; i < 7; i++) {
			frame(console, i * 3, 20);
			link(console, i * 3, 20, "f" + i);
		}
		String text = screenText(console);
		// Only six rows fit, so f6 starts out of view.
		assertTrue(text.contains("DIR /freqs [7]") && text.contains("f0       (1/2)") && text.contains("1-6/7"), text);
		assertFalse(text.contains("f6       (1/2)"));
		// One notch of scroll moves the window down one row, to 2-7.
		run(console, "scroll 200 180 -1");
		text = screenText(console);
		assertTrue(text.contains("2-7/7") && text.contains("f6       (1/2)") && !text.contains("f0       (1/2)"), text);
		run(console, "click 100 150"); // the first row now shows f1
		assertTrue(List.of(screenText(console).split("\n")).contains("f1"));
	}

	@Test
	void escapeAndTheInventoryKeyCloseOnlyWhenNoBoxIsFocused() {
		Main console = twoFrames(dir, false);
		// While the frequency box has focus, the inventory key and the first escape leave the
		// screen open; the second escape closes it.
		run(console, "use 0 64 0", FREQ_BOX, "key 69", "key 256");
		assertTrue(console.actor().client().screen != null);
		run(console, "key 256");
		assertNull(console.actor().client().screen);
		// With no box focused, the inventory key closes the screen at once.
		run(console, "use 0 64 0", "key 69");
		assertNull(console.actor().client().screen);
	}

	@Test
	void errorPathsAreRefused() {
		Main console = twoFrames(dir, false);
		run(console, "setblock 20 64 0 the_missing_link:missing_link_portal_frame", "setblock 20 67 0 the_missing_link:missing_link_portal_frame", "setblock 5 64 5 minecraft:stone");
		// Saving with an empty frequency box is refused.
		assertTrue(run(console, "use 0 64 0", SAVE).contains("Enter a frequency"));
		run(console, EMPTY_COLOR_BOX);
		assertTrue(run(console, "type zz", SET).contains("Invalid hex, use #RRGGBB"));
		link(console, 0, 0, "home");
		link(console, 10, 0, "home");
		// A third frame on a full frequency is refused, and the registry keeps two.
		assertTrue(link(console, 20, 0, "home").contains("Frequency 'home' full (2/2)"));
		assertEquals(2, registry(console).getByFrequency("home").size());
		// Stone is not in the palette, so no frame is found there.
		assertTrue(run(console, "use 5 64 5").contains("No valid frame found at 5,64,5"));
	}

	@Test
	void dedicatedServerNeedsTheTunerAndSyncsTheDirectory() {
		Main console = twoFrames(dir, true);
		link(console, 0, 0, "home");
		run(console, "login Alex 0");
		var alex = player(console, "Alex");
		// Calling the procedure for Alex, who has no tuner, is refused and leaves no editing id.
		TunerUsedProcedure.execute(alex.level(), 10, 64, 0, alex);
		assertTrue(alex.chat().contains("You need an Authorized Portal Tuner"));
		assertEquals("", alex.getPersistentData().getStringOr("editing_portal_id", ""));

		run(console, "as Steve", "/missinglink givetuner Alex", "as Alex", "use 10 64 0");
		// Alex's client has no local server, so the directory it draws came over the network.
		assertNull(alex.client().getSingleplayerServer());
		String text = screenText(console);
		assertTrue(text.contains("DIR /freqs [1]") && text.contains("home     (1/2)"), text);
		assertTrue(text.contains("overworld @ 10,64,0"), text);
		PortalRegistry reg = registry(console);
		// Two records exist: the frame at 0 from link and the frame at 10 from Alex's use.
		assertEquals(2, reg.getAll().size());

		run(console, "as Steve");
		frame(console, 20, 0);
		link(console, 20, 0, "home"); // pairs 0 and 20 while Alex edits 10
		var steve = player(console, "Steve");
		// The client's copy of Steve's editing id matches the server's.
		assertEquals(steve.getPersistentData().getStringOr("editing_portal_id", ""), steve.client().player.getPersistentData().getStringOr("editing_portal_id", ""));
		run(console, "as Alex", "tick 20");
		text = screenText(console);
		// Once the sync ticks pass, Alex's screen on frame 10 shows it unlinked and home as full.
		assertTrue(text.contains("[UNLINKED] NO FREQ") && text.contains("home     (2/2)"), text);
		// After hold 5, saving is refused for lack of the tuner, and no work record is created.
		assertTrue(run(console, "hold 5", FREQ_BOX, "type work", SAVE).contains("You need an Authorized Portal Tuner to change frequencies"));
		assertTrue(reg.getByFrequency("work").isEmpty());
	}
}
