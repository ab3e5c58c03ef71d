package net.mcreator.themissinglink.procedures;

import java.util.List;
import java.util.Set;

import net.mcreator.themissinglink.block.MissingLinkPortalBlock;
import net.mcreator.themissinglink.init.TheMissingLinkModBlocks;
import net.mcreator.themissinglink.portal.PortalData;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Each server tick this moves a player who walks into a registered portal block to the other
 * portal that shares its frequency. A lock stored in the player's persistent data stops the player
 * from bouncing straight back.
 */
@EventBusSubscriber(modid = "the_missing_link")
public class PortalTravelHandler {

    /**
     * These keys live in the player's persistent data, so the cooldown lock keeps its state across
     * ticks and survives a dimension change.
     */
    private static final String JUST_TP_TAG = "missinglink_just_teleported";
    private static final String OUTSIDE_TICKS_TAG = "missinglink_outside_ticks";
    private static final String LAST_PORTAL_X = "missinglink_last_portal_x";
    private static final String LAST_PORTAL_Y = "missinglink_last_portal_y";
    private static final String LAST_PORTAL_Z = "missinglink_last_portal_z";

    /**
     * A spot counts as free when it is air or replaceable, such as grass or snow. Positions
     * outside the build height never count as free.
     */
    private static boolean isEmptyForSpawn(ServerLevel level, BlockPos pos) {
        if (level.isOutsideBuildHeight(pos)) return false;
        BlockState state = level.getBlockState(pos);
        return state.isAir() || state.canBeReplaced();
    }

    /**
     * Count how many blocks (feet + head) are free going straight out `dir` from the
     * portal's interior-bottom block, up to 8. Used to pick the exit facing.
     * Returns the number of free block-pair steps found before hitting a wall.
     */
    private static int getExitClearance(ServerLevel level, BlockPos interiorBottom, Direction dir) {
        // The scan stops at the first blocked pair, so a later gap never adds to the count. The
        // result is always between 0 and 8.
        int clearance = 0;
        // Start at 1 so we check the block directly beside the interior (where the player
        // would walk out), then go outward.
        for (int distance = 1; distance <= 8; distance++) {
            BlockPos feet = interiorBottom.relative(dir, distance);
            BlockPos head = feet.above();
            if (level.isOutsideBuildHeight(feet) || level.isOutsideBuildHeight(head)) break;
            if (isEmptyForSpawn(level, feet) && isEmptyForSpawn(level, head)) {
                clearance++;
            } else {
                break; // hit a wall
            }
        }
        return clearance;
    }

    /**
     * Drop position and exit-facing yaw for a destination portal.
     *
     * The player is placed at the centre of the bottom row of the opening.
     *  - 1-wide portals: face whichever side has the most free room; if boxed in,
     *    face south (X axis) or east (Z axis).
     *  - Wider portals: face whichever side across the axis is clearer
     *    (north/south for an X-axis portal, west/east for a Z-axis one), south/east on a tie.
     */
    private static class PortalInfo {
        Direction.Axis axis;
        BlockPos bottomCenter;   // centre of the bottom row of the opening
        double destX, destY, destZ; // where to place the player's feet
        Direction facingOut;     // cardinal they should face
        float yaw;               // yaw to set on arrival
    }

    /**
     * The result always has a non-null bottomCenter and axis. A missing axis falls back to X, and
     * a missing portal block falls back to the block above the anchor.
     */
    private static PortalInfo getPortalInfo(ServerLevel destLevel, PortalData destData) {
        BlockPos dataBasePos = destData.pos();
        Direction.Axis axis = null;
        BlockPos bottomCenter = null;
        double trueX = 0, trueY = 0, trueZ = 0;

        // Fast path: the registry already knows the interior bounds.
        if (destData.hasStoredBounds()) {
            axis = destData.getAxis();
            if (axis == null) axis = Direction.Axis.X;
            BlockPos iMin = destData.interiorMin;
            BlockPos iMax = destData.interiorMax;
            if (iMin != null && iMax != null) {
                trueY = iMin.getY();
                if (axis == Direction.Axis.X) {
                    // East-west portal: interior spread along X, fixed Z.
                    trueX = (iMin.getX() + iMax.getX() + 1) / 2.0;
                    trueZ = iMin.getZ() + 0.5;
                    // bottomCenter is the block under that centre column and is the origin for the
                    // clearance scans.
                    bottomCenter = new BlockPos((int) Math.floor(trueX), iMin.getY(), iMin.getZ());
                } else {
                    // North-south portal: interior spread along Z, fixed X.
                    trueZ = (iMin.getZ() + iMax.getZ() + 1) / 2.0;
                    trueX = iMin.getX() + 0.5;
                    bottomCenter = new BlockPos(iMin.getX(), iMin.getY(), (int) Math.floor(trueZ));
                }
            }
        }

        // Fallback: re-detect around the stored anchor (portals without stored bounds).
        if (bottomCenter == null) {
            BlockPos portalSample = null;
            // The search covers rings of radius 0 to 4 around the anchor, for each height 1 to 5
            // above it, and ends at the first portal block found. The inner break only leaves the
            // dz loop, so the outer loops need the axis == null guard to stop.
            for (int dy = 1; dy <= 5 && axis == null; dy++) {
                for (int r = 0; r <= 4 && axis == null; r++) {
                    for (int dx = -r; dx <= r && axis == null; dx++) {
                        for (int dz = -r; dz <= r; dz++) {
                            BlockPos pos = dataBasePos.offset(dx, dy, dz);
                            if (!destLevel.isOutsideBuildHeight(pos)) {
                                BlockState state = destLevel.getBlockState(pos);
                                try {
                                    if (state.is(TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get())
                                            && state.hasProperty(MissingLinkPortalBlock.AXIS)) {
                                        axis = state.getValue(MissingLinkPortalBlock.AXIS);
                                        portalSample = pos;
                                        break;
                                    }
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                }
            }
            if (axis == null) axis = Direction.Axis.X;
            if (portalSample == null) portalSample = dataBasePos.above();
            BlockPos bottom = portalSample;
            // Walk down at most 4 portal blocks to reach the lowest portal block of that column.
            for (int i = 0; i < 4; i++) {
                BlockPos b = bottom.below();
                if (destLevel.isOutsideBuildHeight(b)) break;
                if (!destLevel.getBlockState(b).is(TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get())) break;
                bottom = b;
            }
            bottomCenter = bottom;
            // Both branches centre on the block, because without stored bounds the opening's width
            // is unknown.
            if (axis == Direction.Axis.X) {
                trueX = bottom.getX() + 0.5;
                trueZ = bottom.getZ() + 0.5;
                trueY = bottom.getY();
            } else {
                trueZ = bottom.getZ() + 0.5;
                trueX = bottom.getX() + 0.5;
                trueY = bottom.getY();
            }
        }

        // ---- Resolve width so we know whether to use the 1-wide rule ----
        boolean isOneWide = true;
        try {
            // Any width other than 1 takes the "wider" rule, which only faces across the portal.
            if (destData.width != 1) isOneWide = false;
        } catch (Exception e) {
            if (destData.hasStoredBounds() && destData.interiorMin != null && destData.interiorMax != null) {
                int dx = Math.abs(destData.interiorMax.getX() - destData.interiorMin.getX());
                int dz = Math.abs(destData.interiorMax.getZ() - destData.interiorMin.getZ());
                isOneWide = (dx == 0 && dz == 0);
            }
        }

        // ---- Decide exit facing ----
        int north = getExitClearance(destLevel, bottomCenter, Direction.NORTH);
        int south = getExitClearance(destLevel, bottomCenter, Direction.SOUTH);
        int east = getExitClearance(destLevel, bottomCenter, Direction.EAST);
        int west = getExitClearance(destLevel, bottomCenter, Direction.WEST);
        Direction facing;
        if (isOneWide) {
            // 1-wide: face the side with the most room; default by axis when boxed in.
            int max = Math.max(Math.max(north, south), Math.max(east, west));
            if (max == 0) {
                facing = axis == Direction.Axis.X ? Direction.SOUTH : Direction.EAST;
            } else if (north == max) {
                facing = Direction.NORTH;
            } else if (south == max) {
                facing = Direction.SOUTH;
            } else if (west == max) {
                facing = Direction.WEST;
            } else {
                facing = Direction.EAST;
            }
        } else {
            // Wider: face across the portal, whichever side is clearer (south/east on a tie).
            if (axis == Direction.Axis.X) {
                // The strict > sends ties to south or east, matching the default.
                facing = north > south ? Direction.NORTH : Direction.SOUTH;
            } else {
                facing = west > east ? Direction.WEST : Direction.EAST;
            }
        }

        // Minecraft yaw values: 0 faces south, 90 west, 180 north, -90 east.
        float yaw = switch (facing) {
            case NORTH -> 180f;
            case SOUTH -> 0f;
            case EAST -> -90f;
            case WEST -> 90f;
            default -> 0f;
        };

        PortalInfo info = new PortalInfo();
        info.axis = axis;
        info.bottomCenter = bottomCenter;
        info.destX = trueX;
        info.destY = trueY;
        info.destZ = trueZ;
        info.facingOut = facing;
        info.yaw = yaw;
        return info;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // This runs only on the server. The flag set around the teleport call below stops the
        // handler from running again during the teleport.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.level().isClientSide()) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        if (player.getPersistentData().getBooleanOr("missinglink_teleporting", false)) return;

        AABB box = player.getBoundingBox();
        int minX = (int) Math.floor(box.minX);
        int minY = (int) Math.floor(box.minY);
        int minZ = (int) Math.floor(box.minZ);
        // nextDown keeps a box edge that lies exactly on a block boundary from reaching into the
        // next block. For example, maxX = 5.0 gives block 4, not 5.
        int maxX = (int) Math.floor(Math.nextDown(box.maxX));
        int maxY = (int) Math.floor(Math.nextDown(box.maxY));
        int maxZ = (int) Math.floor(Math.nextDown(box.maxZ));

        // Find the portal the player is MOST deeply inside (closest to the center of their bounding box)
        BlockPos portalPos = null;
        boolean inPortal = false;
        double closestDist = Double.MAX_VALUE;
        
        double playerCenterX = (box.minX + box.maxX) / 2.0;
        double playerCenterY = (box.minY + box.maxY) / 2.0;
        double playerCenterZ = (box.minZ + box.maxZ) / 2.0;
        
        // When the box touches several portal blocks, the one nearest the box centre is used to
        // look up the registry.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(minX, minY, minZ), new BlockPos(maxX, maxY, maxZ))) {
            if (level.getBlockState(pos).is(TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get())) {
                double dx = pos.getX() + 0.5 - playerCenterX;
                double dy = pos.getY() + 0.5 - playerCenterY;
                double dz = pos.getZ() + 0.5 - playerCenterZ;
                double dist = dx*dx + dy*dy + dz*dz;
                if (dist < closestDist) {
                    closestDist = dist;
                    portalPos = pos.immutable();
                    inPortal = true;
                }
            }
        }

        boolean justTP = player.getPersistentData().getBooleanOr(JUST_TP_TAG, false);
        // The lock clears only after at least 10 ticks outside a portal and more than 1 block
        // (squared distance above 1.0) from the arrival point. Without a stored arrival point,
        // distSq stays at MAX_VALUE, so only the tick count matters.
        if (!inPortal) {
            if (justTP) {
                int outsideTicks = player.getPersistentData().getIntOr(OUTSIDE_TICKS_TAG, 0);
                outsideTicks++;
                player.getPersistentData().putInt(OUTSIDE_TICKS_TAG, outsideTicks);
                
                boolean hasLast = player.getPersistentData().contains(LAST_PORTAL_X);
                double distSq = Double.MAX_VALUE;
                if (hasLast) {
                    double lastX = player.getPersistentData().getDoubleOr(LAST_PORTAL_X, 0.0);
                    double lastY = player.getPersistentData().getDoubleOr(LAST_PORTAL_Y, 0.0);
                    double lastZ = player.getPersistentData().getDoubleOr(LAST_PORTAL_Z, 0.0);
                    double dx = player.getX() - lastX;
                    double dy = player.getY() - lastY;
                    double dz = player.getZ() - lastZ;
                    distSq = dx*dx + dy*dy + dz*dz;
                }
                
                // Only clear the lock if they have stayed outside for a while and moved far away
                if (outsideTicks >= 10 && distSq > 1.0) {
                    player.getPersistentData().putBoolean(JUST_TP_TAG, false);
                    player.getPersistentData().putInt(OUTSIDE_TICKS_TAG, 0);
                }
            } else {
                player.getPersistentData().putInt(OUTSIDE_TICKS_TAG, 0);
            }
            return;
        }

        // They are inside a portal right now.
        player.getPersistentData().putInt(OUTSIDE_TICKS_TAG, 0);
        // While locked, the player does not teleport, even from the arrival portal itself.
        if (justTP) return; // Still cooling down, ignore!

        // Now we are sure they walked INTO a new portal from outside!

        // Clear any vanilla nether portal countdown immediately
        try {
            // This clears vanilla nether-portal progress so the game's own portal logic does not
            // act on this player too.
            player.portalProcess = null;
            player.setPortalCooldown(0);
            player.portalProcess = null;
        } catch (Exception ignored) {}

        // There is one registry for every dimension, and it lives in the overworld's saved data.
        // The current level is used only if the overworld cannot be found.
        ServerLevel overworldForReg = level.getServer().getLevel(Level.OVERWORLD);
        if (overworldForReg == null) overworldForReg = level;

        PortalRegistry reg = overworldForReg.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);

        // Match strictly the exact portal block occupancy first!
        PortalData here = reg.findContainingStrict(portalPos, level);
        
        // If not in bounds or neighbour, fallback to fuzzy search
        if (here == null) here = reg.findContaining(portalPos, level, 32, true);
        if (here == null) return;

        if (!here.hasFrequency()) return;
        List<PortalData> pair = reg.getByFrequency(here.frequency);
        // With more than two portals on one frequency, the first one that is not "here" in
        // registry order is chosen.
        if (pair.size() < 2) return;

        PortalData dest = null;
        for (PortalData pd : pair) {
            if (!pd.id.equals(here.id)) { dest = pd; break; }
        }
        if (dest == null) return;

        // Dimension Handling
        ServerLevel destLevel = null;
        try {
            String rawDim = dest.dim;
            if (rawDim == null || rawDim.isEmpty()) rawDim = "minecraft:overworld";
                 
            String fixedDim = rawDim;
            // A bare name gets the "minecraft:" namespace. An empty or null name means the
            // overworld.
            if (!fixedDim.contains(":")) {
                if (fixedDim.equals("overworld")) fixedDim = "minecraft:overworld";
                else if (fixedDim.equals("the_nether")) fixedDim = "minecraft:the_nether";
                else if (fixedDim.equals("the_end")) fixedDim = "minecraft:the_end";
                else fixedDim = "minecraft:" + fixedDim;
            }

            Identifier loc = Identifier.tryParse(fixedDim);
            if (loc == null) loc = Identifier.tryParse(rawDim);
            if (loc == null) loc = Identifier.parse("minecraft:overworld");
            
            // A dimension key that does not resolve to a loaded level gives null, and the teleport
            // is then skipped.
            destLevel = level.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, loc));
        } catch (Exception e) { e.printStackTrace(); }

        if (destLevel == null) return;

        PortalInfo info = getPortalInfo(destLevel, dest);
        BlockPos targetPos = info.bottomCenter;

        // Load the destination chunk
        destLevel.getChunkSource().getChunk(targetPos.getX() >> 4, targetPos.getZ() >> 4, true);

        double destX = info.destX;
        double destY = info.destY;
        double destZ = info.destZ;

        player.getPersistentData().putBoolean("missinglink_teleporting", true);
        try {
            player.setDeltaMovement(Vec3.ZERO);
            player.stopRiding();
            player.ejectPassengers();
            player.fallDistance = 0.0;
            // Within the same dimension, the connection teleport is used and the player keeps
            // their level. Otherwise teleportTo moves them across levels.
            if (player.level().dimension() == destLevel.dimension()) {
                // Same dimension: move within the level and face the exit direction.
                player.connection.teleport(destX, destY, destZ, info.yaw, 0);
                player.connection.resetPosition();
            } else {
                player.teleportTo(destLevel, destX, destY, destZ, Set.of(), info.yaw, 0.0f, true);
            }
            
            player.setPortalCooldown(0);
            player.portalProcess = null;

            // The player is locked at the arrival point, so landing inside the destination portal
            // does not send them back.
            player.getPersistentData().putBoolean(JUST_TP_TAG, true);
            player.getPersistentData().putInt(OUTSIDE_TICKS_TAG, 0);
            player.getPersistentData().putDouble(LAST_PORTAL_X, destX);
            player.getPersistentData().putDouble(LAST_PORTAL_Y, destY);
            player.getPersistentData().putDouble(LAST_PORTAL_Z, destZ);
            
            player.getPersistentData().putBoolean("missinglink_teleporting", false);
        } catch (Exception e) {
            e.printStackTrace();
            player.getPersistentData().putBoolean("missinglink_teleporting", false);
            player.getPersistentData().putBoolean(JUST_TP_TAG, false);
        }
    }
}
