// Stand-in for the game's SoundEvents, holding the sound the mod names.
package net.minecraft.sounds;

public final class SoundEvents {
	public static final SoundEvent PORTAL_TRAVEL = new SoundEvent("minecraft:block.portal.travel");
}
