// Stand-in for the game's Minecraft client object: holds the player, level, GUI and the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
	/** The client the host is acting for; each joined player has a client of its own. */
	private static Minecraft instance;
	public LocalPlayer player;
	public ClientLevel level;
	public Gui gui = new Gui();
	public Options options = new Options();
	public Font font = new Font();
	public Screen screen;
	/** Set by the host; null on a dedicated server. */
	public MinecraftServer singleplayerServer;

	public static Minecraft getInstance() {
		return instance;
	}

	public static void setInstance(Minecraft client) {
		instance = client;
	}

	public MinecraftServer getSingleplayerServer() {
		return singleplayerServer;
	}

	public void setScreen(Screen s) {
		if (screen != null) screen.removed();
		screen = s;
		// The size is fixed at 427x240 here; the game passes the window's scaled GUI size.
		if (s != null) s.init(this, 427, 240);
	}

	public void tick() {
		if (screen != null) screen.tick();
	}
}
