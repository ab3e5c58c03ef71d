// Stand-in for the game's Screen: a full-window GUI holding widgets and routing input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Screen {
	protected Minecraft minecraft;
	protected Font font;
	public int width, height;
	protected final Component title;
	private final List<AbstractWidget> widgets = new ArrayList<>();

	protected Screen(Component title) {
		this.title = title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		widgets.clear();
		init();
	}

	protected void init() {
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		widgets.add(widget);
		return widget;
	}

	public List<AbstractWidget> children() {
		return Collections.unmodifiableList(widgets);
	}

	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget w : new ArrayList<>(widgets)) w.extractRenderState(g, mouseX, mouseY, partialTick);
	}

	/** The first widget under the point takes the click (an EditBox also takes focus); all others lose focus. */
	public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
		AbstractWidget taker = null;
		for (AbstractWidget w : new ArrayList<>(widgets)) {
			if (taker == null && w.isMouseOver(e.x(), e.y()) && w.mouseClicked(e, doubleClick)) {
				taker = w;
				// Only an EditBox keeps focus after a click here; in the game, any child whose
				// click handler returns true becomes the focused one.
				w.setFocused(w instanceof EditBox);
			} else {
				w.setFocused(false);
			}
		}
		return taker != null;
	}

	public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
		return false;
	}

	public boolean keyPressed(KeyEvent e) {
		// Escape (256) closes and other keys go to the focused widget; the game's Screen also
		// moves focus with Tab and the arrow keys.
		if (e.key() == 256 && shouldCloseOnEsc()) {
			onClose();
			return true;
		}
		AbstractWidget focused = focusedWidget();
		return focused != null && focused.keyPressed(e);
	}

	public boolean charTyped(CharacterEvent e) {
		AbstractWidget focused = focusedWidget();
		return focused != null && focused.charTyped(e);
	}

	public boolean shouldCloseOnEsc() {
		return true;
	}

	public void onClose() {
		minecraft.setScreen(null);
	}

	public boolean isPauseScreen() {
		return true;
	}

	public void tick() {
	}

	public void removed() {
	}

	public Component getTitle() {
		return title;
	}

	private AbstractWidget focusedWidget() {
		for (AbstractWidget w : widgets) if (w.isFocused()) return w;
		return null;
	}
}
