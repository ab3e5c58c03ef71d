package net.mcreator.themissinglink.portal;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Contract test for the multi-portal registry lookups.
 */
public class PortalRegistryContractTest {

    /**
     * Run contract on a shared-block scenario.
     * Given: two portals both use sharedFrame as a frame block
     * Returns: void - throws AssertionError on failure
     */
    public static void assertContract(PortalRegistry reg, ServerLevel level) {
        // The fixture must place two portals that share the frame block (3,65,0). Only one of them
        // has interior (1,65,0).
        BlockPos sharedFrame = new BlockPos(3, 65, 0);
        BlockPos interior1 = new BlockPos(1, 65, 0);
        BlockPos ground = new BlockPos(0, 64, 0);

        // Safe to call: findAllByFrameBlock returns [] if not found
        List<PortalData> allByFrame = reg.findAllByFrameBlock(sharedFrame, level);
        List<PortalData> allStrict = reg.findAllContainingStrict(interior1, level);
        List<PortalData> strictOnFrame = reg.findAllContainingStrict(sharedFrame, level);

        // findByFrameBlock must return a representative
        PortalData single = reg.findByFrameBlock(sharedFrame, level);
        if (single == null) throw new AssertionError("single should return representative for shared block");

        // findAllByFrameBlock must return BOTH portals (2 portals sharing one block)
        if (allByFrame.size() != 2) throw new AssertionError("multi should return BOTH portals for shared block, got " + allByFrame.size());
        // Ids are compared to check that one portal was not returned twice.
        if (allByFrame.get(0).id.compareTo(allByFrame.get(1).id) == 0) throw new AssertionError("results must be unique");

        // Ordering must be deterministic
        List<PortalData> allByFrame2 = reg.findAllByFrameBlock(sharedFrame, level);
        // Only the first element is compared, and that rests on HashMap iteration being repeatable
        // while the map is unchanged.
        if (!allByFrame.get(0).id.equals(allByFrame2.get(0).id)) throw new AssertionError("ordering must be deterministic");

        // findAllContainingStrict must NOT include frame-only
        // sharedFrame is outside both interiors, so it must not be claimed
        if (!strictOnFrame.isEmpty()) throw new AssertionError("findAllContainingStrict must NOT include frame-only, but got " + strictOnFrame.size());
        if (allStrict.size() != 1) throw new AssertionError("interior block should be claimed by exactly 1 portal");

        System.out.println("[Missing Link] Contract test PASSED:");
        System.out.println("  findByFrameBlock(shared) -> 1 representative: " + single.id);
        System.out.println("  findAllByFrameBlock(shared) -> " + allByFrame.size() + " portals: " + allByFrame.get(0).id + ", " + allByFrame.get(1).id);
        System.out.println("  findAllContainingStrict(interior) -> 1, frame-only -> 0 (strict)");
    }
}
