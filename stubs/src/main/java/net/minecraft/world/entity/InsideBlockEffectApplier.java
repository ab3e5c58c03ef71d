// Stand-in for the game's InsideBlockEffectApplier: effects of blocks an entity stands in.
package net.minecraft.world.entity;

/**
 * Declares none of the game's methods.
 */
public interface InsideBlockEffectApplier {
}
