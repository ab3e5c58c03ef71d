// Stand-in for the game's GuiGraphicsExtractor: draws fills and text into a BufferedImage and records the text.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;

public class GuiGraphicsExtractor {
	private final BufferedImage image;
	private final Graphics2D g;
	private final List<String> texts = new ArrayList<>();

	public GuiGraphicsExtractor(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		g = image.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);
		g.setComposite(AlphaComposite.SrcOver);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
	}

	/** Fills [x1,x2) x [y1,y2), blending the colour over what is there; the image bounds clip it. */
	public void fill(int x1, int y1, int x2, int y2, int argb) {
		if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
		if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
		if (x1 == x2 || y1 == y2) return;
		g.setColor(new Color(argb, true));
		g.fillRect(x1, y1, x2 - x1, y2 - y1);
	}

	/** Draws the text (colour codes removed) with its top-left corner at x,y. */
	public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
		String plain = text == null ? "" : ChatFormatting.stripFormatting(text);
		texts.add(plain);
		if (plain.isEmpty()) return;
		g.setFont(font.awtFont);
		if (shadow) {
			// The shadow is the same colour at a quarter of the brightness, one pixel down and right.
			int dark = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
			g.setColor(new Color(dark, true));
			g.drawString(plain, x + 1, y + 1 + Font.BASELINE);
		}
		g.setColor(new Color(argb, true));
		g.drawString(plain, x, y + Font.BASELINE);
	}

	public List<String> texts() {
		return Collections.unmodifiableList(texts);
	}

	public BufferedImage image() {
		return image;
	}

	public void writePng(Path file) throws IOException {
		Path parent = file.toAbsolutePath().getParent();
		if (parent != null) Files.createDirectories(parent);
		ImageIO.write(image, "png", file.toFile());
	}
}
