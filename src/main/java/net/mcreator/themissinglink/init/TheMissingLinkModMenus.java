package net.mcreator.themissinglink.init;

import net.mcreator.themissinglink.world.inventory.TheMissingLinkGUIMenu;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class TheMissingLinkModMenus {
	/**
	 * Registered as the_missing_link:the_missing_link_gui, which LoadTest checks after loading.
	 */
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(Registries.MENU, "the_missing_link");
	// The client builds its menu from the extra data the tuner writes: the frame position and the portal id.
	public static final DeferredHolder<MenuType<?>, MenuType<TheMissingLinkGUIMenu>> THE_MISSING_LINK_GUI = REGISTRY.register("the_missing_link_gui",
			() -> IMenuTypeExtension.create(TheMissingLinkGUIMenu::new));
}
