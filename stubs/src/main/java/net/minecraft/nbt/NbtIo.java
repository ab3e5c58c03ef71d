// Stand-in for the game's NbtIo: reads and writes NBT in the standard binary format, optionally gzipped.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
	private static final int MAX_DEPTH = 512;

	private NbtIo() {
	}

	/** Writes the gzipped binary form to a temporary file beside the target, then moves it into place. */
	public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
		// Creates missing parent directories and replaces the target through a temporary file,
		// while the game's writeCompressed writes straight to the target and leaves safe
		// replacement to its callers.
		Path dir = path.toAbsolutePath().getParent();
		Files.createDirectories(dir);
		Path tmp = Files.createTempFile(dir, path.getFileName().toString(), ".tmp");
		try {
			try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(tmp))))) {
				write(tag, out);
			}
			try {
				Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} catch (AtomicMoveNotSupportedException e) {
				Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING);
			}
		} finally {
			Files.deleteIfExists(tmp);
		}
	}

	public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
		// The accounter is ignored, so no byte quota applies and only the fixed depth limit in
		// readPayload is checked, while the game counts bytes read against the accounter.
		try (InputStream in = new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path)))) {
			return read(new DataInputStream(in));
		}
	}

	/** Root compound with an empty name: type byte 10, writeUTF(""), payload. */
	public static void write(CompoundTag tag, DataOutput out) throws IOException {
		out.writeByte(Tag.TAG_COMPOUND);
		out.writeUTF("");
		tag.write(out);
	}

	public static CompoundTag read(DataInput in) throws IOException {
		byte type = in.readByte();
		if (type != Tag.TAG_COMPOUND)
			throw new IOException("Root tag must be a compound, found type " + type);
		in.readUTF();
		return readCompound(in, 0);
	}

	private static CompoundTag readCompound(DataInput in, int depth) throws IOException {
		CompoundTag tag = new CompoundTag();
		byte type;
		while ((type = in.readByte()) != Tag.TAG_END) {
			String key = in.readUTF();
			tag.put(key, readPayload(type, in, depth + 1));
		}
		return tag;
	}

	private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
		if (depth > MAX_DEPTH)
			throw new IOException("NBT nested deeper than " + MAX_DEPTH);
		return switch (type) {
			case Tag.TAG_BYTE -> ByteTag.valueOf(in.readByte());
			case Tag.TAG_SHORT -> ShortTag.valueOf(in.readShort());
			case Tag.TAG_INT -> IntTag.valueOf(in.readInt());
			case Tag.TAG_LONG -> LongTag.valueOf(in.readLong());
			case Tag.TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
			case Tag.TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
			case Tag.TAG_STRING -> StringTag.valueOf(in.readUTF());
			case Tag.TAG_COMPOUND -> readCompound(in, depth);
			case Tag.TAG_LIST -> {
				byte elementType = in.readByte();
				int length = readLength(in);
				if (elementType == Tag.TAG_END && length > 0)
					throw new IOException("Non-empty list with element type 0");
				ListTag list = new ListTag();
				for (int i = 0; i < length; i++)
					list.add(readPayload(elementType, in, depth + 1));
				yield list;
			}
			case Tag.TAG_INT_ARRAY -> {
				int[] values = new int[readLength(in)];
				for (int i = 0; i < values.length; i++)
					values[i] = in.readInt();
				yield IntArrayTag.valueOf(values);
			}
			case Tag.TAG_LONG_ARRAY -> {
				long[] values = new long[readLength(in)];
				for (int i = 0; i < values.length; i++)
					values[i] = in.readLong();
				yield LongArrayTag.valueOf(values);
			}
			// Byte arrays (type 7) also end up here and throw, though the game reads them.
			default -> throw new IOException("Unknown or unsupported NBT tag type " + type);
		};
	}

	private static int readLength(DataInput in) throws IOException {
		int length = in.readInt();
		if (length < 0)
			throw new IOException("Negative NBT length " + length);
		return length;
	}
}
