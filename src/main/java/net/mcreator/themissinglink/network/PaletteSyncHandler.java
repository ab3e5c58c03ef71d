package net.mcreator.themissinglink.network;

import net.mcreator.themissinglink.PortalFrameConfig;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends the server palette to players when they join.
 * No client Dist imports here — safe on dedicated server.
 */
@EventBusSubscriber(modid = "the_missing_link")
public class PaletteSyncHandler {

    /**
     * Runs on the logical server only; the instanceof check skips any non-server player instance.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            sendToPlayer(sp);
        }
    }

    /** Send the current server palette to a single player. */
    public static void sendToPlayer(ServerPlayer player) {
        try {
            // Reloads the palette from its source before each send, so edits made since startup
            // are included.
            PortalFrameConfig.loadPalette();
            var list = PortalFrameConfig.getPaletteList();
            var packet = new PaletteSyncPacket.PaletteSyncMessage(list);
            PacketDistributor.sendToPlayer(player, packet);
            System.out.println("[MissingLink] Sent palette sync to "
                + player.getName().getString() + " (" + list.size() + " blocks)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Send palette to all connected players. */
    public static void sendToAll() {
        try {
            PortalFrameConfig.loadPalette();
            var list = PortalFrameConfig.getPaletteList();
            var packet = new PaletteSyncPacket.PaletteSyncMessage(list);
            PacketDistributor.sendToAllPlayers(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
