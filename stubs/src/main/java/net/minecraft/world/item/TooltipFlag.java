// Stand-in for the game's TooltipFlag: normal or advanced tooltips.
package net.minecraft.world.item;

/**
 * An enum here; in the game an interface with these two constants.
 */
public enum TooltipFlag {
	NORMAL, ADVANCED
}
