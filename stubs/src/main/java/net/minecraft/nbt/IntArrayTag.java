// Stand-in for the game's IntArrayTag: an NBT tag holding an int array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public final class IntArrayTag implements Tag {
	private final int[] value;

	/** Keeps the given array (no copy). */
	public IntArrayTag(int[] value) {
		this.value = Objects.requireNonNull(value, "value");
	}

	public static IntArrayTag valueOf(int[] value) {
		return new IntArrayTag(value);
	}

	/** The backing array itself (no copy). */
	public int[] getAsIntArray() {
		return value;
	}

	@Override
	public byte getId() {
		return TAG_INT_ARRAY;
	}

	@Override
	public IntArrayTag copy() {
		return new IntArrayTag(value.clone());
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeInt(value.length);
		for (int v : value)
			out.writeInt(v);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IntArrayTag other && Arrays.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[I;");
		for (int i = 0; i < value.length; i++)
			sb.append(i == 0 ? "" : ",").append(value[i]);
		return sb.append(']').toString();
	}
}
