/*
 * Binds the GUI menu type to its screen constructor when the client registers menu screens, so
 * opening that menu on the client builds that screen.
 */
package net.mcreator.themissinglink.init;

import net.mcreator.themissinglink.client.gui.TheMissingLinkGUIScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(Dist.CLIENT)
public class TheMissingLinkModScreens {
	@SubscribeEvent
	public static void clientLoad(RegisterMenuScreensEvent event) {
		event.register(TheMissingLinkModMenus.THE_MISSING_LINK_GUI.get(), TheMissingLinkGUIScreen::new);
	}

	/**
	 * Callback contract that carries an element type code, a name and that element's state.
	 */
	public interface ScreenAccessor {
		void updateMenuState(int elementType, String name, Object elementState);
	}
}
