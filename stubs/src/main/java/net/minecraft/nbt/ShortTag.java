// Stand-in for the game's ShortTag: an NBT tag holding one short.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ShortTag implements Tag {
	private final short value;

	private ShortTag(short value) {
		this.value = value;
	}

	public static ShortTag valueOf(short value) {
		// Makes a new tag on each call, while the game reuses cached instances for small values.
		return new ShortTag(value);
	}

	public short shortValue() {
		return value;
	}

	@Override
	public byte getId() {
		return TAG_SHORT;
	}

	@Override
	public ShortTag copy() {
		return this;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeShort(value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ShortTag other && value == other.value;
	}

	@Override
	public int hashCode() {
		return Short.hashCode(value);
	}

	@Override
	public String toString() {
		return value + "s";
	}
}
