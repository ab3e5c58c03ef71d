/*
 * Keeps every linked portal and the colour chosen for each frequency as per-world saved data, and
 * answers the lookups that pair portals and find which portal owns a block. Portals are held by
 * id, and frequency colours by the trimmed, lower-cased frequency. Every change goes through
 * setDirty so the save system writes it again, and writing and reading the save both pass through
 * CODEC to saveTag and load. A frequency links at most MAX_PER_FREQ portals, and teleport pairing
 * only works when exactly that many share one.
 */
package net.mcreator.themissinglink.portal;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.Logger;

public class PortalRegistry extends SavedData {
	public static final String DATA_NAME = "missinglink_portals";
	/**
	 * Keyed by portal id, and iterated in HashMap order, so any "first match" lookup below has no
	 * fixed order.
	 */
	private final Map<String, PortalData> portals = new HashMap<>();
	/**
	 * Keys are trimmed and lower-cased, so "Home" and "home" share one colour.
	 */
	private final Map<String, Integer> frequencyColors = new HashMap<>();

	/**
	 * Sixteen RGB values, picked by a frequency's hash when no colour has been set for it yet.
	 */
	public static final int[] PALETTE = {
		0x000000, 0xFFD700, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF8000, 0x800080, 0x00FFFF,
		0xFFFFFF, 0xFF00FF, 0x8000FF, 0x00AA00, 0x006400, 0x55FF55, 0xFF5555
	};

	/**
	 * isColorLocked and isFrequencyFull treat a frequency as taken at this count, and
	 * findDestinationByFrequency needs exactly this many members to pair.
	 */
	public static final int MAX_PER_FREQ = 2;
	private static final int DEFAULT_COLOR = 0x8A2BE2;
	private static final Logger LOGGER = LogUtils.getLogger();

	public static PortalRegistry create() {
		return new PortalRegistry();
	}

	/**
	 * A blank or null name becomes the overworld, and a bare path gets the "minecraft:" namespace,
	 * e.g. " the_end " turns into "minecraft:the_end". Names with a colon go through
	 * Identifier.parse, and if that throws, the trimmed text is kept as it is.
	 */
	private static String normalizeDim(String raw) {
		if (raw == null || raw.isEmpty()) return "minecraft:overworld";
		String s = raw.trim();
		if (!s.contains(":")) {
			if (s.equals("overworld")) return "minecraft:overworld";
			if (s.equals("the_nether")) return "minecraft:the_nether";
			if (s.equals("the_end")) return "minecraft:the_end";
			return "minecraft:" + s;
		}
		try {
			Identifier id = Identifier.parse(s);
			return id.toString();
		} catch (Exception ignored) {
			return s;
		}
	}

	/**
	 * Decoding and encoding both catch every exception. A broken save loads as an empty registry,
	 * and a failed write yields an empty tag.
	 */
	public static final Codec<PortalRegistry> CODEC = CompoundTag.CODEC.xmap(tag -> {
		try {
			System.out.println("[MissingLink] CODEC DECODE - loading " + tag.size() + " tags");
			return PortalRegistry.load(tag, null);
		} catch (Exception e) {
			System.out.println("[MissingLink] CODEC DECODE FAILED: " + e);
			e.printStackTrace();
			return new PortalRegistry();
		}
	}, reg -> {
		try {
			System.out.println("[MissingLink] CODEC ENCODE - saving " + reg.portals.size() + " portals");
			CompoundTag t = reg.saveTag(new CompoundTag());
			System.out.println("[MissingLink] CODEC ENCODE RESULT tags=" + t.size() + " portals=" + reg.portals.size());
			return t;
		} catch (Exception e) {
			System.out.println("[MissingLink] CODEC ENCODE FAILED: " + e);
			e.printStackTrace();
			return new CompoundTag();
		}
	});

	/**
	 * Registers the data under the_missing_link:missinglink_portals, builds it fresh with create,
	 * and persists it through CODEC.
	 */
	public static final SavedDataType<PortalRegistry> TYPE = new SavedDataType<>(Identifier.fromNamespaceAndPath("the_missing_link", DATA_NAME),
			PortalRegistry::create, CODEC);

	/**
	 * The provider is never read. Each entry is checked alone, so one bad entry is skipped without
	 * losing the rest. Entries are also deduplicated by dimension and base position, e.g.
	 * "minecraft:overworld@1,65,0", and the first one read wins.
	 */
	public static PortalRegistry load(CompoundTag tag, HolderLookup.Provider provider) {
		PortalRegistry reg = new PortalRegistry();
		ListTag list = tag.getList("portals").orElse(new ListTag());
		Map<String, PortalData> byPos = new HashMap<>();
		for (Tag t : list) {
			try {
				if (!(t instanceof CompoundTag ct)) continue;
				PortalData d = PortalData.fromNbt(ct);
				if (d == null) continue;
				d.dim = normalizeDim(d.dim);
				String key = d.dim + "@" + d.pos.getX() + "," + d.pos.getY() + "," + d.pos.getZ();
				if (byPos.containsKey(key)) continue;
				byPos.put(key, d);
				reg.portals.put(d.id, d);
			} catch (Exception ignored) {
			}
		}
		tag.getCompound("freqColors").ifPresent(fc -> {
			for (String key : fc.keySet()) {
				try {
					// If the value is not an int, this key falls back to DEFAULT_COLOR instead of
					// being dropped.
					reg.frequencyColors.put(key, fc.getInt(key).orElse(DEFAULT_COLOR));
				} catch (Exception ignored) {
				}
			}
		});
		return reg;
	}

	public static PortalRegistry load(CompoundTag tag) {
		return load(tag, null);
	}

	/**
	 * A portal whose toNbt throws is left out of the list, and the rest are still written.
	 */
	public CompoundTag saveTag(CompoundTag tag) {
		System.out.println("[MissingLink] saveTag() called portals=" + portals.size());
		ListTag list = new ListTag();
		for (PortalData d : portals.values()) {
			try {
				list.add(d.toNbt());
			} catch (Exception e) {
				System.out.println("[MissingLink] Failed to save portal " + d.id + ": " + e);
			}
		}
		tag.put("portals", list);
		CompoundTag fc = new CompoundTag();
		for (var e : frequencyColors.entrySet()) {
			fc.putInt(e.getKey(), e.getValue());
		}
		tag.put("freqColors", fc);
		return tag;
	}

	public CompoundTag saveTag(CompoundTag tag, HolderLookup.Provider p) {
		return saveTag(tag);
	}

	public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
		System.out.println("[MissingLink] SAVE(provider) called - writing " + portals.size() + " portals");
		return saveTag(tag, provider);
	}

	public CompoundTag save(CompoundTag tag) {
		System.out.println("[MissingLink] SAVE() called - writing " + portals.size() + " portals");
		return saveTag(tag, null);
	}

	/**
	 * Replaces any portal with the same id. The dimension is normalised first so that dimension
	 * comparisons in later lookups match.
	 */
	public void put(PortalData data) {
		data.dim = normalizeDim(data.dim);
		portals.put(data.id, data);
		if (data.frequency != null) {
			data.name = data.frequency;
		}
		setDirty();
	}

	public PortalData get(String id) {
		return portals.get(id);
	}

	public void remove(String id) {
		portals.remove(id);
		setDirty();
	}

	public Collection<PortalData> getAll() {
		// Returns the live map view, so callers see later changes, and removing from it removes
		// portals without marking the data dirty.
		return portals.values();
	}

	public Collection<PortalData> all() {
		return getAll();
	}

	/**
	 * A copy, safe to keep while the registry changes.
	 */
	public List<PortalData> getAllAsList() {
		return new ArrayList<>(portals.values());
	}

	public int getFrequencyColor(String f) {
		if (f == null || f.trim().isEmpty()) return DEFAULT_COLOR;
		String n = f.trim().toLowerCase();
		if (frequencyColors.containsKey(n)) return frequencyColors.get(n);
		// floorMod keeps the index in 0..15 even for a negative hash, e.g. a hash of -3 gives
		// index 13. The choice is then cached and saved so it stays fixed.
		int index = Math.floorMod(n.hashCode(), PALETTE.length);
		int col = PALETTE[index];
		frequencyColors.put(n, col);
		setDirty();
		return col;
	}

	public void setFrequencyColor(String f, int color) {
		if (f == null || f.trim().isEmpty()) {
			return;
		}
		String n = f.trim().toLowerCase();
		// Drops the alpha byte, e.g. 0xFF123456 is stored as 0x123456, and every portal already on
		// this frequency is recoloured.
		int col = color & 0xFFFFFF;
		frequencyColors.put(n, col);
		for (PortalData d : portals.values()) {
			if (n.equals(d.getNormalizedFrequency())) {
				d.color = col;
			}
		}
		setDirty();
	}

	public boolean isColorLocked(String f) {
		if (f == null || f.trim().isEmpty()) {
			return false;
		}
		String n = f.trim().toLowerCase();
		int count = 0;
		for (PortalData d : portals.values()) {
			if (n.equals(d.getNormalizedFrequency())) count++;
			// Checked after every step, so the loop stops as soon as a second match is seen.
			if (count >= MAX_PER_FREQ) return true;
		}
		return false;
	}

	public boolean isFrequencyFull(String f, String ex) {
		if (f == null || f.trim().isEmpty()) {
			return false;
		}
		String n = f.trim().toLowerCase();
		int c = 0;
		for (PortalData d : portals.values()) {
			// Leaving out the asking portal lets it keep its own slot when it checks whether it
			// can rejoin or rename.
			if (ex != null && d.id.equals(ex)) {
					continue;
				}
				if (n.equals(d.getNormalizedFrequency())) {
					c++;
				}
		}
		return c >= MAX_PER_FREQ;
	}

	public boolean isFrequencyFull(String f) {
		return isFrequencyFull(f, null);
	}

	public boolean canSetFrequency(String pid, String nf) {
		if (nf == null || nf.trim().isEmpty()) {
			return true;
		}
		PortalData s = portals.get(pid);
		// Re-entering the current frequency in another case, e.g. "HOME" for "home", is always
		// allowed, even when the frequency is full.
		if (s != null && nf.trim().equalsIgnoreCase(s.frequency)) {
			return true;
		}
		return !isFrequencyFull(nf, pid);
	}

	public boolean setFrequency(String pid, String f, boolean pub, String owner) {
		PortalData d = portals.get(pid);
		if (d == null) return false;
		String clean = f != null ? f.trim() : "";
		// An empty frequency skips the capacity check. It clears the frequency and name but leaves
		// the old colour, unlike clearFrequency.
		if (!clean.isEmpty() && !canSetFrequency(pid, clean)) return false;
		d.frequency = clean;
		d.name = clean;
		d.isPublic = pub;
		// Without an explicit owner, the portal's own owner becomes the frequency owner. If both
		// are null, the old frequency owner is kept.
		if (owner != null) {
			d.frequencyOwner = owner;
		} else if (d.owner != null) {
			d.frequencyOwner = d.owner;
		}
		if (!clean.isEmpty()) {
			d.color = getFrequencyColor(clean);
		}
		setDirty();
		return true;
	}

	public void setFrequency(String pid, String f) {
		setFrequency(pid, f, true, null);
	}

	/**
	 * Resets the colour and makes the portal private, but keeps frequencyOwner.
	 */
	public void clearFrequency(String pid) {
		PortalData d = portals.get(pid);
		if (d == null) return;
		d.frequency = "";
		d.name = "";
		d.color = DEFAULT_COLOR;
		d.isPublic = false;
		setDirty();
	}

	public List<PortalData> getByFrequency(String f) {
		if (f == null || f.trim().isEmpty()) {
			return Collections.emptyList();
		}
		String n = f.trim().toLowerCase();
		List<PortalData> l = new ArrayList<>();
		for (PortalData d : portals.values()) {
			if (n.equals(d.getNormalizedFrequency())) {
				l.add(d);
			}
		}
		// Sorting by id gives callers, and the pairing below, a fixed order despite the hash map.
		l.sort(Comparator.comparing(a -> a.id));
		return l;
	}

	public List<String> getAllFrequencies() {
		Set<String> set = new HashSet<>();
		for (PortalData d : portals.values()) {
			// Trimmed but not lower-cased, so "Home" and "home" both appear as separate entries.
			if (d.hasFrequency()) set.add(d.frequency.trim());
		}
		List<String> list = new ArrayList<>(set);
		list.sort(String.CASE_INSENSITIVE_ORDER);
		return list;
	}

	/**
	 * The from position is never used. With exactly two members, it returns the first one by id
	 * that is not src, e.g. A and B on "home": src A returns B. Three portals on one frequency, or
	 * a lone one, give null.
	 */
	public PortalData findDestinationByFrequency(PortalData src, BlockPos from) {
		if (src == null || !src.hasFrequency()) {
			return null;
		}
		List<PortalData> m = getByFrequency(src.frequency);
		if (m.size() != MAX_PER_FREQ) {
			return null;
		}
		for (PortalData d : m) {
			if (!d.id.equals(src.id)) {
				return d;
			}
		}
		return null;
	}

	public PortalData findDestinationByFrequency(PortalData src) {
		return src == null ? null : findDestinationByFrequency(src, src.pos());
	}

	/** The portal based exactly at p, in the level's dimension. */
	public PortalData findExact(BlockPos p, ServerLevel level) {
		String dim = level.dimension().identifier().toString();
		for (PortalData d : portals.values()) {
			if (dim.equals(d.dim) && d.pos.equals(p)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Only portals with stored bounds count. When interiors overlap, which one comes back depends
	 * on hash order.
	 */
	public PortalData findContainingStrict(BlockPos interiorPos, ServerLevel level) {
		if (level == null) return null;
		String dim = level.dimension().identifier().toString();
		for (PortalData d : portals.values()) {
			if (dim.equals(d.dim) && d.hasStoredBounds() && d.containsInterior(interiorPos)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Finds a portal by frame block. Returns the FIRST match only.
	 */
	public PortalData findByFrameBlock(BlockPos framePos, ServerLevel level) {
		// When a block is shared, the portal returned is whichever comes first in hash order.
		// findAllByFrameBlock gives every match.
		if (level == null) return null;
		String dim = level.dimension().identifier().toString();
		for (PortalData d : portals.values()) {
			if (dim.equals(d.dim) && d.hasStoredBounds() && d.containsFrameOrInterior(framePos)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Returns ALL portals whose frame OR interior contains the given block.
	 */
	public List<PortalData> findAllByFrameBlock(BlockPos framePos, ServerLevel level) {
		// Unsorted and in map order. A null level gives an empty list, not null.
		List<PortalData> result = new ArrayList<>();
		if (level == null) return result;
		String dim = level.dimension().identifier().toString();
		for (PortalData d : portals.values()) {
			if (dim.equals(d.dim) && d.hasStoredBounds() && d.containsFrameOrInterior(framePos)) {
				result.add(d);
			}
		}
		return result;
	}

	/**
	 * Returns all portals in the level that contain the given interior pos.
	 */
	public List<PortalData> findAllContainingStrict(BlockPos interiorPos, ServerLevel level) {
		List<PortalData> result = new ArrayList<>();
		if (level == null) return result;
		String dim = level.dimension().identifier().toString();
		for (PortalData d : portals.values()) {
			if (dim.equals(d.dim) && d.hasStoredBounds() && d.containsInterior(interiorPos)) {
				result.add(d);
			}
		}
		return result;
	}

	/**
	 * The dim is compared as given, without normalizing, so callers must pass the namespaced form.
	 * The result is the first match, not the nearest one.
	 */
	public PortalData findClosestInDim(BlockPos pos, String dim, int range) {
		if (dim == null) {
			return null;
		}
		for (PortalData d : portals.values()) {
			if (!dim.equals(d.dim)) {
				continue;
			}
			// Widening to long before squaring stops large ranges from overflowing, e.g. 50000
			// squared is 2.5 billion, which is past the int limit.
			if (d.pos.distSqr(pos) <= (long) range * range) {
				return d;
			}
			if (d.hasStoredBounds() && d.containsInterior(pos)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Range and the flag are ignored. This is the same lookup as findContainingStrict.
	 */
	public PortalData findContaining(BlockPos interiorPos, ServerLevel level, int range, boolean b) {
		return findContainingStrict(interiorPos, level);
	}

	/**
	 * Built from DATA_NAME only, not from where the save system actually wrote the file.
	 */
	public String getDebugPath() {
		return "data/the_missing_link/" + DATA_NAME + ".dat";
	}
}
