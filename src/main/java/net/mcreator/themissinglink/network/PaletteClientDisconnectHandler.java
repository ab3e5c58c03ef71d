/*
 * Clears the server-synced palette held by the portal frame config whenever the client's player
 * logs out, then prints a note to standard output.
 */
package net.mcreator.themissinglink.network;

import net.mcreator.themissinglink.PortalFrameConfig;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Clears server palette sync on client disconnect.
 * Only lives on physical client.
 */
@EventBusSubscriber(modid = "the_missing_link", value = Dist.CLIENT)
public class PaletteClientDisconnectHandler {

    @SubscribeEvent
    public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        // Runs on every logout event, whether or not a palette was ever received.
        PortalFrameConfig.clearServerPalette();
        System.out.println("[MissingLink] Cleared server palette sync (disconnected)");
    }
}
