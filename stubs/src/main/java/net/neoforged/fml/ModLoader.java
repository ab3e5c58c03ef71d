// Stand-in for FML's ModLoader: finds the mod by META-INF/neoforge.mods.toml, constructs its @Mod class, registers its subscribers and fires the mod-bus registration events.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
	private static IEventBus modBus;
	private static String modId;

	/** Loads the mod once per JVM, as the game does. */
	public static synchronized void load() {
		if (modBus != null)
			return;
		Items.AIR.getClass(); // the vanilla blocks and items register first
		modBus = BusBuilder.builder().build();
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL toml = loader.getResource("META-INF/neoforge.mods.toml");
			if (toml == null)
				throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
			Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes()));
			if (!m.find())
				throw new IllegalStateException("No modId in " + toml);
			// Only the first modId in the file is read, so a file listing several mods loads just
			// the first, while FML loads each one.
			modId = m.group(1);
			List<Class<?>> classes = scan(toml, loader);
			for (Class<?> c : classes) {
				Mod mod = c.getAnnotation(Mod.class);
				if (mod != null && mod.value().equals(modId))
					construct(c);
			}
			for (Class<?> c : classes) {
				EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
				// The annotation's sides are not checked, so a client-only subscriber is
				// registered in a server run too, unlike FML.
				if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId)))
					registerSubscriber(c);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Failed to load the mod", e);
		}
		for (var registry : BuiltInRegistries.ALL)
			modBus.post(new RegisterEvent(registry));
		modBus.post(new RegisterPayloadHandlersEvent());
		// These client events fire on every run, while the game posts them only on the physical
		// client.
		modBus.post(new RegisterMenuScreensEvent());
		modBus.post(new RegisterColorHandlersEvent.Block());
		System.out.println("[host] Loaded mod " + modId);
	}

	public static IEventBus modBus() {
		return modBus;
	}

	public static String modId() {
		return modId;
	}

	/** Every class in the class-path root (folder or jar) that holds the mods.toml. */
	private static List<Class<?>> scan(URL toml, ClassLoader loader) throws Exception {
		Path root;
		FileSystem jar = null;
		if (toml.getProtocol().equals("jar")) {
			jar = FileSystems.newFileSystem(Path.of(toml.getPath().substring(5, toml.getPath().indexOf('!'))));
			root = jar.getPath("/");
		} else {
			root = Path.of(toml.toURI()).getParent().getParent();
		}
		List<Class<?>> classes = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path p : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
				String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
				classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
			}
		} finally {
			if (jar != null)
				jar.close();
		}
		return classes;
	}

	private static void construct(Class<?> c) throws Exception {
		for (Constructor<?> ctor : c.getConstructors()) {
			// Only a constructor taking just the bus, or none, is used; FML also accepts the mod
			// container and the side.
			if (ctor.getParameterCount() == 1 && ctor.getParameterTypes()[0] == IEventBus.class) {
				ctor.newInstance(modBus);
				return;
			}
		}
		c.getConstructor().newInstance();
	}

	/** Each static @SubscribeEvent method goes to the mod bus for mod-bus events, else to the game bus. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void registerSubscriber(Class<?> c) {
		for (Method method : c.getDeclaredMethods()) {
			SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
			if (sub == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1)
				continue;
			Class<? extends Event> type = (Class<? extends Event>) method.getParameterTypes()[0];
			IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
			method.setAccessible(true);
			Consumer<Event> listener = event -> {
				try {
					method.invoke(null, event);
				} catch (ReflectiveOperationException e) {
					Throwable cause = e.getCause() != null ? e.getCause() : e;
					if (cause instanceof RuntimeException re)
						throw re;
					throw new IllegalStateException(cause);
				}
			};
			bus.addListener(sub.priority(), sub.receiveCanceled(), (Class) type, (Consumer) listener);
		}
	}
}
