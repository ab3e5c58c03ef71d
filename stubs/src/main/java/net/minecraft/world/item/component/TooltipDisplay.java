// Stand-in for the game's TooltipDisplay: which tooltip parts are shown.
package net.minecraft.world.item.component;

/**
 * Lacks the game's set of hidden components.
 */
public record TooltipDisplay(boolean hideTooltip) {
	public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}
