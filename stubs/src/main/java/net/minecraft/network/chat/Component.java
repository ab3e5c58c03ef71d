// Stand-in for the game's chat Component: literal or translatable text with a style.
package net.minecraft.network.chat;

public interface Component {
	String getString();

	Style getStyle();

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0], Style.EMPTY);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args, Style.EMPTY);
	}
}
