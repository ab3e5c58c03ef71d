package net.mcreator.themissinglink;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The blocks a portal frame may be built from: config/themissinglink/palette.json under the game
 * folder, a JSON list of block ids. While a server's palette is applied on the client, it takes the
 * place of the file's list.
 */
public class PortalFrameConfig {
	private static final String DEFAULT_BLOCK = "the_missing_link:missing_link_portal_frame";
	/**
	 * Starts as the mod's own frame block, so frames still match if the first loadPalette throws.
	 */
	private static List<Identifier> palette = List.of(Identifier.parse(DEFAULT_BLOCK));
	/**
	 * Null means no server list is applied. A non-null list wins in getAllowed even when it is
	 * empty.
	 */
	private static List<Identifier> serverPalette = null;

	private static Path file() {
		return FMLPaths.CONFIGDIR.get().resolve("themissinglink/palette.json");
	}

	/**
	 * Rereads palette.json, writing it with the mod's own frame block when it is missing. A
	 * malformed file throws with the reason, and the list loaded before stays in force.
	 */
	public static synchronized void loadPalette() {
		Path file = file();
		try {
			if (!Files.exists(file)) {
				Files.createDirectories(file.getParent());
				// Writes the same id as DEFAULT_BLOCK, so a first start reads back a one-block
				// list.
				Files.writeString(file, "[\n  \"" + DEFAULT_BLOCK + "\"\n]\n");
				System.out.println("[MissingLink] Wrote default palette.json to " + file);
			}
			List<Identifier> list = new ArrayList<>();
			for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
				// A non-string entry makes getAsString throw. Either way the whole load fails.
				Identifier id = Identifier.tryParse(e.getAsString());
				if (id == null)
					throw new IllegalArgumentException("invalid block id '" + e.getAsString() + "'");
				list.add(id);
			}
			// Assigned only after every entry parsed, so a failure partway keeps the previous list
			// in force.
			palette = List.copyOf(list);
		} catch (Exception e) {
			// Prefixed with the file name. Callers print this message as the reason.
			throw new IllegalStateException(file.getFileName() + ": " + e.getMessage(), e);
		}
	}

	/** The server's list while one is applied, else the file's. */
	public static synchronized List<Identifier> getAllowed() {
		return serverPalette != null ? serverPalette : palette;
	}

	/** The file's list, as sent to clients. */
	public static synchronized List<String> getPaletteList() {
		// Always the file's list, never the server override, so a client never echoes a received
		// list back.
		return palette.stream().map(Identifier::toString).toList();
	}

	public static boolean isValidFrame(LevelAccessor level, BlockPos pos) {
		// A block whose id is absent from the active list never counts as frame, including when
		// the server list is empty.
		return getAllowed().contains(BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()));
	}

	public static synchronized boolean hasServerOverride() {
		return serverPalette != null;
	}

	public static synchronized void applyServerPalette(List<String> ids) {
		// Ids that fail to parse are dropped without error, unlike loadPalette, which throws.
		serverPalette = ids.stream().map(Identifier::tryParse).filter(id -> id != null).toList();
		System.out.println("[MissingLink] Applied server palette (" + serverPalette.size() + " blocks)");
	}

	public static synchronized void clearServerPalette() {
		serverPalette = null;
	}
}
