// Stand-in for the game's FriendlyByteBuf: the game's encodings over a netty buffer.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPos;

/**
 * Wraps a netty buffer instead of extending ByteBuf as the game's FriendlyByteBuf does, so only
 * the methods declared here can be called.
 */
public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public boolean isReadable() {
		return source.isReadable();
	}

	public FriendlyByteBuf writeInt(int value) {
		source.writeInt(value);
		return this;
	}

	public int readInt() {
		return source.readInt();
	}

	public FriendlyByteBuf writeLong(long value) {
		source.writeLong(value);
		return this;
	}

	public long readLong() {
		return source.readLong();
	}

	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			source.writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		source.writeByte(value);
		return this;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = source.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0)
				return value;
		}
		throw new IllegalStateException("VarInt too big");
	}

	/** A VarInt byte length, then UTF-8; longer than maxLength characters is refused. */
	public FriendlyByteBuf writeUtf(String text, int maxLength) {
		// Only the character count is checked, and the error is an IllegalArgumentException; the
		// game throws netty's EncoderException.
		if (text.length() > maxLength)
			throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public FriendlyByteBuf writeUtf(String text) {
		return writeUtf(text, Short.MAX_VALUE);
	}

	public String readUtf(int maxLength) {
		int length = readVarInt();
		// Range errors here are IllegalStateException, where the game throws netty's
		// DecoderException.
		if (length < 0 || length > maxLength * 3)
			throw new IllegalStateException("The received encoded string buffer length is not in range (was " + length + ", max " + maxLength * 3 + ")");
		byte[] bytes = new byte[length];
		source.readBytes(bytes);
		String text = new String(bytes, StandardCharsets.UTF_8);
		if (text.length() > maxLength)
			throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
		return text;
	}

	public String readUtf() {
		return readUtf(Short.MAX_VALUE);
	}

	public FriendlyByteBuf writeBlockPos(BlockPos pos) {
		return writeLong(pos.asLong());
	}

	public BlockPos readBlockPos() {
		return BlockPos.of(readLong());
	}
}
