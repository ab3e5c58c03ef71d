// Stand-in for the game's launcher: loads the mod, starts a server in a game folder and reads console actions, one per line.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Unlike the game's Main, which parses launch options and runs a dedicated server, this class runs
 * a scripted host. It reads actions from standard input and plays both the server and the client
 * for each player.
 */
public class Main {
	/**
	 * A fixed GUI-scaled size for screens and screenshots; in the game it follows the window size
	 * and the GUI scale.
	 */
	public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
	private final MinecraftServer server;
	private ServerPlayer actor;
	private boolean stopped;

	/** Loads the mod (once per JVM) and starts a server in the game folder. */
	public Main(Path gameDir, boolean dedicated) {
		FMLPaths.setGameDir(gameDir);
		ModLoader.load();
		server = new MinecraftServer(gameDir.resolve("world"), dedicated);
		ServerLifecycleHooks.setCurrentServer(server);
		server.startCommands();
		print("[host] Server started in " + gameDir + (dedicated ? " (dedicated)" : " (single player)"));
	}

	public static void main(String[] args) throws Exception {
		Path gameDir = Path.of("run");
		boolean dedicated = false;
		// Only --gamedir and --dedicated are read; any other argument is skipped without an error.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--gamedir"))
				gameDir = Path.of(args[++i]);
			else if (args[i].equals("--dedicated"))
				dedicated = true;
		}
		System.setProperty("java.awt.headless", "true");
		Main console = new Main(gameDir, dedicated);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!console.stopped && (line = in.readLine()) != null)
			console.run(line);
		if (!console.stopped)
			console.run("stop");
	}

	public static void print(String text) {
		System.out.println(text);
	}

	public MinecraftServer server() {
		return server;
	}

	public ServerPlayer actor() {
		return actor;
	}

	public boolean isStopped() {
		return stopped;
	}

	/** Runs one console line and returns everything printed meanwhile. */
	public String run(String line) {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				captured.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				captured.write(b, off, len);
			}
		}, true));
		Minecraft previous = Minecraft.getInstance();
		try {
			if (actor != null)
				Minecraft.setInstance(actor.client());
			perform(line.trim());
		} catch (Exception e) {
			print("[host] Error: " + e.getMessage());
		} finally {
			Minecraft.setInstance(previous);
			System.setOut(out);
		}
		return captured.toString();
	}

	private void perform(String line) throws Exception {
		if (line.isEmpty() || line.startsWith("#"))
			return;
		String[] a = line.split("\\s+");
		if (line.startsWith("/")) {
			server.getCommands().performPrefixedCommand(player().createCommandSourceStack(), line);
			return;
		}
		switch (a[0]) {
			case "login" -> login(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 0);
			case "as" -> {
				actor = server.getPlayerList().getPlayerByName(a[1]);
				if (actor == null)
					throw new IllegalArgumentException("No player " + a[1]);
			}
			case "logout" -> logout(player());
			case "console" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.substring(7).trim());
			case "setblock" -> setblock(pos(a, 1), a[4], a.length > 5 ? a[5] : null);
			case "break" -> {
				player().level().setBlock(pos(a, 1), Blocks.AIR.defaultBlockState(), 3);
				print("[host] Broke the block at " + a[1] + ", " + a[2] + ", " + a[3]);
			}
			case "use" -> use(pos(a, 1));
			case "hold" -> player().getInventory().setSelectedSlot(Integer.parseInt(a[1]));
			case "tp" -> {
				ServerLevel level = a.length > 4 ? level(a[4]) : player().level();
				BlockPos p = pos(a, 1);
				player().teleportTo(level, p.getX() + 0.5, p.getY(), p.getZ() + 0.5, Set.of(), player().getYRot(), player().getXRot(), true);
				status();
			}
			case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
			case "click" -> screen().mouseClicked(new MouseButtonEvent(Double.parseDouble(a[1]), Double.parseDouble(a[2]), new MouseButtonInfo(0, 0)), false);
			case "type" -> line.substring(5).codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
			case "key" -> screen().keyPressed(new KeyEvent(Integer.parseInt(a[1]), 0, 0));
			case "scroll" -> screen().mouseScrolled(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0, Double.parseDouble(a[3]));
			case "screenshot" -> screenshot(Path.of(a[1]));
			case "inv" -> inventory();
			case "creative" -> creative();
			case "inspect" -> inspect(pos(a, 1));
			case "status" -> status();
			case "stop" -> stop();
			default -> print("[host] Unknown action: " + a[0]);
		}
	}

	private ServerPlayer player() {
		if (actor == null)
			throw new IllegalStateException("No player has logged in");
		return actor;
	}

	private Screen screen() {
		Screen screen = player().client().screen;
		if (screen == null)
			throw new IllegalStateException("No screen is open");
		return screen;
	}

	private static BlockPos pos(String[] a, int from) {
		return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
	}

	private ServerLevel level(String name) {
		ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(name)));
		if (level == null)
			throw new IllegalArgumentException("No dimension " + name);
		return level;
	}

	public ServerPlayer login(String name, int opLevel) {
		// Players are created directly and placed at 0.5, 64, 0.5, rather than joining over a
		// connection at the world spawn as in the game.
		ServerPlayer player = new ServerPlayer(server, server.overworld(), name, opLevel);
		player.setPos(0.5, 64, 0.5);
		server.getPlayerList().getPlayers().add(player);
		actor = player;
		print("[server] " + name + " joined the game");
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		return player;
	}

	private void logout(ServerPlayer player) {
		player.client().setScreen(null);
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player.client().player));
		server.getPlayerList().getPlayers().remove(player);
		print("[server] " + player.getName().getString() + " left the game");
		if (actor == player)
			actor = server.getPlayerList().getPlayers().isEmpty() ? null : server.getPlayerList().getPlayers().get(0);
	}

	private void setblock(BlockPos pos, String id, String axis) {
		Identifier blockId = Identifier.parse(id);
		if (!BuiltInRegistries.BLOCK.containsKey(blockId))
			throw new IllegalArgumentException("Unknown block " + id);
		BlockState state = BuiltInRegistries.BLOCK.getValue(blockId).defaultBlockState();
		if (axis != null)
			state = withAxis(state, Direction.Axis.valueOf(axis.toUpperCase()));
		ServerLevel level = actor != null ? actor.level() : server.overworld();
		level.setBlock(pos, state, 3);
		print("[host] Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + " to " + state);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static BlockState withAxis(BlockState state, Direction.Axis axis) {
		for (Property p : state.getValues().keySet())
			if (p.getName().equals("axis"))
				return state.setValue(p, axis);
		throw new IllegalArgumentException(state + " has no axis");
	}

	/** Right-click with the item in hand: on the client first, then on the server, as the game does. */
	private void use(BlockPos pos) {
		ServerPlayer player = player();
		for (InteractionHand hand : InteractionHand.values()) {
			ItemStack stack = player.getItemInHand(hand);
			if (stack.isEmpty())
				continue;
			Minecraft client = player.client();
			stack.getItem().useOn(new UseOnContext(client.level, client.player, hand, pos));
			if (stack.getItem().useOn(new UseOnContext(player.level(), player, hand, pos)) != InteractionResult.PASS)
				return;
		}
	}

	/** Game ticks: each server player's tick event, then each client's tick (the open screen's). */
	private void tick(int n) {
		// Each tick only advances player tick counters, posts the player tick event and ticks each
		// client; the game's level, entity and block entity ticking does not happen here.
		for (int i = 0; i < n; i++) {
			for (ServerPlayer p : server.getPlayerList().getPlayers().toArray(new ServerPlayer[0])) {
				p.tickCount++;
				NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
			}
			for (ServerPlayer p : server.getPlayerList().getPlayers()) {
				Minecraft.setInstance(p.client());
				p.client().player.tickCount++;
				p.client().tick();
			}
			if (actor != null)
				Minecraft.setInstance(actor.client());
		}
	}

	private void screenshot(Path file) throws Exception {
		Screen screen = screen();
		// The screen is extracted into an in-memory image rather than drawn by the game's
		// renderer.
		GuiGraphicsExtractor g = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
		screen.extractRenderState(g, -1, -1, 0);
		g.writePng(file);
		for (String text : g.texts())
			print("[screen] " + text);
		print("[host] Saved " + file);
	}

	private void inventory() {
		var inv = player().getInventory();
		for (int slot = 0; slot < inv.getContainerSize(); slot++) {
			ItemStack stack = inv.getItem(slot);
			if (!stack.isEmpty())
				printStack("slot " + slot + (slot == inv.getSelectedSlot() ? " (held)" : ""), stack);
		}
		if (!inv.getOffhand().isEmpty())
			printStack("offhand", inv.getOffhand());
		for (var item : player().level().getItemEntities())
			printStack("dropped at " + item.blockPosition().getX() + "," + item.blockPosition().getY() + "," + item.blockPosition().getZ(), item.getItem());
	}

	private static void printStack(String where, ItemStack stack) {
		Item item = stack.getItem();
		print("[inv] " + where + ": " + plain(stack.getHoverName()) + " x" + stack.getCount() + " (" + BuiltInRegistries.ITEM.getKey(item) + ")"
				+ (stack.getComponents().isEmpty() ? "" : " " + stack.getComponents().values()));
		item.appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, line -> print("[inv]   " + plain(line)), TooltipFlag.NORMAL);
	}

	private static String plain(Component c) {
		return ChatFormatting.stripFormatting(c.getString());
	}

	private void creative() {
		for (var entry : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
			CreativeModeTab tab = entry.getValue();
			// These parameters carry only whether operator items show; the game's also carry the
			// enabled feature flags and registry lookups.
			tab.buildContents(new CreativeModeTab.ItemDisplayParameters(player().getPermissionLevel() >= 2));
			ModLoader.modBus().post(new BuildCreativeModeTabContentsEvent(tab, ResourceKey.create(Registries.CREATIVE_MODE_TAB, entry.getKey())));
			print("[creative] " + plain(tab.getDisplayName()) + " (" + entry.getKey() + "):");
			for (ItemStack stack : tab.getDisplayItems())
				print("[creative]   " + plain(stack.getHoverName()) + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")");
		}
	}

	/** The block, its block entity, its tint and the particles of one client display tick. */
	private void inspect(BlockPos pos) throws Exception {
		ServerLevel level = player().level();
		BlockState state = level.getBlockState(pos);
		print("[inspect] block " + state);
		BlockEntity be = level.getBlockEntity(pos);
		if (be != null) {
			StringBuilder fields = new StringBuilder();
			for (Field f : be.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				f.setAccessible(true);
				Object v = f.get(be);
				fields.append(' ').append(f.getName()).append('=').append(v instanceof Integer i ? String.format("#%06X", i & 0xFFFFFF) : v);
			}
			print("[inspect] block entity " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()) + fields);
		}
		print("[inspect] collision " + (state.getBlock().getCollisionShape(state, level, pos, CollisionContext.empty()).isEmpty() ? "none" : "full"));
		ClientLevel view = level.clientView();
		int tint = BlockColors.getColor(state, view, pos, 0);
		print("[inspect] tint " + (tint == -1 ? "none" : String.format("#%06X", tint & 0xFFFFFF)));
		view.particles().clear();
		state.getBlock().animateTick(state, view, pos, RandomSource.create());
		for (ClientLevel.Particle p : view.particles())
			print(String.format("[inspect] particle %s at %.2f %.2f %.2f", p.options(), p.x(), p.y(), p.z()));
	}

	private void status() {
		ServerPlayer p = player();
		print(String.format("[status] %s at %.2f %.2f %.2f yaw %.1f in %s", p.getName().getString(), p.getX(), p.getY(), p.getZ(), p.getYRot(), p.level().dimension().identifier()));
		for (ServerLevel level : server.getAllLevels())
			if (!level.getForcedChunks().isEmpty())
				print("[status] forced chunks in " + level.dimension().identifier() + ": " + level.getForcedChunks());
	}

	/** Players leave, then every level's dirty saved data is written. */
	public void stop() {
		for (ServerPlayer p : server.getPlayerList().getPlayers().toArray(new ServerPlayer[0]))
			logout(p);
		server.saveEverything(true);
		ServerLifecycleHooks.setCurrentServer(null);
		stopped = true;
		print("[host] Server stopped");
	}
}
