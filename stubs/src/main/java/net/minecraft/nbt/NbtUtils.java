// Stand-in for the game's NbtUtils: block states to and from NBT ({Name, Properties}).
package net.minecraft.nbt;

import java.util.Map;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
	public static CompoundTag writeBlockState(BlockState state) {
		CompoundTag tag = new CompoundTag();
		tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
		if (!state.getValues().isEmpty()) {
			CompoundTag props = new CompoundTag();
			for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet())
				props.putString(e.getKey().getName(), e.getValue().toString().toLowerCase());
			tag.put("Properties", props);
		}
		return tag;
	}

	/** An unknown block reads as air; unknown property values keep the block's default. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
		Identifier id = Identifier.tryParse(tag.getStringOr("Name", "minecraft:air"));
		Block block = id == null ? null : blocks.getValue(id);
		if (block == null)
			block = BuiltInRegistries.BLOCK.getValue(null);
		BlockState state = block.defaultBlockState();
		CompoundTag props = tag.getCompound("Properties").orElse(new CompoundTag());
		for (Property property : block.getStateDefinition().getProperties()) {
			String value = props.getStringOr(property.getName(), null);
			// Compares the stored text with toString() and ignores case, while the game parses it
			// through the property itself and is case-sensitive.
			for (Object possible : property.getPossibleValues())
				if (possible.toString().equalsIgnoreCase(value))
					state = state.setValue(property, (Comparable) possible);
		}
		return state;
	}
}
