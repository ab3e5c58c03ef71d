/*
 * Assigns or clears a portal's frequency in a registry held in the overworld's saved data, so
 * every dimension reads and writes one shared registry. setFrequency checks that the portal exists
 * and that the frequency has room, stores the frequency's color, then assigns it under the
 * portal's recorded owner. The execute overloads forward to setFrequency and drop its result; the
 * LevelAccessor one does nothing off a server level.
 */
package net.mcreator.themissinglink.procedures;

import net.mcreator.themissinglink.portal.PortalData;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;

public class SetPortalDataProcedure {

    public static boolean setFrequency(ServerLevel level, String portalId, String frequency, int color) {
        if (level == null || portalId == null) return false;

        ServerLevel overworld = level.getServer().overworld();
        // Falls back to the calling level's own storage when no overworld is returned.
        if (overworld == null) overworld = level;
        PortalRegistry reg = overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);

        PortalData data = reg.get(portalId);
        if (data == null) return false;

        // A null or blank frequency becomes empty, which skips the capacity check and color
        // storage.
        String cleanFreq = frequency != null ? frequency.trim() : "";
        if (!cleanFreq.isEmpty()) {
            if (!reg.canSetFrequency(portalId, cleanFreq)) {
                System.out.println("[MissingLink] Frequency full: " + cleanFreq);
                return false;
            }
            reg.setFrequencyColor(cleanFreq, color);                  // store color for this frequency
        }
        boolean ok = reg.setFrequency(portalId, cleanFreq, true, data.owner);
        // The mask drops alpha bits, so 0xFF00FF00 prints as #00FF00.
        if (ok) System.out.println("[MissingLink] SetPortalData: id=" + portalId + " freq=" + cleanFreq + " color=#" + String.format("%06X", color & 0xFFFFFF));
        return ok;
    }

    public static boolean clearFrequency(ServerLevel level, String portalId) {
        if (level == null || portalId == null) return false;
        ServerLevel overworld = level.getServer().overworld();
        if (overworld == null) overworld = level;
        PortalRegistry reg = overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);
        // Reports success whether or not the portal is known.
        reg.clearFrequency(portalId);
        System.out.println("[MissingLink] Cleared frequency for " + portalId);
        return true;
    }

    public static void execute(ServerLevel level, String portalId, String frequency, int color) {
        setFrequency(level, portalId, frequency, color);
    }

    public static void execute(LevelAccessor world, String portalId, String frequency, int color) {
        if (world instanceof ServerLevel sl) setFrequency(sl, portalId, frequency, color);
    }
}
