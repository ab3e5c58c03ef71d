// Stand-in for the game's Entity: position, rotation, level, persistent data and portal state.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
	protected Level level;
	private double x, y, z;
	private float yRot, xRot;
	private final UUID uuid;
	private final String name;
	private final CompoundTag persistentData = new CompoundTag();
	private Vec3 deltaMovement = Vec3.ZERO;
	private int portalCooldown;
	public int tickCount;
	public double fallDistance;
	public PortalProcessor portalProcess;

	protected Entity(Level level, String name, UUID uuid) {
		this.level = level;
		this.name = name;
		this.uuid = uuid;
	}

	public Level level() {
		return level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public float getBbWidth() {
		// Every entity here is 0.6 by 1.8, a standing player's size, where the game sizes by
		// entity type, so an item there is 0.25 by 0.25.
		return 0.6F;
	}

	public float getBbHeight() {
		return 1.8F;
	}

	public AABB getBoundingBox() {
		double half = getBbWidth() / 2.0;
		return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}

	public UUID getUUID() {
		return uuid;
	}

	public String getStringUUID() {
		return uuid.toString();
	}

	public Component getName() {
		return Component.literal(name);
	}

	public void setDeltaMovement(Vec3 motion) {
		deltaMovement = motion;
	}

	public void stopRiding() {
	}

	public void ejectPassengers() {
	}

	public int getPortalCooldown() {
		return portalCooldown;
	}

	public void setPortalCooldown(int ticks) {
		portalCooldown = ticks;
	}

	/** Moves within this level; a player overrides this to change level. */
	public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
		// Relatives are ignored here, so each value is taken as absolute.
		this.level = level;
		setPos(x, y, z);
		setYRot(yRot);
		setXRot(xRot);
		return true;
	}

	public void sendSystemMessage(Component message) {
	}
}
