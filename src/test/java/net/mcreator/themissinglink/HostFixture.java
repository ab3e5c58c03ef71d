package net.mcreator.themissinglink;

import java.nio.file.Files;
import java.nio.file.Path;

import net.mcreator.themissinglink.init.TheMissingLinkModBlocks;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Drives the console as a user does: the mod is loaded once per JVM, in FIRST_GAME_DIR, and each
 * test starts its own server in a folder of its own.
 */
public final class HostFixture {
	/**
	 * The mod registers into static registries once per JVM; every later server reuses them.
	 */
	public static final Path FIRST_GAME_DIR;
	// Spots on the tuner screen (GUI 427 x 240, panel at 63,5).
	public static final String FREQ_BOX = "click 120 40", SAVE = "click 250 40", SET = "click 187 58", CLEAR = "click 223 58", COLOR_BOX = "click 140 62";

	static {
		try {
			FIRST_GAME_DIR = Files.createTempDirectory("missinglink-load");
			// Constructing the first Main loads the mod and writes the default palette here; it is
			// stopped at once.
			new Main(FIRST_GAME_DIR, false).stop();
		} catch (Exception e) {
			// A failure here fails every test that touches this class.
			throw new ExceptionInInitializerError(e);
		}
	}

	private HostFixture() {
	}

	public static Main start(Path dir, boolean dedicated) {
		// A fresh server in dir each call; dedicated chooses a dedicated server over an integrated
		// one.
		return new Main(dir, dedicated);
	}

	/** Runs the lines and returns all they printed. */
	public static String run(Main console, String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			out.append(console.run(line));
		return out.toString();
	}

	/** Steve (level 4) with a tuner, and two frames in the overworld at x = 0 and x = 10. */
	public static Main twoFrames(Path dir, boolean dedicated) {
		Main console = start(dir, dedicated);
		run(console, "login Steve 4", "/missinglink givetuner");
		// x 0 and x 10 both lie in chunk 0,0 (blocks 0 to 15), so the pair forces one chunk.
		frame(console, 0, 0);
		frame(console, 10, 0);
		return console;
	}

	/** The two frames linked on "home". */
	public static Main homePair(Path dir) {
		Main console = twoFrames(dir, false);
		link(console, 0, 0, "home");
		link(console, 10, 0, "home");
		return console;
	}

	/** A frame block, two open blocks and a frame block, in a column at x, z from y = 64. */
	public static void frame(Main console, int x, int z) {
		// Blocks at y 64 and 67 leave y 65 and 66 open: the opening is two blocks tall.
		run(console, "setblock " + x + " 64 " + z + " the_missing_link:missing_link_portal_frame", "setblock " + x + " 67 " + z + " the_missing_link:missing_link_portal_frame");
	}

	/** Uses the tuner on the frame at x, z and saves the frequency on its screen. */
	public static String link(Main console, int x, int z, String frequency) {
		// Always uses the bottom frame block at y 64.
		return run(console, "use " + x + " 64 " + z, FREQ_BOX, "type " + frequency, SAVE);
	}

	/** What the acting player's screen draws as text. */
	public static String screenText(Main console) {
		GuiGraphicsExtractor g = new GuiGraphicsExtractor(Main.GUI_WIDTH, Main.GUI_HEIGHT);
		// Mouse at -1,-1 so nothing is hovered; partial tick 0.
		console.actor().client().screen.extractRenderState(g, -1, -1, 0);
		return String.join("\n", g.texts());
	}

	public static PortalRegistry registry(Main console) {
		// Creates an empty registry when none is stored yet.
		return console.server().overworld().getDataStorage().computeIfAbsent(PortalRegistry.TYPE);
	}

	public static boolean isPortal(ServerLevel level, int x, int y, int z) {
		return level.getBlockState(new BlockPos(x, y, z)).is(TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get());
	}

	public static ServerPlayer player(Main console, String name) {
		return console.server().getPlayerList().getPlayerByName(name);
	}
}
