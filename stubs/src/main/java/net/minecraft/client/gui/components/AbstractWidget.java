// Stand-in for the game's AbstractWidget: a rectangular GUI element with a message, focus and input hooks.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	private final int x, y, width, height;
	private final Component message;
	private boolean focused;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }

	public Component getMessage() {
		return message;
	}

	public boolean isMouseOver(double mx, double my) {
		return mx >= x && my >= y && mx < x + width && my < y + height;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
		// Any mouse button counts here, with no click sound and no active or visible check; the
		// game's widget takes only the left button, and only while active and visible.
		if (!isMouseOver(e.x(), e.y())) return false;
		onClick(e, doubleClick);
		return true;
	}

	/** Called when a click lands on the widget; does nothing by default. */
	public void onClick(MouseButtonEvent e, boolean doubleClick) {
	}

	public boolean keyPressed(KeyEvent e) {
		return false;
	}

	public boolean charTyped(CharacterEvent e) {
		return false;
	}

	public abstract void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);
}
