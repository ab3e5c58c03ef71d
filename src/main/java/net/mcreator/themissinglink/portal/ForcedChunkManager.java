/*
 * Forces or releases the chunk that holds a portal's base block. It looks up the portal's stored
 * dimension string as a loaded level, and falls back to the overworld when that level is missing.
 * Before releasing, it reads the portal registry kept in the overworld's data storage and leaves
 * the chunk forced if another complete portal pair in the same dimension has a base in that chunk.
 * Any exception is printed and swallowed, so callers never see a failure.
 */
package net.mcreator.themissinglink.portal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ForcedChunkManager {
    public static void forcePortalChunk(MinecraftServer server, PortalData pd, boolean add) {
        try {
            if (pd == null || pd.dim == null || server == null) return;
            Identifier loc = Identifier.tryParse(pd.dim);
            if (loc == null) return;
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, loc);
            ServerLevel lvl = server.getLevel(key);
            if (lvl == null) lvl = server.getLevel(Level.OVERWORLD);
            if (lvl == null) return;
            BlockPos base = pd.pos;
            if (base == null) return;
            // Shifting right by 4 divides by 16 and rounds down, so negative coordinates land in
            // the right chunk: x = -1 gives chunk -1, and x = 17 gives chunk 1.
            int chunkX = base.getX() >> 4;
            int chunkZ = base.getZ() >> 4;

            if (!add) {
                ServerLevel overworld = server.getLevel(Level.OVERWORLD);
                if (overworld == null) overworld = lvl;
                PortalRegistry reg = overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);

                for (PortalData other : reg.getAll()) {
                    // The portal's own pair is being unforced with it, so only another pair counts.
                    if (other.id.equals(pd.id) || other.getNormalizedFrequency().equals(pd.getNormalizedFrequency())) continue;
                    if (!other.hasFrequency()) continue;
                    // Another portal keeps the chunk forced only if its frequency holds exactly
                    // the registry's per-frequency maximum. A portal alone on its frequency does
                    // not.
                    if (reg.getByFrequency(other.frequency).size() != PortalRegistry.MAX_PER_FREQ) continue;
                    if (!other.dim.equals(pd.dim)) continue;
                    int ox = other.pos.getX() >> 4;
                    int oz = other.pos.getZ() >> 4;
                    if (ox == chunkX && oz == chunkZ) {
                        System.out.println("[MissingLink] Keep forced chunk " + chunkX + "," + chunkZ
                                + " in " + pd.dim + " - still used by " + other.frequency);
                        return;
                    }
                }
            }

            // Reached on every add, and on a release when no other full pair shares this chunk.
            lvl.setChunkForced(chunkX, chunkZ, add);
            System.out.println("[MissingLink] " + (add ? "Force" : "Unforce") + " chunk " + chunkX + "," + chunkZ + " in " + pd.dim + " for portal " + pd.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
