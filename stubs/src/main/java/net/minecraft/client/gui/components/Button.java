// Stand-in for the game's Button: a clickable grey box with a centred label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
	private static final Font LABEL_FONT = new Font();
	private final OnPress onPress;

	public interface OnPress {
		void onPress(Button button);
	}

	protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder builder(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	public void onPress() {
		onPress.onPress(this);
	}

	@Override
	public void onClick(MouseButtonEvent e, boolean doubleClick) {
		onPress();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		int x = getX(), y = getY(), w = getWidth(), h = getHeight();
		boolean lit = isFocused() || isMouseOver(mouseX, mouseY);
		// The button is drawn here as flat fills with a label centred in a Font of its own; the
		// game draws the button sprite with the client's font and scrolls a label too wide to fit.
		g.fill(x, y, x + w, y + h, lit ? 0xFFFFFFFF : 0xFF000000);
		g.fill(x + 1, y + 1, x + w - 1, y + h - 1, lit ? 0xFF8C8C8C : 0xFF6F6F6F);
		g.fill(x + 1, y + 1, x + w - 1, y + 2, 0xFFA8A8A8);
		g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFF4A4A4A);
		String label = getMessage().getString();
		g.text(LABEL_FONT, label, x + (w - LABEL_FONT.width(label)) / 2, y + (h - 8) / 2, 0xFFFFFFFF, true);
	}

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x, y, width = 150, height = 20;

		private Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder bounds(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public Button build() {
			return new Button(x, y, width, height, message, onPress);
		}
	}
}
