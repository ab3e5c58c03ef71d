// Stand-in for the game's Permissions: the command rights by operator level.
package net.minecraft.server.permissions;

public final class Permissions {
	public static final Permission COMMANDS_GAMEMASTER = new Permission(2);
	public static final Permission COMMANDS_OWNER = new Permission(4);
}
