/*
 * Teleports a server player who touches a linked portal to that portal's partner. It reads a
 * shared portal registry kept in the overworld's data storage. It finds the portal record nearest
 * the touch point in the player's dimension, then picks a destination by frequency match or by the
 * stored linked ID. It then finds a clear landing spot and moves the player. Vanilla's portal
 * cooldown and a persisted "missinglink_cooldown" value both block re-entry, and both are set to
 * 100 after a teleport.
 */
package net.mcreator.themissinglink.procedures;

import java.util.Set;

import net.mcreator.themissinglink.portal.PortalData;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class MissingLinkPortalCollideProcedure {

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (!(entity instanceof ServerPlayer player))
			return;
		// Each guard returns silently, so a player on either cooldown simply stands in the portal
		// with no effect.
		if (player.getPortalCooldown() > 0)
			return;
		int cd = player.getPersistentData().getIntOr("missinglink_cooldown", 0);
		if (cd > 0)
			return;
		if (!(world instanceof Level))
			return;
		if (world.isClientSide())
			return;
		ServerLevel serverWorld = player.level();
		ServerLevel overworld = serverWorld.getServer().getLevel(Level.OVERWORLD);
		if (overworld == null)
			return;
		// The registry is always read from the overworld, whatever dimension the player is in, so
		// all dimensions share one set of portal records.
		PortalRegistry reg = overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);
		String curDim = player.level().dimension().identifier().toString();
		BlockPos pos = BlockPos.containing(x, y, z);
		// The search argument grows from 100 to 900 to 10000, and the wider searches run only when
		// the narrower ones find nothing.
		PortalData here = reg.findClosestInDim(pos, curDim, 100);
		if (here == null)
			here = reg.findClosestInDim(pos, curDim, 900);
		if (here == null)
			here = reg.findClosestInDim(pos, curDim, 10000);
		if (here == null || !here.isLinked())
			return;
		PortalData dest = null;
		// A frequency match takes priority, and the explicit linkedId is used only when the
		// frequency search returns nothing.
		if (here.hasFrequency()) {
			dest = reg.findDestinationByFrequency(here, pos);
		}
		if (dest == null && here.linkedId != null && !here.linkedId.isEmpty()) {
			dest = reg.get(here.linkedId);
		}
		if (dest == null)
			return;
		// If dest.dim does not parse or names an unloaded dimension, the player is sent to the
		// overworld at the stored coordinates.
		ServerLevel destLevel = overworld;
		Identifier dimLoc = Identifier.tryParse(dest.dim);
		if (dimLoc != null) {
			ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, dimLoc);
			ServerLevel lvl = serverWorld.getServer().getLevel(key);
			if (lvl != null)
				destLevel = lvl;
		}
		// The landing spot starts one block above the stored position and rises until it and the
		// block above it are both air. After four failed checks it stops at five above the stored
		// position without checking again.
		BlockPos targetPos = dest.pos().above(1);
		for (int i = 0; i < 4; i++) {
			BlockState s = destLevel.getBlockState(targetPos);
			BlockState above = destLevel.getBlockState(targetPos.above());
			if (s.isAir() && above.isAir())
				break;
			targetPos = targetPos.above();
		}
		// The teleporting flag is true only while teleportTo runs and is reset on both success and
		// exception paths.
		player.getPersistentData().putBoolean("missinglink_teleporting", true);
		player.setPortalCooldown(0);
		try {
			// An empty relative-movement set makes the coordinates absolute. Adding 0.5 centres
			// the player on the block, and the current rotation is kept.
			player.teleportTo(destLevel, targetPos.getX() + 0.5, targetPos.getY(), targetPos.getZ() + 0.5, Set.of(), player.getYRot(), player.getXRot(), true);
			player.setPortalCooldown(100);
			player.getPersistentData().putInt("missinglink_cooldown", 100);
			player.getPersistentData().putBoolean("missinglink_teleporting", false);
			player.sendSystemMessage(Component.literal("§d[" + here.frequency + "] -> " + dest.name));
			destLevel.playSound(null, targetPos, SoundEvents.PORTAL_TRAVEL, SoundSource.BLOCKS, 0.8f, 1.0f);
		} catch (Exception e) {
			e.printStackTrace();
			player.getPersistentData().putBoolean("missinglink_teleporting", false);
		}
	}
}
