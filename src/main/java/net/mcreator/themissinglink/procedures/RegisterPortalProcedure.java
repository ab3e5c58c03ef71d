/*
 * Registers a portal from a clicked position. It finds the bottom frame block of a one-wide column
 * (frame, two open blocks, frame), then records it in a registry held in the overworld's saved
 * data, so portals from every dimension share one list. If a portal already sits at that bottom in
 * the same dimension, its id is reused instead of adding another. The chosen id is written to the
 * entity's persistent data under editing_portal_id. New portals are stored as one wide and three
 * high on the X axis.
 */
package net.mcreator.themissinglink.procedures;

import java.lang.reflect.Field;
import java.util.UUID;

import net.mcreator.themissinglink.PortalFrameConfig;
import net.mcreator.themissinglink.init.TheMissingLinkModBlocks;
import net.mcreator.themissinglink.portal.PortalData;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class RegisterPortalProcedure {

    private static boolean isFrame(ServerLevel level, BlockPos pos) {
    	return PortalFrameConfig.isValidFrame(level, pos);
    }

    /**
     * A block counts as open interior when it is already a mod portal block, air, replaceable or a
     * vanilla nether portal, so re-registering a lit frame still passes.
     */
    private static boolean isAirForPortal(ServerLevel level, BlockPos pos) {
        if (level.isOutsideBuildHeight(pos)) return false;
        BlockState s = level.getBlockState(pos);
        try {
            if (s.is(TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get())) return true;
        } catch (Exception ignored) {}
        return s.isAir() || s.canBeReplaced() || s.is(Blocks.NETHER_PORTAL);
    }

    /**
     * Checks one column only: frame at base, open blocks at base+1 and base+2, and frame at
     * base+3. Side frames are not examined here.
     */
    private static boolean isSimpleValidPortal(ServerLevel level, BlockPos base) {
        if (level.isOutsideBuildHeight(base)) return false;
        if (!isFrame(level, base)) return false; // bottom frame
        BlockPos air1 = base.above(1);
        BlockPos air2 = base.above(2);
        BlockPos top = base.above(3);
        if (level.isOutsideBuildHeight(air1) || level.isOutsideBuildHeight(air2) || level.isOutsideBuildHeight(top)) {
            return false;
        }
        if (!isAirForPortal(level, air1)) return false;
        if (!isAirForPortal(level, air2)) return false;
        if (!isFrame(level, top)) return false;
        return true;
    }

    /**
     * Tries three starting heights: the clicked block, then one and two below it. From each start
     * it steps down through up to four consecutive frame blocks before testing. Example: with the
     * top frame clicked at y=67 over a base at y=64, the start at y=65 steps down to 64 (when 63
     * is not frame) and the column 64–67 passes.
     */
    private static BlockPos findBottomNear(ServerLevel level, BlockPos clicked) {
        BlockPos cur = clicked;
        for (int i = 0; i < 4; i++) {
            BlockPos below = cur.below();
            if (level.isOutsideBuildHeight(below)) break;
            if (!isFrame(level, below)) break;
            cur = below;
        }
        if (isSimpleValidPortal(level, cur)) return cur;

        for (int dy = 1; dy <= 2; dy++) {
            BlockPos tryBottom = clicked.below(dy);
            if (level.isOutsideBuildHeight(tryBottom)) continue;
            BlockPos c = tryBottom;
            for (int i = 0; i < 4; i++) {
                BlockPos below = c.below();
                if (level.isOutsideBuildHeight(below)) break;
                if (!isFrame(level, below)) break;
                c = below;
            }
            if (isSimpleValidPortal(level, c)) return c;
        }
        return null;
    }

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(world instanceof ServerLevel serverLevel)) return;
        try {
            BlockPos clicked = BlockPos.containing(x, y, z);
            if (serverLevel.isOutsideBuildHeight(clicked)) return;

            ServerLevel overworld = serverLevel.getServer().getLevel(Level.OVERWORLD);
            if (overworld == null) overworld = serverLevel;
            // The current level is used only when the overworld is unavailable.
            PortalRegistry reg = overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);

            BlockPos bottom = findBottomNear(serverLevel, clicked);
            if (bottom == null) {
                System.out.println("[MissingLink] Register: no valid frame (not blacklisted + 2 air) near " + clicked);
                return;
            }

            // Duplicates match on the dimension id string plus the bottom position. A match only
            // re-points editing_portal_id and writes nothing to the registry.
            for (PortalData existing : reg.getAll()) {
                if (existing.dim.equals(serverLevel.dimension().identifier().toString())
                        && existing.pos.equals(bottom)) {
                    if (entity != null) {
                        entity.getPersistentData().putString("editing_portal_id", existing.id);
                    }
                    System.out.println("[MissingLink] Register: portal already exists at " + bottom + " id=" + existing.id);
                    return;
                }
            }

            String id = UUID.randomUUID().toString();
            String dimStr = serverLevel.dimension().identifier().toString();
            String owner = entity != null ? entity.getStringUUID() : null;
            PortalData data = new PortalData(id, bottom, dimStr, owner, "");
            // Store 1x3 bounds directly; the reflective setter path is a fallback.
            try {
                // These bounds feed the travel handler's stored-bounds path. For a bottom at
                // (10,64,20) the interior is (10,65,20)–(10,66,20), and an arriving player's feet
                // land at (10.5, 65, 20.5). Width 1 makes that handler face the exit side with the
                // most clearance.
                data.pos = bottom;
                data.interiorMin = bottom.above(1);
                data.interiorMax = bottom.above(2);
                data.width = 1;
                data.height = 3;
                data.axisStr = "X"; 
            } catch (Exception e) {
                try {
                    data.setBounds(1, 3, Direction.Axis.X, bottom);
                    Field fMin = data.getClass().getDeclaredField("interiorMin");
                    fMin.setAccessible(true);
                    fMin.set(data, bottom.above(1));

                    Field fMax = data.getClass().getDeclaredField("interiorMax");
                    fMax.setAccessible(true);
                    fMax.set(data, bottom.above(2));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            reg.put(data);
            System.out.println("[MissingLink] Register: new portal at " + bottom + " id=" + id);

            if (entity != null) {
                entity.getPersistentData().putString("editing_portal_id", data.id);
                if (entity instanceof Player player) {
                    player.sendSystemMessage(Component.literal("§d[Missing Link] Portal registered at "
                            + bottom.getX() + "," + bottom.getY() + "," + bottom.getZ()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast selects the LevelAccessor overload. Without it, this call would resolve to itself
     * and recurse.
     */
    public static void execute(Level world, double x, double y, double z, Entity entity) {
        execute((LevelAccessor) world, x, y, z, entity);
    }
}
