// Stand-in for the game's PortalProcessor: the vanilla nether-portal countdown of an entity.
package net.minecraft.world.entity;

public class PortalProcessor {
	public int portalTime;
}
