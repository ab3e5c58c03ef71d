// Stand-in for the game's Tag: the common interface of all NBT tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
	byte TAG_END = 0;
	byte TAG_BYTE = 1;
	byte TAG_SHORT = 2;
	byte TAG_INT = 3;
	byte TAG_LONG = 4;
	byte TAG_FLOAT = 5;
	byte TAG_DOUBLE = 6;
	/**
	 * Unlike the game, no TAG_BYTE_ARRAY (7).
	 */
	byte TAG_STRING = 8;
	byte TAG_LIST = 9;
	byte TAG_COMPOUND = 10;
	byte TAG_INT_ARRAY = 11;
	byte TAG_LONG_ARRAY = 12;

	/** The type id written before this tag in the binary format. */
	byte getId();

	/** A deep copy; immutable tags may return themselves. */
	Tag copy();

	/** Writes the payload only (no type byte, no name). */
	void write(DataOutput out) throws IOException;
}
