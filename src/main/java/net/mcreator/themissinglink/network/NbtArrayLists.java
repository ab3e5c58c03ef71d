/*
 * Converts lists of mixed objects to an NBT list of compounds and back, keyed by each object's
 * runtime simple class name. The world and map entry points are thin wrappers over one shared save
 * and load pair, so both produce the same format. Saving stores a "Type" string and a "Value"
 * payload for each element. Loading switches on that string to rebuild a value of the matching
 * type, falling back to the raw "Value" string for unknown types. A round trip keeps order and
 * length, but ItemStacks come back empty and unlisted types come back as strings.
 */
package net.mcreator.themissinglink.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Helpers to write Object-lists to NBT (ListTag of CompoundTags) and read them back.
 *
 * The world and map variants share the same save/load logic.
 */
public final class NbtArrayLists {

	/**
	 * Load a world-variable Object-list from a saved ListTag.
	 */
	public static ArrayList<Object> loadGlobalWorld(ListTag nbtTag, HolderLookup.Provider lookupProvider) {
		return loadGlobal(nbtTag, lookupProvider);
	}

	/**
	 * Save a world-variable Object-list into a ListTag. Each entry is stored as:
	 *  - CompoundTag { "Type": &lt;SimpleName&gt;, "Value": &lt;payload&gt; }
	 */
	public static ListTag saveGlobalWorld(ArrayList<Object> arrayList, HolderLookup.Provider lookupProvider) {
		return saveGlobal(arrayList, lookupProvider);
	}

	/**
	 * Load a map-variable Object-list from a saved ListTag.
	 */
	public static ArrayList<Object> loadGlobalMap(ListTag nbtTag, HolderLookup.Provider lookupProvider) {
		return loadGlobal(nbtTag, lookupProvider);
	}

	/**
	 * Save a map-variable Object-list into a ListTag.
	 */
	public static ListTag saveGlobalMap(ArrayList<Object> arrayList, HolderLookup.Provider lookupProvider) {
		return saveGlobal(arrayList, lookupProvider);
	}

	private static ArrayList<Object> loadGlobal(ListTag nbtTag, HolderLookup.Provider lookupProvider) {
		ArrayList<Object> arrayList = new ArrayList<>();
		for (Tag tag : nbtTag) {
			// Every entry is cast to CompoundTag, so a list holding any other tag type throws
			// ClassCastException.
			CompoundTag arrayListEntry = (CompoundTag) tag;
			// A missing Type reads as the empty string and lands in the default branch.
			String type = arrayListEntry.getString("Type").orElse("");
			Object value = switch (type) {
				case "BlockState" -> NbtUtils.readBlockState(lookupProvider.lookupOrThrow(Registries.BLOCK), arrayListEntry.getCompound("Value").orElse(new CompoundTag()));
				// Rebuilds the direction from the 3D data value written on save; a missing value
				// gives index 0, DOWN.
				case "Direction" -> Direction.from3DDataValue(arrayListEntry.getInt("Value").orElse(0));
				case "ItemStack" -> ItemStack.EMPTY; // was ignored on save anyway so just return empty
				case "Boolean" -> arrayListEntry.getBoolean("Value").orElse(false);
				case "Double" -> arrayListEntry.getDouble("Value").orElse(0d);
				case "String" -> arrayListEntry.getString("Value").orElse("");
				case "Vec3" -> {
					ListTag vec3List = arrayListEntry.getList("Value").orElse(new ListTag());
					// Missing components read as 0, so a short list fills the absent axes with
					// zero, e.g. a list holding only 1.5 gives (1.5, 0, 0).
					yield new Vec3(vec3List.getDouble(0).orElse(0d), vec3List.getDouble(1).orElse(0d), vec3List.getDouble(2).orElse(0d));
				}
				case "File" -> new File(arrayListEntry.getString("Value").orElse(""));
				// An absent value parses as an empty object or array, but a stored string of the
				// wrong JSON shape throws from getAsJsonObject or getAsJsonArray.
				case "JsonObject" -> JsonParser.parseString(arrayListEntry.getString("Value").orElse("{}")).getAsJsonObject();
				case "JsonArray" -> JsonParser.parseString(arrayListEntry.getString("Value").orElse("[]")).getAsJsonArray();
				// Unknown types, including numbers other than Double, come back as their saved
				// string form.
				default -> arrayListEntry.getString("Value").orElse("");
			};
			arrayList.add(value);
		}
		return arrayList;
	}

	private static ListTag saveGlobal(ArrayList<Object> arrayList, HolderLookup.Provider lookupProvider) {
		ListTag nbtTag = new ListTag();

		for (int i = 0; i < arrayList.size(); i++) {
			CompoundTag arrayListEntry = new CompoundTag();

			// loadGlobal switches on this name, so only the names listed there round-trip to
			// objects; elements must be non-null because getClass is called on each.
			arrayListEntry.putString("Type", arrayList.get(i).getClass().getSimpleName());
			
			switch (arrayList.get(i)) {
				case BlockState blockState -> arrayListEntry.put("Value", NbtUtils.writeBlockState(blockState));
				case Direction direction -> arrayListEntry.putInt("Value", direction.get3DDataValue());
				// Item contents are not stored; the placeholder is ignored on load, which yields
				// ItemStack.EMPTY.
				case ItemStack itemStack -> arrayListEntry.putString("Value", "empty");
				case Boolean bool -> arrayListEntry.putBoolean("Value", bool);
				case Double doub -> arrayListEntry.putDouble("Value", doub);
				case String str -> arrayListEntry.putString("Value", str);
				case Vec3 vec -> {
					ListTag vec3List = new ListTag();
					// Components are stored in x, y, z order, matching the indexes 0, 1, 2 read on
					// load.
					vec3List.add(DoubleTag.valueOf(vec.x));
					vec3List.add(DoubleTag.valueOf(vec.y));
					vec3List.add(DoubleTag.valueOf(vec.z));
					arrayListEntry.put("Value", vec3List);
				}
				case File file -> arrayListEntry.putString("Value", file.getPath());
				case JsonObject jsObj -> arrayListEntry.putString("Value", jsObj.toString());
				case JsonArray jsArr -> arrayListEntry.putString("Value", jsArr.toString());
				// Any other type is stored via String.valueOf; e.g. Integer 5 saves as "5" under
				// Type "Integer" and loads back as the String "5".
				default -> arrayListEntry.putString("Value", String.valueOf(arrayList.get(i)));
			}
			nbtTag.add(arrayListEntry);
		}

		return nbtTag;
	}
}
