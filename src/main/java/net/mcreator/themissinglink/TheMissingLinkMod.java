/*
 * Sets the mod up at load time. It attaches each deferred register and the creative tab fix to the
 * mod event bus, lets the two packet classes register, hooks the palette command onto the game bus
 * and loads palette.json. Messages added through addNetworkMessage wait in MESSAGES until the
 * payload handler event. registerNetworking then registers each of them in both directions and
 * closes the map, so any message must be added before that event fires.
 */
package net.mcreator.themissinglink;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.themissinglink.command.LoadPaletteCommand;
import net.mcreator.themissinglink.init.TheMissingLinkModBlockEntities;
import net.mcreator.themissinglink.init.TheMissingLinkModBlocks;
import net.mcreator.themissinglink.init.TheMissingLinkModItems;
import net.mcreator.themissinglink.init.TheMissingLinkModMenus;
import net.mcreator.themissinglink.init.TheMissingLinkModTabs;
import net.mcreator.themissinglink.network.PaletteSyncPacket;
import net.mcreator.themissinglink.network.SetPortalPacket;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("the_missing_link")
public class TheMissingLinkMod {
	public static final String MODID = "the_missing_link";

	public TheMissingLinkMod(IEventBus modEventBus) {
		// Every register must be attached here, while the registries are still open.
		TheMissingLinkModBlocks.REGISTRY.register(modEventBus);
		TheMissingLinkModBlockEntities.REGISTRY.register(modEventBus);
		TheMissingLinkModItems.REGISTRY.register(modEventBus);
		TheMissingLinkModMenus.REGISTRY.register(modEventBus);
		TheMissingLinkModTabs.REGISTRY.register(modEventBus);
		PaletteTabFix.register(modEventBus);
		// These must run before the payload handler event: once registerNetworking has run,
		// addNetworkMessage throws for any message added later.
		SetPortalPacket.register();
		PaletteSyncPacket.register();
		modEventBus.addListener(this::registerNetworking);
		// Runs ahead of GiveTunerCommand, so the first missinglink root registered is the open one
		// and the merged root keeps its requirement; each branch keeps its own.
		NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, (RegisterCommandsEvent event) -> LoadPaletteCommand.register(event.getDispatcher()));
		// Writes palette.json with its default on first start.
		try {
			// A malformed palette.json does not stop the mod from loading. Its message is printed,
			// and the list loaded before stays in force; on first load that is the mod's own frame
			// block alone.
			PortalFrameConfig.loadPalette();
		} catch (Exception e) {
			System.out.println("[MissingLink] " + e.getMessage());
		}
	}

	/**
	 * Set once the registrar has taken every message, after which further additions to MESSAGES
	 * are refused.
	 */
	private static boolean networkingRegistered = false;
	private static final Map<CustomPacketPayload.Type<?>, NetworkMessage<?>> MESSAGES = new HashMap<>();

	/**
	 * Pairs a payload's codec with its handler until registerNetworking hands both to the
	 * registrar.
	 */
	private record NetworkMessage<T extends CustomPacketPayload>(StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
	}

	/** Collects a message; all of them are registered in both directions with the payload handlers. */
	public static <T extends CustomPacketPayload> void addNetworkMessage(CustomPacketPayload.Type<T> id, StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
		if (networkingRegistered)
			throw new IllegalStateException("Cannot register new network messages after networking has been registered");
		MESSAGES.put(id, new NetworkMessage<>(reader, handler));
	}

	/**
	 * The raw casts are needed because the map's values have lost their payload type. Each entry
	 * was stored with a codec and a handler of the same type, so the pair still matches.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void registerNetworking(final RegisterPayloadHandlersEvent event) {
		final PayloadRegistrar registrar = event.registrar(MODID);
		MESSAGES.forEach((id, networkMessage) -> registrar.playBidirectional(id, ((NetworkMessage) networkMessage).reader(), ((NetworkMessage) networkMessage).handler()));
		networkingRegistered = true;
	}
}
