/*
 * Checks what loading the mod leaves behind: every registry entry, all six network payloads, and
 * the default palette.json written on first start.
 */
package net.mcreator.themissinglink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class LoadTest {
	private static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath("the_missing_link", path);
	}

	@Test
	void loadingRegistersEverythingAndWritesTheDefaultPalette() throws Exception {
		// Reading FIRST_GAME_DIR runs HostFixture's static setup, which loads the mod once in that
		// folder and so writes the default file there.
		Path palette = HostFixture.FIRST_GAME_DIR.resolve("config/themissinglink/palette.json");
		assertTrue(BuiltInRegistries.BLOCK.containsKey(id("missing_link_portal")));
		assertTrue(BuiltInRegistries.BLOCK.containsKey(id("missing_link_portal_frame")));
		assertTrue(BuiltInRegistries.ITEM.containsKey(id("missing_link_portal_frame")));
		assertTrue(BuiltInRegistries.ITEM.containsKey(id("authorized_portal_tuner")));
		assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id("missing_link_portal")));
		assertTrue(BuiltInRegistries.MENU.containsKey(id("the_missing_link_gui")));
		assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id("palette_tab")));
		// Each payload id is checked on its own, and the failure message names the one that is
		// missing.
		for (String payload : new String[] {"set_freq", "req_info", "sync_info", "clear_freq", "set_color", "palette_sync"})
			assertTrue(NetworkRegistry.isRegistered(id(payload)), payload);
		// Whitespace is stripped, so only the list's content is compared and the layout
		// loadPalette writes does not matter.
		assertEquals("[\"the_missing_link:missing_link_portal_frame\"]", Files.readString(palette).replaceAll("\\s", ""));
	}
}
