// Stand-in for the game's ChatFormatting: strips the section-sign formatting codes from text.
package net.minecraft;

public final class ChatFormatting {
	public static String stripFormatting(String text) {
		// Removes § with any following character; the game removes only valid codes.
		return text == null ? null : text.replaceAll("§.?", "");
	}
}
