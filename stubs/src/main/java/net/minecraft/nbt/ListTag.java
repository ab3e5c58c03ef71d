// Stand-in for the game's ListTag: an ordered list of NBT tags that all share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> tags = new ArrayList<>();

	public ListTag() {
	}

	@Override
	public Tag get(int index) {
		return tags.get(index);
	}

	@Override
	public int size() {
		return tags.size();
	}

	@Override
	public void add(int index, Tag tag) {
		checkType(tag, -1);
		tags.add(index, tag);
	}

	@Override
	public Tag set(int index, Tag tag) {
		checkType(tag, index);
		return tags.set(index, tag);
	}

	@Override
	public Tag remove(int index) {
		return tags.remove(index);
	}

	/** Empty when the index is out of range or the element is not numeric. */
	public Optional<Double> getDouble(int index) {
		return index >= 0 && index < tags.size() ? CompoundTag.number(tags.get(index)).map(Number::doubleValue) : Optional.empty();
	}

	/** The binary format stores one element type per list, so mixed types are refused. */
	private void checkType(Tag tag, int replacedIndex) {
		Objects.requireNonNull(tag, "tag");
		for (int i = 0; i < tags.size() && i < 2; i++) {
			if (i == replacedIndex)
				continue;
			if (tags.get(i).getId() != tag.getId())
				throw new IllegalArgumentException("ListTag holds type " + tags.get(i).getId() + ", cannot add type " + tag.getId());
			return;
		}
	}

	@Override
	public byte getId() {
		return TAG_LIST;
	}

	@Override
	public ListTag copy() {
		ListTag copy = new ListTag();
		for (Tag tag : tags)
			copy.tags.add(tag.copy());
		return copy;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeByte(tags.isEmpty() ? TAG_END : tags.get(0).getId());
		out.writeInt(tags.size());
		for (Tag tag : tags)
			tag.write(out);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ListTag other && tags.equals(other.tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < tags.size(); i++)
			sb.append(i == 0 ? "" : ",").append(tags.get(i));
		return sb.append(']').toString();
	}
}
