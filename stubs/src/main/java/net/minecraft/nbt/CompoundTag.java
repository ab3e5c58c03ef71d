// Stand-in for the game's CompoundTag: a named map of NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

public final class CompoundTag implements Tag {
	/** Identity codec: encode returns the tag itself, decode accepts only a CompoundTag. */
	public static final Codec<CompoundTag> CODEC = new Codec<>() {
		@Override
		public Tag encode(CompoundTag value) {
			return value;
		}

		@Override
		public CompoundTag decode(Tag tag) {
			// A tag that is not a compound throws here, while the game's codec returns an error
			// DataResult instead.
			if (tag instanceof CompoundTag compound)
				return compound;
			throw new IllegalArgumentException("Not a compound tag: " + tag);
		}
	};

	private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

	/**
	 * Keys keep their insertion order here, while the game's compound is backed by a HashMap, so
	 * its key order is not the insertion order.
	 */
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	public CompoundTag() {
	}

	/** Returns the previous tag under the key, or null. */
	public Tag put(String key, Tag tag) {
		return tags.put(Objects.requireNonNull(key, "key"), Objects.requireNonNull(tag, "tag"));
	}

	public void putString(String key, String value) {
		put(key, StringTag.valueOf(value));
	}

	public void putInt(String key, int value) {
		put(key, IntTag.valueOf(value));
	}

	public void putLong(String key, long value) {
		put(key, LongTag.valueOf(value));
	}

	public void putBoolean(String key, boolean value) {
		put(key, ByteTag.valueOf(value));
	}

	public void putDouble(String key, double value) {
		put(key, DoubleTag.valueOf(value));
	}

	public Tag get(String key) {
		return tags.get(key);
	}

	public boolean contains(String key) {
		return tags.containsKey(key);
	}

	public void remove(String key) {
		tags.remove(key);
	}

	/** Read-only view of the keys, in insertion order. */
	public Set<String> keySet() {
		return Collections.unmodifiableSet(tags.keySet());
	}

	public int size() {
		return tags.size();
	}

	public boolean isEmpty() {
		return tags.isEmpty();
	}

	public Optional<String> getString(String key) {
		return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
	}

	public Optional<Integer> getInt(String key) {
		return number(tags.get(key)).map(Number::intValue);
	}

	public Optional<Long> getLong(String key) {
		return number(tags.get(key)).map(Number::longValue);
	}

	public Optional<Double> getDouble(String key) {
		return number(tags.get(key)).map(Number::doubleValue);
	}

	/** Any numeric tag; non-zero is true. */
	public Optional<Boolean> getBoolean(String key) {
		return number(tags.get(key)).map(n -> n instanceof Long l ? l != 0 : n.doubleValue() != 0);
	}

	public Optional<CompoundTag> getCompound(String key) {
		return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
	}

	public Optional<ListTag> getList(String key) {
		return tags.get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty();
	}

	public String getStringOr(String key, String def) {
		return getString(key).orElse(def);
	}

	public int getIntOr(String key, int def) {
		return getInt(key).orElse(def);
	}

	public boolean getBooleanOr(String key, boolean def) {
		return getBoolean(key).orElse(def);
	}

	public double getDoubleOr(String key, double def) {
		return getDouble(key).orElse(def);
	}

	/** The value of a numeric tag (byte, short, int, long, float, double); empty for anything else. */
	static Optional<Number> number(Tag tag) {
		return Optional.ofNullable(switch (tag) {
			case ByteTag t -> t.byteValue();
			case ShortTag t -> t.shortValue();
			case IntTag t -> t.intValue();
			case LongTag t -> t.longValue();
			case FloatTag t -> t.floatValue();
			case DoubleTag t -> t.doubleValue();
			case null, default -> null;
		});
	}

	@Override
	public byte getId() {
		return TAG_COMPOUND;
	}

	@Override
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
		return copy;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		for (Map.Entry<String, Tag> e : tags.entrySet()) {
			out.writeByte(e.getValue().getId());
			out.writeUTF(e.getKey());
			e.getValue().write(out);
		}
		out.writeByte(TAG_END);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag other && tags.equals(other.tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Tag> e : tags.entrySet()) {
			if (sb.length() > 1)
				sb.append(',');
			String key = e.getKey();
			sb.append(PLAIN_KEY.matcher(key).matches() ? key : StringTag.quote(key)).append(':').append(e.getValue());
		}
		return sb.append('}').toString();
	}
}
