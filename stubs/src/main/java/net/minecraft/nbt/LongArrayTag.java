// Stand-in for the game's LongArrayTag: an NBT tag holding a long array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public final class LongArrayTag implements Tag {
	private final long[] value;

	/** Keeps the given array (no copy). */
	public LongArrayTag(long[] value) {
		this.value = Objects.requireNonNull(value, "value");
	}

	public static LongArrayTag valueOf(long[] value) {
		return new LongArrayTag(value);
	}

	/** The backing array itself (no copy). */
	public long[] getAsLongArray() {
		return value;
	}

	@Override
	public byte getId() {
		return TAG_LONG_ARRAY;
	}

	@Override
	public LongArrayTag copy() {
		return new LongArrayTag(value.clone());
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeInt(value.length);
		for (long v : value)
			out.writeLong(v);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LongArrayTag other && Arrays.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[L;");
		for (int i = 0; i < value.length; i++)
			sb.append(i == 0 ? "" : ",").append(value[i]).append('L');
		return sb.append(']').toString();
	}
}
