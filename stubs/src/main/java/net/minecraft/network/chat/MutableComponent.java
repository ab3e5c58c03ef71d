// Stand-in for the game's MutableComponent; translatable text is resolved from the lang/en_us.json files on the class path.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MutableComponent implements Component {
	private static Map<String, String> language;
	private final String text, key;
	private final Object[] args;
	private Style style;

	MutableComponent(String text, String key, Object[] args, Style style) {
		this.text = text;
		this.key = key;
		this.args = args;
		this.style = style;
	}

	/**
	 * Replaces the whole style; the game's withStyle merges the given style over the current one.
	 */
	public MutableComponent withStyle(Style style) {
		this.style = style;
		return this;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public String getString() {
		if (text != null)
			return text;
		// Keys come from en_us files found on the class path and are filled in with String.format;
		// the game resolves them through its current Language and parses the arguments itself.
		String pattern = language().getOrDefault(key, key);
		Object[] resolved = new Object[args.length];
		for (int i = 0; i < args.length; i++)
			resolved[i] = args[i] instanceof Component c ? c.getString() : args[i];
		try {
			return String.format(pattern, resolved);
		} catch (Exception e) {
			return pattern;
		}
	}

	@Override
	public String toString() {
		return getString();
	}

	/** Every assets/<namespace>/lang/en_us.json on the class path, read once. */
	private static synchronized Map<String, String> language() {
		if (language == null) {
			language = new HashMap<>();
			try {
				// The host's own names come from its jar; a mod's are found in its assets folder.
				Enumeration<URL> own = MutableComponent.class.getClassLoader().getResources("assets/minecraft/lang/en_us.json");
				while (own.hasMoreElements())
					readLang(own.nextElement());
				Enumeration<URL> packs = MutableComponent.class.getClassLoader().getResources("assets");
				while (packs.hasMoreElements()) {
					URL assets = packs.nextElement();
					try (var dirs = java.nio.file.Files.list(java.nio.file.Path.of(assets.toURI()))) {
						for (var dir : dirs.toList()) {
							var lang = dir.resolve("lang/en_us.json");
							if (java.nio.file.Files.exists(lang))
								readLang(lang.toUri().toURL());
						}
					} catch (Exception notADirectory) {
					}
				}
			} catch (Exception ignored) {
			}
		}
		return language;
	}

	private static void readLang(URL url) throws Exception {
		try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			json.entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
		}
	}
}
