/*
 * Handles a use of the portal tuner on the server side. The player must hold an Authorized Portal
 * Tuner in either hand, or the server must be singleplayer. The clicked block is then matched to a
 * portal record in the registry kept in overworld storage. If nothing matches, the code looks
 * below the click for a one-wide frame, air, air, frame column and registers it under a random id.
 * The chosen portal's id, frequency and color go into the player's persistent data under
 * editing_portal_* keys, and a packet listing the registry's frequencies is sent to the player.
 */
package net.mcreator.themissinglink.procedures;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.mcreator.themissinglink.PortalFrameConfig;
import net.mcreator.themissinglink.init.TheMissingLinkModBlocks;
import net.mcreator.themissinglink.item.AuthorizedPortalTunerItem;
import net.mcreator.themissinglink.network.SetPortalPacket;
import net.mcreator.themissinglink.portal.PortalData;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

public class TunerUsedProcedure {
	private static boolean isFrame(ServerLevel level, BlockPos pos) {
		return PortalFrameConfig.isValidFrame(level, pos);
	}

	/**
	 * Out-of-height positions fail. An exception while testing the mod's own portal block is
	 * swallowed, so the check falls through to the air, replaceable and nether-portal test.
	 */
	private static boolean isAirForPortal(ServerLevel level, BlockPos pos) {
		if (level.isOutsideBuildHeight(pos))
			return false;
		BlockState s = level.getBlockState(pos);
		try {
			if (s.is(TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get()))
				return true;
		} catch (Exception ignored) {
		}
		return s.isAir() || s.canBeReplaced() || s.is(Blocks.NETHER_PORTAL);
	}

	/**
	 * Checks only a single vertical column. For base y=64, frames must be at 64 and 67, and y=65
	 * and y=66 must be passable. No side columns are examined.
	 */
	private static boolean isSimpleValidPortal(ServerLevel level, BlockPos base) {
		if (level.isOutsideBuildHeight(base))
			return false;
		if (!isFrame(level, base))
			return false;
		BlockPos air1 = base.above(1);
		BlockPos air2 = base.above(2);
		BlockPos top = base.above(3);
		if (level.isOutsideBuildHeight(air1) || level.isOutsideBuildHeight(air2) || level.isOutsideBuildHeight(top))
			return false;
		if (!isAirForPortal(level, air1))
			return false;
		if (!isAirForPortal(level, air2))
			return false;
		if (!isFrame(level, top))
			return false;
		return true;
	}

	/**
	 * Each portal in this dimension that the click or the player touches gets a score: the squared
	 * distance from its base to the clicked block, minus 100 if the player stands in base+1 or
	 * base+2, minus 50 if the click is inside its stored bounds, and minus 10 if the click is its
	 * top block. The lowest score wins. For example, a bounds hit at distSqr 9 scores -41 and
	 * beats an exact base click at 0.
	 */
	private static PortalData findPortalForClick(ServerLevel level, BlockPos clicked, Player player, PortalRegistry reg) {
		String dim = level.dimension().identifier().toString();
		BlockPos playerPos = player.blockPosition();

		PortalData closest = null;
		double closestDist = Double.MAX_VALUE;

		for (PortalData d : reg.getAll()) {
			if (!d.dim.equals(dim))
				continue;

			double distToBase = d.pos.distSqr(clicked);
			boolean isExactBase = d.pos.equals(clicked);
			boolean isInterior = d.pos.above(1).equals(clicked) || d.pos.above(2).equals(clicked);
			boolean isTop = d.pos.above(3).equals(clicked);

			boolean isClickedInside = false;
			boolean isFrameMember = false;
			// If a bounds check throws, the flags set so far are kept and the rest are left false.
			if (d.hasStoredBounds()) {
				try {
					if (d.containsFrameOrInterior(clicked))
						isFrameMember = true;
					if (d.interiorMin != null)
						isClickedInside = d.containsInterior(clicked);
				} catch (Exception ignored) {
				}
			}

			BlockPos interior1 = d.pos.above(1);
			BlockPos interior2 = d.pos.above(2);
			boolean playerInInterior = playerPos.equals(interior1) || playerPos.equals(interior2);

			if (isExactBase || isInterior || isTop || isClickedInside || isFrameMember || playerInInterior) {
				// Only 1-wide portals need the top frame block above the base to be present
				BlockPos top = d.pos.above(3);
				// The && binds before the ||, so any portal whose width is not 1 passes without
				// the top-frame test.
				if (!level.isOutsideBuildHeight(top) && isFrame(level, top) || d.width != 1) {
					double score = distToBase;
					if (playerInInterior)
						score -= 100.0;
					if (isFrameMember)
						score -= 50.0;
					if (isTop)
						score -= 10.0;
					if (score < closestDist) {
						closestDist = score;
						closest = d;
					}
				}
			}
		}
		return closest;
	}

	public static void execute(Level world, double x, double y, double z, Entity entity) {
		if (world.isClientSide())
			return;
		if (!(world instanceof ServerLevel serverLevel))
			return;
		if (!(entity instanceof Player player))
			return;

		// Check if player is holding the authorized tuner (supports single &
		// multiplayer)
		try {
			ItemStack held = ItemStack.EMPTY;
			if (entity instanceof Player p) {
				held = p.getMainHandItem();
				if (held.isEmpty() || !(held.getItem() instanceof AuthorizedPortalTunerItem)) {
					held = p.getOffhandItem();
				}
			}
			boolean hasTuner = !held.isEmpty() && (held.getItem() instanceof AuthorizedPortalTunerItem);
			boolean allowSP = false;
			if (!hasTuner && (entity instanceof Player pl)) {
				try {
					if (serverLevel.getServer().isSingleplayer())
						allowSP = true;
				} catch (Exception ignored) {
				}
			}
			// The outer catch only prints the error, so an exception in this tuner check lets the
			// edit go ahead.
			if (!hasTuner && !allowSP) {
				if (entity instanceof Player pl) {
					pl.sendSystemMessage(Component.literal("§cYou need an Authorized Portal Tuner"));
					pl.getPersistentData().remove("editing_portal_id");
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		BlockPos clicked = BlockPos.containing(x, y, z);
		if (serverLevel.isOutsideBuildHeight(clicked))
			return;

		// Find portal via registry (supports stored bounds)
		ServerLevel overworld = serverLevel.getServer().getLevel(Level.OVERWORLD);
		if (overworld == null)
			overworld = serverLevel;
		PortalRegistry reg = overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);

		PortalData found = findPortalForClick(serverLevel, clicked, player, reg);

		// If not in registry, check if it looks like a valid frame and auto-register it
		if (found == null) {
			// Fallback: scan registry for any portal in this dimension where stored bounds
			// contain the clicked block
			for (PortalData d : reg.getAll()) {
				// This repeats the bounds and top-block matches without the top-frame check above.
				// It takes the first portal in registry order, not the closest one.
				if (!d.dim.equals(serverLevel.dimension().identifier().toString()))
					continue;
				try {
					if (d.hasStoredBounds() && d.containsFrameOrInterior(clicked)) {
						found = d;
						break;
					}
				} catch (Exception ignored) {
				}
				if (d.pos.above(3).equals(clicked)) {
					found = d;
					break;
				}
			}
		}

		// Walks down from the click through up to four frame blocks to reach the column's bottom.
		// Clicking the interior at y=65 over a frame at 64 gives cur=64, which passes the shape
		// check.
		if (found == null) {
			BlockPos bottom = null;
			BlockPos cur = clicked;
			for (int i = 0; i < 4; i++) {
				BlockPos below = cur.below();
				if (serverLevel.isOutsideBuildHeight(below))
					break;
				if (isFrame(serverLevel, below)) {
					cur = below;
				} else {
					break;
				}
			}
			if (isSimpleValidPortal(serverLevel, cur)) {
				bottom = cur;
			} else {
				// Retries from one and two blocks below the click, for clicks on the upper
				// interior. Clicking y=66 fails from 66 itself, but tryBottom=65 walks to 64 and
				// succeeds.
				for (int dy = 1; dy <= 2 && bottom == null; dy++) {
					BlockPos tryBottom = clicked.below(dy);
					if (serverLevel.isOutsideBuildHeight(tryBottom))
						continue;
					BlockPos c = tryBottom;
					for (int i = 0; i < 4; i++) {
						BlockPos below = c.below();
						if (serverLevel.isOutsideBuildHeight(below))
							break;
						if (isFrame(serverLevel, below)) {
							c = below;
						} else {
							break;
						}
					}
					if (isSimpleValidPortal(serverLevel, c)) {
						bottom = c;
					}
				}
			}

			if (bottom != null) {
				// Frame found but not registered—auto-register it
				System.out
						.println("[MissingLink] Tuner: valid frame found but not registered, auto-registering at " + bottom);
				String id = UUID.randomUUID().toString();
				String dimStr = serverLevel.dimension().identifier().toString();
				String owner = entity != null ? entity.getStringUUID() : null;
				PortalData newData = new PortalData(id, bottom, dimStr, owner, "");
				// Width 1 and the X axis are fixed here, because only the vertical column was
				// checked and the frame's real orientation is never measured.
				newData.setBounds(1, 3, Direction.Axis.X, bottom);
				reg.put(newData);
				found = newData;
				player.sendSystemMessage(Component
						.literal("§a[Missing Link] Portal auto-registered at " + bottom.getX() + "," + bottom.getY() + "," + bottom.getZ()));
			}
		}

		if (found != null) {
			// Store the editing portal ID in the player's persistent data so the GUI
			// can pick it up.
			player.getPersistentData().putString("editing_portal_id", found.id);
			try {
				// A null frequency is stored as an empty string. Failures in these two writes are
				// ignored; the id has already been saved.
				player.getPersistentData().putString("editing_portal_freq", found.frequency != null ? found.frequency : "");
				player.getPersistentData().putInt("editing_portal_color", found.color);
			} catch (Exception ignored) {
			}
			try {
				if (player instanceof ServerPlayer sp) {
					// The three lists are parallel: counts.get(i) and colors.get(i) describe
					// all.get(i).
					List<String> all = reg.getAllFrequencies();
					List<Integer> counts = new ArrayList<>();
					List<Integer> colors = new ArrayList<>();
					for (String f : all) {
						counts.add(reg.getByFrequency(f).size());
						colors.add(reg.getFrequencyColor(f));
					}
					SetPortalPacket.SyncInfoMessage sync = new SetPortalPacket.SyncInfoMessage(found.id,
							found.frequency != null ? found.frequency : "", found.color, found.width, found.height,
							found.axisStr != null ? found.axisStr : "", found.dim, found.pos, all, counts, colors);
					PacketDistributor.sendToPlayer(sp, sync);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The "minecraft:" prefix is removed for display, so "minecraft:the_nether" shows as
			// "the_nether".
			player.sendSystemMessage(Component.literal("§7Editing: " + found.getDisplayName() + " §8["
					+ found.dim.replace("minecraft:", "") + "] @ " + found.pos.getX() + "," + found.pos.getY() + ","
					+ found.pos.getZ()));
		} else {
			player.sendSystemMessage(
					Component.literal("§cNo valid frame found at " + clicked.getX() + "," + clicked.getY() + "," + clicked.getZ()));
			// Remove the editing key in case it was previously set
			player.getPersistentData().remove("editing_portal_id");
		}
	}

	public static void execute() {
	}
}
