// Stand-in for the game's PermissionSet: the rights a command source holds.
package net.minecraft.server.permissions;

public interface PermissionSet {
	boolean hasPermission(Permission permission);

	static PermissionSet forLevel(int level) {
		return permission -> level >= permission.level();
	}
}
