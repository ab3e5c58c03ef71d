// Stand-in for the game's Gui (in-game HUD): keeps the action-bar overlay message.
package net.minecraft.client.gui;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class Gui {
	public Component overlayMessage;
	/** When set (by the host), receives every overlay message. */
	public Consumer<Component> overlayListener;

	public void setOverlayMessage(Component message, boolean animate) {
		overlayMessage = message;
		if (overlayListener != null) overlayListener.accept(message);
	}
}
