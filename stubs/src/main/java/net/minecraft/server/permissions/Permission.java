// Stand-in for the game's Permission: a right that needs an operator level.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
