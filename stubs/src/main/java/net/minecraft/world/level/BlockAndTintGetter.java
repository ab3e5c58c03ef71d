// Stand-in for the game's BlockAndTintGetter: what a block-colour handler may read.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
