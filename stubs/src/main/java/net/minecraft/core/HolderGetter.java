// Stand-in for the game's HolderGetter: looks registry entries up by id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface HolderGetter<T> {
	T getValue(Identifier id);
}
