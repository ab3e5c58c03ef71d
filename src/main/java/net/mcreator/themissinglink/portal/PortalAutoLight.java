package net.mcreator.themissinglink.portal;

import java.util.List;

import net.mcreator.themissinglink.PortalFrameConfig;
import net.mcreator.themissinglink.block.entity.MissingLinkPortalBlockEntity;
import net.mcreator.themissinglink.init.TheMissingLinkModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fills the two-block interior above a portal base with portal blocks, for both portals sharing a
 * frequency.
 */
public class PortalAutoLight {

    /**
     * Returns true if there is air, a replaceable block, a nether portal or our own portal block
     * (allowed to replace with portal).
     */
    private static boolean isAirForPortal(ServerLevel level, BlockPos pos) {
        // Positions outside the build height can never hold a portal block.
        if (level.isOutsideBuildHeight(pos))
            return false;
        BlockState state = level.getBlockState(pos);
        // Allow our own portal block
        try {
            // Our own portal block counts as free, so lighting again over an already lit portal
            // simply replaces it.
            if (state.is(TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get()))
                return true;
        } catch (Exception ignored) {
        }
        return state.isAir() || state.canBeReplaced() || state.is(Blocks.NETHER_PORTAL);
    }

    /**
     * Checks if the given base is a valid frame block (via PortalFrameConfig)
     * and the 2 blocks above it are air or replaceable.
     *
     * @param level the server level
     * @param base  the portal base block
     * @return true if a simple portal can be lit at this base
     */
    private static boolean isSimpleValidPortal(ServerLevel level, BlockPos base) {
        // A base is accepted only with exactly two free blocks above it; a taller opening is not
        // checked here.
        if (level.isOutsideBuildHeight(base))
            return false;

        // Base must be a valid frame block
        if (!PortalFrameConfig.isValidFrame(level, base))
            return false;

        // Interior: 2 blocks above base
        BlockPos air1 = base.above(1);
        BlockPos air2 = base.above(2);
        if (level.isOutsideBuildHeight(air1) || level.isOutsideBuildHeight(air2))
            return false;
        if (!isAirForPortal(level, air1))
            return false;
        if (!isAirForPortal(level, air2))
            return false;

        return true;
    }

    /**
     * Finds the portal frame bottom (base) and tries to light it.
     * Base = the bottom block where portal blocks stand.
     * Portal blocks fill the 2-tall interior above the base.
     */
    public static void tryLightFromBase(ServerLevel level, BlockPos clicked) {
        // Blocks are placed only on the server.
        if (level.isClientSide())
            return;

        BlockPos bottom = null;

        // Walk down through frame blocks from the clicked position to find the base
        BlockPos cur = clicked;
        // Walks down at most four frame blocks, stopping at the first non-frame block or the build
        // limit, so the base is the lowest connected frame block.
        for (int i = 0; i < 4; i++) {
            BlockPos below = cur.below();
            if (level.isOutsideBuildHeight(below))
                break;
            if (!PortalFrameConfig.isValidFrame(level, below))
                break;
            cur = below;
        }
        if (isSimpleValidPortal(level, cur)) {
            bottom = cur;
        }

        // Try 1 and 2 blocks below clicked as starting points for the base search
        if (bottom == null) {
            for (int dy = 1; dy <= 2; dy++) {
                BlockPos tryBottom = clicked.below(dy);
                if (level.isOutsideBuildHeight(tryBottom))
                    continue;
                // Walk down
                BlockPos c = tryBottom;
                for (int i = 0; i < 4; i++) {
                    BlockPos below = c.below();
                    if (level.isOutsideBuildHeight(below))
                        break;
                    if (!PortalFrameConfig.isValidFrame(level, below))
                        break;
                    c = below;
                }
                if (isSimpleValidPortal(level, c)) {
                    bottom = c;
                    break;
                }
            }
        }

        if (bottom == null)
            return;

        // Look up PortalData in registry
        MinecraftServer server = level.getServer();
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) overworld = level;
        PortalRegistry reg = overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);
        PortalData data = null;
        for (PortalData d : reg.getAll()) {
            // The registry entry must match both the dimension id and the exact base position
            // found above; a frame without a registered portal is never lit.
            if (d.dim.equals(level.dimension().identifier().toString()) && d.pos.equals(bottom)) {
                data = d;
                break;
            }
        }
        if (data == null)
            return;
        if (data.frequency == null || data.frequency.trim().isEmpty())
            return;

        // Get the pair
        List<PortalData> pair = reg.getByFrequency(data.frequency);
        // Lighting needs at least two portals on the frequency; with one, nothing is placed.
        if (pair.size() < 2) {
            System.out.println("[MissingLink] AutoLight: freq '" + data.frequency + "' has only " + pair.size() + " portal(s), need 2 to light");
            return;
        }

        System.out.println("[MissingLink] AutoLight: lighting portal at " + bottom + " freq '" + data.frequency + "' pair " + pair.size());

        // Place portal blocks in interior of each portal in the pair
        try {
            BlockState portalBlock = TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get().defaultBlockState();
            int color = data.color;
            // The frequency's color is preferred over the portal's own color when the registry
            // lookup succeeds.
            try { color = reg.getFrequencyColor(data.frequency); } catch (Exception ignored) {}

            // Light at the found base first
            for (int y = 1; y <= 2; y++) {
                BlockPos p = bottom.above(y);
                if (isAirForPortal(level, p)) {
                    // Flag 3 sends the block update to neighbours and to clients.
                    level.setBlock(p, portalBlock, 3);
                    try {
                        var be = level.getBlockEntity(p);
                        if (be instanceof MissingLinkPortalBlockEntity portalBE) {
                            portalBE.setFrequency(data.frequency, color);
                        }
                    } catch (Exception ignored) {}
                }
            }

            // Light at each other portal in the pair
            for (PortalData other : pair) {
                // Every other portal on the frequency is lit, so with more than two all of them
                // get portal blocks.
                if (other.id.equals(data.id))
                    continue;
                Identifier dimId = Identifier.tryParse(other.dim);
                // When the dimension id fails to parse or its level is not loaded, the other
                // portal's position is used in this level.
                ServerLevel otherLevel = level;
                if (dimId != null) {
                    ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, dimId);
                    ServerLevel lvl = server.getLevel(key);
                    if (lvl != null) otherLevel = lvl;
                }
                if (otherLevel.isOutsideBuildHeight(other.pos))
                    continue;

                int otherColor = color; // use same frequency color
                // A frequency color of 0 is treated as unset and falls back to the color of the
                // clicked portal.
                try { otherColor = reg.getFrequencyColor(other.frequency); if (otherColor == 0) otherColor = color; } catch (Exception ignored) {}

                for (int y = 1; y <= 2; y++) {
                    BlockPos p = other.pos.above(y);
                    if (otherLevel.isOutsideBuildHeight(p))
                        continue;
                    if (isAirForPortal(otherLevel, p)) {
                        otherLevel.setBlock(p, portalBlock, 3);
                        try {
                            var be = otherLevel.getBlockEntity(p);
                            if (be instanceof MissingLinkPortalBlockEntity portalBE) {
                                portalBE.setFrequency(other.frequency, otherColor);
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- Overloads that delegate to tryLightFromBase ---

    public static void tryLightNear(ServerLevel level, BlockPos base) {
        // base = the clicked frame block; walk to find actual bottom
        tryLightFromBase(level, base);
    }

    /**
     * The axis is ignored; lighting always uses the vertical two-block interior above the base.
     */
    public static void tryLight(ServerLevel level, BlockPos base, Direction.Axis axis) {
        tryLightFromBase(level, base);
    }

    public static void tryLight(ServerLevel level, BlockPos base) {
        tryLightFromBase(level, base);
    }
}
