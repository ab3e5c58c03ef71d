// Stand-in for the game's DataComponentType: the key of one kind of item-stack data.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
