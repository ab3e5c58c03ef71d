// Stand-in for the game's NbtAccounter: a read-size budget; this one enforces no limits.
package net.minecraft.nbt;

public final class NbtAccounter {
	private static final NbtAccounter UNLIMITED = new NbtAccounter();

	private NbtAccounter() {
	}

	public static NbtAccounter unlimitedHeap() {
		return UNLIMITED;
	}
}
