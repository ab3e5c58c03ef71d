// Stand-in for the game's EditBox: a single-line text field.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private boolean bordered = true;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (value.length() > maxLength) value = value.substring(0, maxLength);
	}

	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	public void setValue(String text) {
		String v = text == null ? "" : text;
		value = v.length() > maxLength ? v.substring(0, maxLength) : v;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean charTyped(CharacterEvent e) {
		if (!isFocused()) return false;
		// Characters always go on the end here and any focused input reports true; the game's
		// EditBox inserts at the cursor, replaces a selection and rejects disallowed characters.
		if (!Character.isISOControl(e.codepoint()) && value.length() < maxLength) value += e.codepointAsString();
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent e) {
		// Only backspace (259) is handled, removing the last code point; the game's box also moves
		// the cursor, deletes forward and selects text.
		if (!isFocused() || e.key() != 259) return false;
		if (!value.isEmpty()) value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
		return true;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		int x = getX(), y = getY();
		int tx = x, ty = y;
		if (bordered) {
			g.fill(x - 1, y - 1, x + getWidth() + 1, y + getHeight() + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
			g.fill(x, y, x + getWidth(), y + getHeight(), 0xFF000000);
			tx = x + 4;
			ty = y + (getHeight() - 8) / 2;
		}
		if (!value.isEmpty()) g.text(font, value, tx, ty, 0xFFE0E0E0, true);
		if (isFocused()) g.text(font, "_", tx + font.width(value), ty, 0xFFE0E0E0, true);
	}
}
