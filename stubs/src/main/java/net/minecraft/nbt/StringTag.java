// Stand-in for the game's StringTag: an NBT tag holding one string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public final class StringTag implements Tag {
	private final String value;

	private StringTag(String value) {
		this.value = Objects.requireNonNull(value, "value");
	}

	public static StringTag valueOf(String value) {
		return new StringTag(value);
	}

	public String value() {
		return value;
	}

	@Override
	public byte getId() {
		return TAG_STRING;
	}

	@Override
	public StringTag copy() {
		return this;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeUTF(value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StringTag other && value.equals(other.value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return quote(value);
	}

	/** Double-quoted, with backslashes and double quotes escaped. */
	static String quote(String text) {
		// Always uses double quotes, while the game's quoting switches to single quotes when a
		// double quote comes first in the text.
		StringBuilder sb = new StringBuilder(text.length() + 2).append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString();
	}
}
