/*
 * Removes portal blocks, both this mod's portal block and vanilla nether portals, when a portal
 * breaks or a frequency is dissolved. It uses the shared portal registry in the overworld's data
 * storage. A broken position is matched to portal records, and every portal sharing a frequency
 * with them is cleared across dimensions. Those portals then have their forced chunks released and
 * their frequency cleared, while records without a frequency are cleared one by one. Records with
 * stored interior bounds are cleared by scanning that rectangle, and other records by a capped
 * flood fill. MissingLinkPortalBlock.isAirDeleting is held true for each removal.
 */
package net.mcreator.themissinglink.procedures;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.mcreator.themissinglink.block.MissingLinkPortalBlock;
import net.mcreator.themissinglink.init.TheMissingLinkModBlocks;
import net.mcreator.themissinglink.portal.ForcedChunkManager;
import net.mcreator.themissinglink.portal.PortalData;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PortalAutoAirProcedure {

    /**
     * Treats positions outside the build height as non-portal. Any exception from the mod block
     * lookup falls through to the nether portal check.
     */
    private static boolean isPortalBlock(ServerLevel level, BlockPos pos) {
        if (level.isOutsideBuildHeight(pos)) return false;
        BlockState s = level.getBlockState(pos);
        try {
            if (s.is(TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get())) return true;
        } catch (Exception ignore) {}
        return s.is(Blocks.NETHER_PORTAL);
    }

    /**
     * Sets every portal block belonging to one record to air in the given level. The previous
     * guard value is saved and restored in finally, so nested or failing calls leave the flag as
     * it was.
     */
    private static void airDeleteSinglePortal(PortalData data, ServerLevel level) {
        if (data == null || level == null) return;
        boolean prevGuard = false;
        try { prevGuard = MissingLinkPortalBlock.isAirDeleting; } catch (Exception ignore) {}
        MissingLinkPortalBlock.isAirDeleting = true;
        try {
            // Modern: stored bounds
            if (data.hasStoredBounds() && data.interiorMin != null && data.interiorMax != null) {
                // The axis picks the plane: X keeps z fixed at min.getZ() and spans x and y, while
                // any other axis keeps x fixed and spans z and y. A null axis counts as X. For
                // example, X with min (10,64,5) and max (11,66,5) checks six positions.
                Direction.Axis axis = data.getAxis();
                if (axis == null) axis = Direction.Axis.X;
                BlockPos min = data.interiorMin;
                BlockPos max = data.interiorMax;
                if (axis == Direction.Axis.X) {
                    int z = min.getZ();
                    for (int x = min.getX(); x <= max.getX(); x++) {
                        for (int y = min.getY(); y <= max.getY(); y++) {
                            BlockPos p = new BlockPos(x, y, z);
                            if (level.isOutsideBuildHeight(p)) continue;
                            // Only portal blocks are replaced, so frame or other blocks inside the
                            // bounds stay. Flag 3 updates neighbours and sends the change to
                            // clients.
                            if (isPortalBlock(level, p)) level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                        }
                    }
                } else {
                    int x = min.getX();
                    for (int z = min.getZ(); z <= max.getZ(); z++) {
                        for (int y = min.getY(); y <= max.getY(); y++) {
                            BlockPos p = new BlockPos(x, y, z);
                            if (level.isOutsideBuildHeight(p)) continue;
                            if (isPortalBlock(level, p)) level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                        }
                    }
                }
                return;
            }

            // Legacy: BFS from a sample portal block near data.pos
            BlockPos start = data.pos.above(1);
            BlockPos portalSample = null;
            // Scans a 7x7x7 cube centred one block above data.pos and stops at the first portal
            // block, searching dy first, then dx, then dz.
            for (int dy = -3; dy <= 3 && portalSample == null; dy++)
                for (int dx = -3; dx <= 3 && portalSample == null; dx++)
                    for (int dz = -3; dz <= 3 && portalSample == null; dz++) {
                        BlockPos p = start.offset(dx, dy, dz);
                        if (level.isOutsideBuildHeight(p)) continue;
                        if (isPortalBlock(level, p)) portalSample = p;
                    }
            if (portalSample != null) {
                Set<BlockPos> toDelete = new HashSet<>();
                Queue<BlockPos> queue = new LinkedList<>();
                queue.add(portalSample);
                toDelete.add(portalSample);
                String lvlDim = level.dimension().identifier().toString();
                // The cap is tested only between polls, so one poll can add up to five more
                // positions beyond 500.
                while (!queue.isEmpty() && toDelete.size() < 500) {
                    BlockPos cur = queue.poll();
                    for (Direction dir : Direction.values()) {
                        BlockPos n = cur.relative(dir);
                        if (level.isOutsideBuildHeight(n)) continue;
                        if (toDelete.contains(n)) continue;
                        if (!isPortalBlock(level, n)) continue;
                        // A neighbour inside another record's stored interior in the same
                        // dimension is left alone, so a legacy portal touching a modern one does
                        // not eat it. The registry is re-read for every candidate neighbour.
                        boolean otherModernClaims = false;
                        try {
                            ServerLevel ow = level.getServer().getLevel(Level.OVERWORLD);
                            if (ow != null) {
                                PortalRegistry r = ow.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);
                                for (PortalData md : r.getAll()) {
                                    if (md.id.equals(data.id)) continue;
                                    if (!md.hasStoredBounds()) continue;
                                    if (!lvlDim.equals(md.dim)) continue;
                                    if (md.containsInterior(n)) { otherModernClaims = true; break; }
                                }
                            }
                        } catch (Exception ignore) {}
                        if (otherModernClaims) continue;
                        toDelete.add(n);
                        queue.add(n);
                    }
                }
                for (BlockPos p : toDelete) {
                    level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                }
            }
        } finally {
            MissingLinkPortalBlock.isAirDeleting = prevGuard;
        }
    }

    /**
     * Handles a broken block at brokenPortalPos. It collects the matching records, falls back to a
     * local flood fill when none match, and otherwise deletes by record and by frequency. All
     * failures are caught and printed.
     */
    private static void tryAirForBrokenPortal(ServerLevel brokenLevel, BlockPos brokenPortalPos) {
        try {
            ServerLevel overworld = brokenLevel.getServer().getLevel(Level.OVERWORLD);
            if (overworld == null) overworld = brokenLevel;
            PortalRegistry reg = overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);

            String dimStr = brokenLevel.dimension().identifier().toString();

            // Find affected PortalData records near the broken block
            List<PortalData> affectedPortals = new ArrayList<>();
            // A record matches when it is in the same dimension, has stored bounds, and holds the
            // position in its interior or its frame.
            for (PortalData d : reg.getAll()) {
                if (!dimStr.equals(d.dim)) continue;
                if (!d.hasStoredBounds()) continue;
                if (d.containsInterior(brokenPortalPos) || d.containsFrameOrInterior(brokenPortalPos)) {
                    affectedPortals.add(d);
                }
            }

            // The fallback lookups run in order (strict containment, then frame block, then exact
            // position), and at most one record is added.
            if (affectedPortals.isEmpty()) {
                // No direct data record. Try a few legacy lookups.
                PortalData single = reg.findContainingStrict(brokenPortalPos, brokenLevel);
                if (single == null) single = reg.findByFrameBlock(brokenPortalPos, brokenLevel);
                if (single == null) single = reg.findExact(brokenPortalPos, brokenLevel);
                if (single != null) affectedPortals.add(single);
            }

            if (affectedPortals.isEmpty()) {
                System.out.println("[Missing Link] AutoAir - no data at " + brokenPortalPos + " - local delete");
                // Local BFS delete around brokenPortalPos
                Set<BlockPos> toDelete = new HashSet<>();
                Queue<BlockPos> queue = new LinkedList<>();
                queue.add(brokenPortalPos);
                toDelete.add(brokenPortalPos);
                // Capped at 64 positions, with the same overshoot as the legacy search. The start
                // position is included unconditionally, but every position is rechecked before it
                // is cleared, so it only becomes air if it is still a portal block.
                while (!queue.isEmpty() && toDelete.size() < 64) {
                    BlockPos cur = queue.poll();
                    for (Direction dir : Direction.values()) {
                        BlockPos n = cur.relative(dir);
                        if (brokenLevel.isOutsideBuildHeight(n)) continue;
                        if (toDelete.contains(n)) continue;
                        if (!isPortalBlock(brokenLevel, n)) continue;
                        // Don't delete blocks claimed by modern bounds elsewhere
                        boolean claimedByModern = false;
                        for (PortalData md : reg.getAll()) {
                            if (!md.hasStoredBounds()) continue;
                            if (!dimStr.equals(md.dim)) continue;
                            if (md.containsInterior(n)) { claimedByModern = true; break; }
                        }
                        if (claimedByModern) continue;
                        toDelete.add(n);
                        queue.add(n);
                    }
                }
                for (BlockPos p : toDelete) {
                    if (isPortalBlock(brokenLevel, p)) brokenLevel.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                }
                return;
            }

            // Split affected portals into frequencies and portals without a frequency
            Set<String> affectedFreqs = new LinkedHashSet<>();
            // Frequencies go into an insertion-ordered set, so two matched records on one
            // frequency are handled once, in the order they were found.
            List<PortalData> unlinkedAffected = new ArrayList<>();
            for (PortalData pd : affectedPortals) {
                if (pd.hasFrequency()) affectedFreqs.add(pd.getNormalizedFrequency());
                else unlinkedAffected.add(pd);
            }

            // Delete affected unpaired portals individually
            for (PortalData pd : unlinkedAffected) {
                System.out.println("[Missing Link] AutoAir - unlinked broken at " + brokenPortalPos + " id " + pd.id);
                try {
                    Identifier dimId = Identifier.tryParse(pd.dim);
                    ServerLevel lvl = null;
                    if (dimId != null) {
                        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, dimId);
                        lvl = brokenLevel.getServer().getLevel(key);
                    }
                    // The broken level is the fallback only when the record's dimension string
                    // matches it exactly. Otherwise the record is skipped without deletion.
                    if (lvl == null && pd.dim.equals(dimStr)) lvl = brokenLevel;
                    if (lvl != null) airDeleteSinglePortal(pd, lvl);
                } catch (Exception ex) { ex.printStackTrace(); }
            }

            // For each shared frequency, delete all portals in that freq (across dims), unforce, clear freq
            for (String freqNorm : affectedFreqs) {
                List<PortalData> pair = reg.getByFrequency(freqNorm);
                System.out.println("[Missing Link] AutoAir - freq '" + freqNorm + "' broken at " + brokenPortalPos + " - deleting " + pair.size());
                // The copy lets deletion, chunk release and clearFrequency all work from the
                // member list as read here. Each step runs for the whole group before the next
                // begins.
                List<PortalData> pairCopy = new ArrayList<>(pair);
                for (PortalData pd : pairCopy) {
                    try {
                        Identifier dimId = Identifier.tryParse(pd.dim);
                        ServerLevel lvl = null;
                        if (dimId != null) {
                            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, dimId);
                            lvl = brokenLevel.getServer().getLevel(key);
                        }
                        // Unlike the unlinked path, an unresolved foreign dimension is logged and
                        // skipped, and its chunk release and frequency clearing below still run.
                        if (lvl == null) {
                            if (!pd.dim.equals(dimStr)) { System.out.println("[Missing Link] AutoAir - dim resolve failed for " + pd.id); continue; }
                            lvl = brokenLevel;
                        }
                        airDeleteSinglePortal(pd, lvl);
                    } catch (Exception ex) { ex.printStackTrace(); }
                }
                try { for (PortalData pd : pairCopy) ForcedChunkManager.forcePortalChunk(brokenLevel.getServer(), pd, false); }
                catch (Exception e) { e.printStackTrace(); }
                // Each record is cleared in its own try, so one failure does not stop the rest of
                // the group.
                for (PortalData pd : pairCopy) { try { reg.clearFrequency(pd.id); } catch (Exception ignore) {} }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entity is ignored, and this behaves exactly like the position-only overload.
     */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        execute(world, x, y, z);
    }

    public static void execute(LevelAccessor world, double x, double y, double z) {
        // Only server levels act, and client calls return with no effect.
        if (!(world instanceof ServerLevel sl)) return;
        try { tryAirForBrokenPortal(sl, BlockPos.containing(x, y, z)); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Dissolves a whole frequency regardless of position: every member portal is cleared, its
     * chunk released and its frequency removed.
     */
    public static void execute(LevelAccessor world, double x, double y, double z, String frequency) {
        if (!(world instanceof ServerLevel sl)) return;
        try {
            // A null or blank frequency falls back to the broken-position path at x, y, z.
            if (frequency == null || frequency.trim().isEmpty()) { execute(world, x, y, z); return; }
            ServerLevel overworld = sl.getServer().getLevel(Level.OVERWORLD);
            if (overworld == null) overworld = sl;
            PortalRegistry reg = overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);
            // Normalised by trimming and lowercasing, so " Alpha " looks up "alpha".
            String norm = frequency.trim().toLowerCase();
            List<PortalData> pair = reg.getByFrequency(norm);
            for (PortalData pd : new ArrayList<>(pair)) {
                try {
                    Identifier dimId = Identifier.tryParse(pd.dim);
                    ServerLevel lvl = null;
                    if (dimId != null) {
                        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, dimId);
                        lvl = sl.getServer().getLevel(key);
                    }
                    if (lvl == null) {
                        String slDim = sl.dimension().identifier().toString();
                        // Members in a dimension that cannot be resolved are skipped unless they
                        // match this level's own dimension string.
                        if (!pd.dim.equals(slDim)) continue;
                        lvl = sl;
                    }
                    airDeleteSinglePortal(pd, lvl);
                } catch (Exception ex) { ex.printStackTrace(); }
            }
            try { for (PortalData pd : pair) ForcedChunkManager.forcePortalChunk(sl.getServer(), pd, false); }
            catch (Exception e) { e.printStackTrace(); }
            for (PortalData pd : pair) { try { reg.clearFrequency(pd.id); } catch (Exception ignore) {} }
        } catch (Exception e) { e.printStackTrace(); }
    }
}
