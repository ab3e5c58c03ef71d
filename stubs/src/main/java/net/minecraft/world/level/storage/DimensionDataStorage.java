// Stand-in for the game's DimensionDataStorage: saved data in data/<namespace>/<path>.dat (gzip NBT, the value under "data").
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
	private final Path dataFolder;
	private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

	public DimensionDataStorage(Path dataFolder) {
		this.dataFolder = dataFolder;
	}

	private Path file(Identifier id) {
		return dataFolder.resolve(id.getNamespace()).resolve(id.getPath() + ".dat");
	}

	/** The loaded value, else the one in its file, else a new one. */
	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
		T data = (T) cache.get(type);
		if (data == null) {
			Path file = file(type.id());
			if (Files.exists(file)) {
				try {
					CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
					// The stored value is decoded as it stands, with none of the game's data-fixer
					// upgrades by DataVersion.
					data = type.codec().decode(root.getCompound("data").orElse(new CompoundTag()));
				} catch (IOException e) {
					System.err.println("Could not load saved data " + file + ": " + e);
				}
			}
			if (data == null)
				data = type.constructor().get();
			cache.put(type, data);
		}
		return data;
	}

	/** Writes every dirty value to its file. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void saveAndJoin() {
		for (Map.Entry<SavedDataType<?>, SavedData> e : cache.entrySet()) {
			if (!e.getValue().isDirty())
				continue;
			SavedDataType type = e.getKey();
			CompoundTag root = new CompoundTag();
			root.put("data", type.codec().encode(e.getValue()));
			root.putInt("DataVersion", 4671);
			try {
				// Writes on the calling thread, while the game's saveAndJoin runs the writes as a
				// background task and waits for them.
				NbtIo.writeCompressed(root, file(type.id()));
				e.getValue().setDirty(false);
			} catch (IOException ex) {
				System.err.println("Could not save data " + type.id() + ": " + ex);
			}
		}
	}
}
