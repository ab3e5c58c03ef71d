// Stand-in for the game's Font: measures text drawn with a small java.awt monospaced font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.ChatFormatting;

public class Font {
	public final int lineHeight = 9;
	/** The awt font used both to measure and to draw, so widths match what is drawn. */
	final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
	/** Distance from the top of a text line to its baseline. */
	static final int BASELINE = 7;
	private final FontMetrics metrics;

	public Font() {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		metrics = g.getFontMetrics(awtFont);
		g.dispose();
	}

	public int width(String text) {
		if (text == null || text.isEmpty()) return 0;
		return metrics.stringWidth(ChatFormatting.stripFormatting(text));
	}
}
