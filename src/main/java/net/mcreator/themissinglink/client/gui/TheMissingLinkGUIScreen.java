package net.mcreator.themissinglink.client.gui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.themissinglink.network.SetPortalPacket;
import net.mcreator.themissinglink.portal.PortalData;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.mcreator.themissinglink.world.inventory.TheMissingLinkGUIMenu;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public class TheMissingLinkGUIScreen extends AbstractContainerScreen<TheMissingLinkGUIMenu> {

	// Persistent session state (static so GUI remembers between opens)
	private static int LAST_COLOR = 0x8A2BE2;
	private static String LAST_FREQ = "";
	private static boolean HAS_LAST = false;
	private static boolean HAS_LAST_FREQ = false;

	private EditBox freqBox, colorBox;
	private String editingId = "";
	private PortalData currentData = null;
	private List<PortalData> linkedList = new ArrayList<>();
	private List<String> allFreqs = new ArrayList<>();
	private int selectedColor = 0x8A2BE2;
	private int allScroll = 0;
	private static final int ALL_VISIBLE = 6;
	// Client fallback maps for SP world (when server registry unavailable)
	private Map<String,Integer> clientFreqCounts = new HashMap<>();
	private Map<String,Integer> clientFreqColors = new HashMap<>();

	private static final int GUI_W = 300, GUI_H = 230;

	public TheMissingLinkGUIScreen(TheMissingLinkGUIMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		// Parking the title and inventory labels at 10000 pushes them off screen, so only the
		// custom text drawn in extractRenderState shows; init repeats this after super.init().
		this.titleLabelX = 10000; this.titleLabelY = 10000;
		this.inventoryLabelX = 10000; this.inventoryLabelY = 10000;
	}

	@Override public int getXSize() { return GUI_W; }
	@Override public int getYSize() { return GUI_H; }

	/**
	 * Returns the overworld registry only when an integrated server is running in this process. On
	 * a remote server this yields null, and every caller falls back to the player-data copies.
	 */
	private PortalRegistry getRegistry() {
		if (minecraft == null) return null;
		try {
			// SP only - use getSingleplayerServer to avoid compile issues
			var server = minecraft.getSingleplayerServer();
			if (server == null) return null;
			ServerLevel overworld = server.getLevel(Level.OVERWORLD);
			if (overworld == null) return null;
			// computeIfAbsent creates an empty registry if none is saved yet, so a non-null result
			// does not mean any portals exist.
			return overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);
		} catch(Exception e) { return null; }
	}

	/**
	 * Tries three ways to read the block position from the menu: public x/y/z fields, then a
	 * private "pos" field, then getPos(). Returns null if none of them yields a BlockPos.
	 */
	private BlockPos getMenuPos() {
		try {
			// Try public fields x,y,z (like other MCreator GUIs)
			try {
				Field fX = menu.getClass().getField("x");
				Field fY = menu.getClass().getField("y");
				Field fZ = menu.getClass().getField("z");
				// getField finds public fields only, so a menu without public x, y and z drops to
				// the private-field attempts below.
				return new BlockPos(fX.getInt(menu), fY.getInt(menu), fZ.getInt(menu));
			} catch (Exception e) {
				// Try private pos
				try {
					Field f = menu.getClass().getDeclaredField("pos");
					f.setAccessible(true);
					Object o = f.get(menu);
					if (o instanceof BlockPos bp) return bp;
				} catch (Exception e2) {}
				// Try getPos()
				try {
					Method m = menu.getClass().getMethod("getPos");
					Object o = m.invoke(menu);
					if (o instanceof BlockPos bp) return bp;
				} catch (Exception e2) {}
			}
		} catch (Exception e) {}
		return null;
	}

	@Override
	protected void init() {
		super.init();
		// Centres the panel from GUI_W and GUI_H. For example, a 427x240 scaled window gives
		// leftPos (427-300)/2 = 63 and topPos (240-230)/2 = 5.
		this.leftPos = (this.width - GUI_W) / 2; this.topPos = (this.height - GUI_H) / 2;
		this.titleLabelX = 10000; this.titleLabelY = 10000;
		this.inventoryLabelX = 10000; this.inventoryLabelY = 10000;
		int x = leftPos, y = topPos;
		editingId = "";
		

		// Prefer editingId directly from the menu/container (avoids relying on global packets)
		try {
			// Try getter
			try {
				Method m = menu.getClass().getMethod("getEditingId");
				Object o = m.invoke(menu);
				if (o instanceof String s && !s.isEmpty()) editingId = s;
			} catch (Exception e) {}
			// Then player PersistentData
			if ((editingId == null || editingId.isEmpty()) && minecraft != null && minecraft.player != null) {
				String pid = minecraft.player.getPersistentData().getStringOr("editing_portal_id", "");
				if (pid != null && !pid.isEmpty()) editingId = pid;
			}
			// Try private field
			if (editingId == null || editingId.isEmpty()) {
				try {
					Field f = menu.getClass().getDeclaredField("editingId");
					f.setAccessible(true);
					Object o = f.get(menu);
					// Unlike the two sources above, this accepts an empty string, which leaves
					// editingId empty and lets the position-based lookup below run.
					if (o instanceof String s) editingId = s;
				} catch (Exception e) {}
			}
		} catch (Exception e) {}


		PortalRegistry reg = getRegistry();

		// Derive via containing portal, then frame block, then closest portal
		if ((editingId == null || editingId.isEmpty()) && reg != null) {
			BlockPos posMenu = getMenuPos();
			if (posMenu != null && minecraft != null && minecraft.getSingleplayerServer() != null) {
				try {
					var lvl = minecraft.getSingleplayerServer().getLevel(minecraft.level.dimension());
					if (lvl != null) {
						PortalData containing = reg.findContainingStrict(posMenu, lvl);
						if (containing != null) {
							editingId = containing.id;
						} else {
							PortalData byFrame = reg.findByFrameBlock(posMenu, lvl);
							if (byFrame != null) editingId = byFrame.id;
							else {
								// Searched in the player's dimension, the level used just above.
								PortalData closest = reg.findClosestInDim(posMenu, lvl.dimension().identifier().toString(), 4);
								if (closest != null) editingId = closest.id;
							}
						}
					}
				} catch (Exception e) {}
			}
		}
		// Load persisted last values from player data
		if (minecraft != null && minecraft.player != null) {
			try {
				CompoundTag pdata = minecraft.player.getPersistentData();
				// The player-data values seed the static LAST_* fields only on the first open in
				// this client session. After that, the statics set by SET, SAVE or a palette click
				// take precedence.
				if (!HAS_LAST && pdata.contains("last_portal_color")) {
					int persisted = pdata.getIntOr("last_portal_color", -1);
					// A stored value of -1 or any other negative is treated as absent; a valid
					// value is masked to 24-bit RGB.
					if (persisted >= 0) { LAST_COLOR = persisted & 0xFFFFFF; HAS_LAST = true; }
				}
				if (!HAS_LAST_FREQ && pdata.contains("last_portal_freq")) {
					String pf = pdata.getStringOr("last_portal_freq", "");
					if (pf != null && !pf.isEmpty()) { LAST_FREQ = pf; HAS_LAST_FREQ = true; }
				}
			} catch (Exception ex) {}
		}
		if (reg != null && editingId != null && !editingId.isEmpty()) {
			currentData = reg.get(editingId);
			// A linked portal keeps its own colour instead of the last global colour, so opening
			// it does not recolour the link.
			if (currentData != null && currentData.hasFrequency()) {
				// ALWAYS prefer the saved color of THIS portal's current freq link
				selectedColor = currentData.color;
				// Guard against uninitialized/garbage values
				if (selectedColor < 0 || selectedColor > 0xFFFFFF) {
					selectedColor = reg.getFrequencyColor(currentData.frequency);
				}
			} else {
				// No current freq link. Prefer last global color if we have any.
				if (HAS_LAST) {
					selectedColor = LAST_COLOR;
				} else if (currentData != null) {
					selectedColor = currentData.color;
				} else if (HAS_LAST) { selectedColor = LAST_COLOR; }
			else {
				selectedColor = 0x8A2BE2;
			}
			}
		} else {
			// No reg or no editingId -> use LAST if available
			if (HAS_LAST) selectedColor = LAST_COLOR;
			// Client-side fallback: build portal data from player data
			if (currentData == null && editingId != null && !editingId.isEmpty()) {
				try {
					BlockPos mp = getMenuPos();
					// Falls back to the origin when the menu position cannot be read, so the
					// coordinate line always has values to show.
					if (mp == null) mp = BlockPos.ZERO;
					String dimStr = "minecraft:overworld";
					String freq = "";
					int col = -1;
					int w = 0, h = 0;
					String axis = "";
					int px = mp.getX(), py = mp.getY(), pz = mp.getZ();
					try {
						if (minecraft != null && minecraft.player != null) {
							CompoundTag pdata = minecraft.player.getPersistentData();
							if (pdata.contains("editing_portal_freq")) freq = pdata.getStringOr("editing_portal_freq", "");
							if (pdata.contains("editing_portal_color")) col = pdata.getIntOr("editing_portal_color", 0);
							if (pdata.contains("editing_portal_width")) w = pdata.getIntOr("editing_portal_width", 0);
							if (pdata.contains("editing_portal_height")) h = pdata.getIntOr("editing_portal_height", 0);
							if (pdata.contains("editing_portal_axis")) axis = pdata.getStringOr("editing_portal_axis", "");
							if (pdata.contains("editing_portal_dim")) dimStr = pdata.getStringOr("editing_portal_dim", "minecraft:overworld");
							if (pdata.contains("editing_portal_pos_x")) px = pdata.getIntOr("editing_portal_pos_x", px);
							if (pdata.contains("editing_portal_pos_y")) py = pdata.getIntOr("editing_portal_pos_y", py);
							if (pdata.contains("editing_portal_pos_z")) pz = pdata.getIntOr("editing_portal_pos_z", px);
						}
						if (minecraft != null && minecraft.level != null && (dimStr == null || dimStr.isEmpty())) {
							dimStr = minecraft.level.dimension().identifier().toString();
						}
					} catch(Exception ex) {}
					BlockPos realPos = new BlockPos(px, py, pz);
					currentData = new PortalData(editingId, realPos, dimStr, "", freq);
					// set color if we have it (needed for correct swatch)
					if (col >= 0) {
						currentData.color = col & 0xFFFFFF;
					} else if (HAS_LAST) {
						currentData.color = LAST_COLOR;  // CLIENT-ONLY simulation
					}
					// If we have bounds, apply them so render gets correct w/h/axis
					if (w >= 3 && h >= 3 && axis != null && !axis.isEmpty()) {
						try {
							Direction.Axis ax = "X".equals(axis) ? Direction.Axis.X : Direction.Axis.Z;
							// Use current pos as anchor
							currentData.setBounds(w, h, ax, realPos);
						} catch(Exception ex2) {}
					}
					if (currentData.color >= 0) {
						selectedColor = currentData.color & 0xFFFFFF;
					} else if (HAS_LAST) {
						selectedColor = LAST_COLOR;
					}
				} catch(Exception ex) {}
			}
		}

		// Widgets - NO titles (we're drawing custom overlay text); plain frequency input
		String defaultFreq = "";
		if (currentData != null && currentData.hasFrequency()) {
			defaultFreq = currentData.frequency;
		}
		freqBox = new EditBox(font, x + 52, y + 30, 112, 14, Component.literal("Frequency"));
		// The 20-character limit matches the length check in doSave.
		freqBox.setMaxLength(20);
		freqBox.setBordered(false);
		freqBox.setValue(defaultFreq);
		// Unlinked portals start with an empty frequency
		if (currentData == null || !currentData.hasFrequency()) freqBox.setValue("");
		addRenderableWidget(freqBox);

		// COLOR FIELD (NO label widget - we draw custom text). Shows the selected color.
		colorBox = new EditBox(font, x + 52, y + 50, 52, 14, Component.literal("Color"));
		// Seven characters fit "#RRGGBB" exactly. applyHex strips the leading '#' before parsing.
		colorBox.setMaxLength(7);
		colorBox.setBordered(false);
		colorBox.setValue(String.format("#%06X", selectedColor & 0xFFFFFF));
		addRenderableWidget(colorBox);



		addRenderableWidget(Button.builder(Component.literal("SAVE"), b -> doSave()).bounds(x + 172, y + 26, 36, 18).build());
		addRenderableWidget(Button.builder(Component.literal("SET"), b -> applyHex()).bounds(x + 110, y + 46, 28, 14).build());
		addRenderableWidget(Button.builder(Component.literal("CLEAR"), b -> doClear()).bounds(x + 142, y + 46, 36, 14).build());
		addRenderableWidget(Button.builder(Component.literal("CLOSE"), b -> onClose()).bounds(x + 182, y + 46, 36, 14).build());
		// Fills the lists once before the first frame; containerTick repeats this about once a
		// second.
		refreshLists();

		// Request fresh info from server whenever GUI opens
		try {
			if (editingId != null && !editingId.isEmpty()) {
				// Asks the server for current data on every open. The reply is expected to update
				// the player data that refreshLists reads in the client fallback.
				ClientPacketDistributor.sendToServer(new SetPortalPacket.RequestInfoMessage(editingId));
			}
		} catch(Exception e) {}
	}

	private void showMsg(String txt) {
		try {
			if (minecraft != null && minecraft.gui != null) {
				minecraft.gui.setOverlayMessage(Component.literal(txt), false);
			}
		} catch(Exception e) {}
	}

	/**
	 * Accepts exactly six hex digits after "#" and "0x" are removed, for example "#1E90FF" gives
	 * 0x1E90FF. Any other length, or a parse failure, shows the invalid-hex message.
	 */
	private void applyHex() {
		try {
			String txt = colorBox.getValue().trim().replace("#", "").replace("0x","");
			if (txt.length() != 6) throw new Exception();
			int col = Integer.parseInt(txt, 16) & 0xFFFFFF;
			selectedColor = col;
			// The colour becomes the global default for unlinked portals even when no portal is
			// selected and the method returns early below.
			LAST_COLOR = col;
			HAS_LAST = true;
			if (colorBox != null) colorBox.setValue(String.format("#%06X", col));
			// Persist to player data
			if (minecraft != null && minecraft.player != null) {
				try { minecraft.player.getPersistentData().putInt("last_portal_color", col);
					if(freqBox != null && !freqBox.getValue().trim().isEmpty()) {
						LAST_FREQ = freqBox.getValue().trim();
						HAS_LAST_FREQ = true;
						minecraft.player.getPersistentData().putString("last_portal_freq", LAST_FREQ);
					}
				} catch(Exception ex) {}
			}
			// Always send packet (server is authoritative); do NOT touch currentData here
			if (editingId == null || editingId.isEmpty()) {
				showMsg("§cNo portal selected");
				return;
			}
			try {
				ClientPacketDistributor.sendToServer(new SetPortalPacket.SetColorMessage(editingId, col));
				showMsg("§aColor set to #" + String.format("%06X", col) + " - syncing...");
			} catch(Exception e) {
				// fallback to local update only if packet fails
				PortalRegistry reg = getRegistry();
				if (reg != null && currentData != null) {
					if (currentData.hasFrequency()) reg.setFrequencyColor(currentData.frequency, col);
					currentData.color = col;
				}
			}
			refreshLists();
		} catch(Exception e) { showMsg("§cInvalid hex, use #RRGGBB"); }
	}

	/**
	 * Validation order matters: an empty frequency, a missing portal, length and the
	 * 2-per-frequency capacity are each checked before any state is stored or sent.
	 */
	private void doSave() {
		String freq = freqBox.getValue().trim();
		if (freq.isEmpty()) {
			showMsg("§cEnter a frequency");
			return;
		}
		if (editingId == null || editingId.isEmpty()) {
			showMsg("§cNo portal selected - right-click frame with tuner");
			return;
		}
		if (freq.length() > 20) {
			showMsg("§cFrequency too long (max 20)");
			return;
		}
		PortalRegistry reg = getRegistry();
		// The capacity check runs only in singleplayer; with no registry the request goes to the
		// server unchecked.
		if (reg != null && reg.isFrequencyFull(freq, editingId)) {
			showMsg("§cFrequency '" + freq + "' full (2/2)");
			return;
		}

		LAST_COLOR = selectedColor;
		HAS_LAST = true;
		LAST_FREQ = freq;
		HAS_LAST_FREQ = true;
		// Persist color + freq to player data
		if (minecraft != null && minecraft.player != null) {
			try {
				minecraft.player.getPersistentData().putInt("last_portal_color", selectedColor);
				minecraft.player.getPersistentData().putString("last_portal_freq", freq);
			} catch(Exception ex) {}
		}

		try {
			// ALWAYS send packet - server is authoritative
			ClientPacketDistributor.sendToServer(new SetPortalPacket.SetFrequencyMessage(editingId, freq, selectedColor));
			showMsg("§aSetting '" + freq + "'");
			refreshLists();
		} catch(Exception e) {
			e.printStackTrace();
			showMsg("§cFailed to send packet: " + e.getMessage());
		}
	}

	private void doClear() {
		// Send clear packet; local lists update from the server
		if (editingId == null || editingId.isEmpty()) return;
		try {
			ClientPacketDistributor.sendToServer(new SetPortalPacket.ClearFrequencyMessage(editingId));
			if (freqBox != null) freqBox.setValue("");
			showMsg("§cClearing...");
			// Close GUI after CLEAR
			onClose();
		} catch(Exception e) {
			e.printStackTrace();
			showMsg("§cFailed to clear: " + e.getMessage());
		}
	}

	/**
	 * Rebuilds the linked-portal list and the frequency directory. With no registry, it parses the
	 * comma-separated "editing_all_freqs", "editing_all_counts" and "editing_all_colors" strings,
	 * matched by index.
	 */
	private void refreshLists() {
		linkedList.clear();
		allFreqs.clear();
		clientFreqCounts.clear();
		clientFreqColors.clear();
		PortalRegistry reg = getRegistry();
		if (reg == null) {
			// Client fallback when no server registry is available
			try {
				if (minecraft != null && minecraft.player != null) {
					CompoundTag pdata = minecraft.player.getPersistentData();
					// Load frequency list stored in player data
					if (pdata.contains("editing_all_freqs")) {
						String joined = pdata.getStringOr("editing_all_freqs", "");
						String countsStr = pdata.contains("editing_all_counts") ? pdata.getStringOr("editing_all_counts", "") : "";
						String colorsStr = pdata.contains("editing_all_colors") ? pdata.getStringOr("editing_all_colors", "") : "";
						String[] countArr = countsStr.isEmpty() ? new String[0] : countsStr.split(",");
						String[] colorArr = colorsStr.isEmpty() ? new String[0] : colorsStr.split(",");
						if (joined != null && !joined.isEmpty()) {
							String[] arr = joined.split(",");
							for (int i = 0; i < arr.length; i++) {
								String s = arr[i].trim();
								if (!s.isEmpty()) {
									allFreqs.add(s);
									// Map keys are lowercased, so lookups elsewhere must lowercase
									// too. A malformed count or colour is skipped while the
									// frequency itself is still listed.
									try { if (i < countArr.length) clientFreqCounts.put(s.toLowerCase(), Integer.parseInt(countArr[i].trim())); } catch(Exception ex){}
									// Colours are parsed as bare hex without "#", for example
									// "FF00FF" gives 0xFF00FF.
									try { if (i < colorArr.length) clientFreqColors.put(s.toLowerCase(), Integer.parseInt(colorArr[i].trim(), 16)); } catch(Exception ex){}
								}
							}
						}
					}
					// Also sync current editing portal freq/color for display
					if (pdata.contains("editing_portal_freq")) {
						String ef = pdata.getStringOr("editing_portal_freq", "");
						if (currentData != null && (currentData.frequency == null || !currentData.frequency.equals(ef))) {
							currentData.frequency = ef; currentData.name = ef;
						}
						if (pdata.contains("editing_portal_color")) {
							int ec = pdata.getIntOr("editing_portal_color", 0);
							// A colour of 0 is taken as unset, so pure black from player data
							// never overwrites the current colour.
							if (currentData != null && ec != 0) currentData.color = ec;
						}
					}
				}
			} catch(Exception ex) {}
			// Clamp scroll
			int maxScroll = Math.max(0, allFreqs.size() - ALL_VISIBLE);
			if (allScroll > maxScroll) allScroll = maxScroll;
			return;
		}

		if (currentData != null && currentData.hasFrequency()) {
			// The registry returns a list that is then mutated by removeIf, leaving only the other
			// portals on this frequency.
			linkedList = reg.getByFrequency(currentData.frequency);
			linkedList.removeIf(pd -> pd.id.equals(editingId));
		}

		allFreqs = reg.getAllFrequencies();

		int max = Math.max(0, allFreqs.size() - ALL_VISIBLE);
		if (allScroll > max) allScroll = max;
	}

	@Override
	protected void containerTick() {
		super.containerTick();
		// player.tickCount % 20 refreshes roughly once per second at 20 ticks per second, not
		// every tick.
		if (minecraft != null && minecraft.player != null && minecraft.player.tickCount % 20 == 0) refreshLists();

		// Update selectedColor when typing hex manually (live preview)
		if (colorBox != null && colorBox.isFocused()) {
			try {
				String txt = colorBox.getValue().trim().replace("#", "").replace("0x","");
				if (txt.length() == 6) {
					int col = Integer.parseInt(txt, 16) & 0xFFFFFF;
					selectedColor = col;
					// Do NOT update LAST_COLOR here - only on explicit SET/SAVE click
				}
			} catch(Exception e) {}
		} else if (HAS_LAST && (currentData == null || !currentData.hasFrequency())) {
			// Only use LAST_COLOR as default for UNLINKED portals (not stealing existing/target color)
			if (selectedColor != LAST_COLOR) {
				selectedColor = LAST_COLOR;
				if (colorBox != null) colorBox.setValue(String.format("#%06X", selectedColor & 0xFFFFFF));
			}
		}
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		int x = this.leftPos, y = this.topPos;
		int allStartY = y + 130;
		// Frequency list area bounds
		int allEndY = allStartY + 66 + 4;
		int allStartX = x + 6, allEndX = x + this.getXSize() - 6;

		boolean overAll = (mouseX >= allStartX && mouseX <= allEndX &&
		                   mouseY >= allStartY && mouseY <= allEndY);
		// Scrolling is captured anywhere over the panel, not just over the list, but only when
		// there are more than ALL_VISIBLE entries; otherwise it goes to the base screen.
		if (!overAll && !(mouseX >= x && mouseX <= x + this.getXSize() && mouseY >= y && mouseY <= y + this.getYSize()) || allFreqs.size() <= ALL_VISIBLE) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);

		// Wheel down (negative scrollY) moves toward later entries, capped at size - ALL_VISIBLE.
		if (scrollY < 0) allScroll = Math.min(allScroll + 1, allFreqs.size() - ALL_VISIBLE);
		else if (scrollY > 0) allScroll = Math.max(allScroll - 1, 0);
		return true;
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		double mx = event.x(), my = event.y();
		int x = this.leftPos, y = this.topPos;

		// Palette: 10 columns of 14px cells
		int cx = x + 12, cy = y + 78;
		// The palette hit area is 10 columns by 2 rows of 14-pixel cells, 140x28, matching the
		// drawing in extractRenderState. For example, mx = cx + 30 and my = cy + 16 give column 2,
		// row 1 and index 12.
		if (mx >= cx && mx < cx + 140 && my >= cy && my < cy + 28) {
			int colIdx = (int)((mx - cx) / 14.0);
			int rowIdx = (int)((my - cy) / 14.0);
			int idx = rowIdx * 10 + colIdx;
			// Cells past the end of PALETTE fall through to the list and widget handling.
			if (idx >= 0 && idx < PortalRegistry.PALETTE.length) {
				selectedColor = PortalRegistry.PALETTE[idx];
				LAST_COLOR = selectedColor;
				HAS_LAST = true;
				if(colorBox != null) colorBox.setValue(String.format("#%06X", selectedColor & 0xFFFFFF));
				// Persist palette click to player data
				if (minecraft != null && minecraft.player != null) {
					try { minecraft.player.getPersistentData().putInt("last_portal_color", selectedColor); } catch(Exception ex) {}
				}
				return true;
			}
		}

		// All Freqs — click to select
		int allStartY = y + 130;
		// Rows are 11 pixels high starting 12 below the header, with 6 rows making 66 pixels. The
		// right edge stops 14 pixels short so clicks on the scrollbar track do not select a row.
		if (mx >= x + 6 && mx <= x + this.getXSize() - 14 && my >= allStartY + 12 && my < allStartY + 12 + 66) {
			int row = (int)((my - (allStartY + 12)) / 11.0);
			int idx = allScroll + row;
			if (idx >= 0 && idx < allFreqs.size()) {
				String f = allFreqs.get(idx);
				// Selecting a row only fills the box; the link is made on SAVE.
				if(freqBox != null) freqBox.setValue(f);
				// Update color from frequency; like a palette click it becomes the last colour, which
				// containerTick keeps on an unlinked portal.
				PortalRegistry reg = getRegistry();
				if(reg != null) {
					selectedColor = reg.getFrequencyColor(f);
					LAST_COLOR = selectedColor;
					if(colorBox != null) colorBox.setValue(String.format("#%06X", selectedColor & 0xFFFFFF));
				} else {
					// fallback: use client-side freq colors
					Integer c = clientFreqColors.get(f.toLowerCase());
					if (c != null) {
						selectedColor = c;
						LAST_COLOR = selectedColor;
						if(colorBox != null) colorBox.setValue(String.format("#%06X", selectedColor & 0xFFFFFF));
					}
				}
				return true;
			}
		}

		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
		int x = this.leftPos, y = this.topPos;

		// === Tech Outer Frame (purple border + outer shadow for pop) ===
		g.fill(x - 3, y - 3, x + this.getXSize() + 3, y + 3, 0xFF8A2BE2);  // Purple Top
		g.fill(x - 3, y + this.getYSize() - 3, x + this.getXSize() + 3, y + this.getYSize() + 3, 0xFF1A1A1A);  // Dark Bottom
		g.fill(x - 3, y - 3, x + 3, y + this.getYSize() + 3, 0xFF8A2BE2);  // Left
		g.fill(x + this.getXSize() - 3, y - 3, x + this.getXSize() + 3, y + this.getYSize() + 3, 0xFF1A1A1A);  // Right
		g.fill(x + 3, y + this.getYSize() + 3, x + this.getXSize() + 6, y + this.getYSize() + 6, 0x66000000);   // Outer Shadow Bottom
		g.fill(x + this.getXSize() + 3, y + 3, x + this.getXSize() + 6, y + this.getYSize() + 3, 0x66000000);    // Outer Shadow Right

		// === Main Background (dark UI + scanline pattern) ===
		g.fill(x, y, x + this.getXSize(), y + this.getYSize(), 0xFF0A0F0A);  // Dark UI Background
		
		g.fill(x, y, x + this.getXSize(), y + 18, 0xFF111A11);  // Lighter inner top
		// Subtle scanline depth pattern (holographic effect, ultra low cost)
		for (int sy = y + 18; sy < y + this.getYSize(); sy += 4) {
			g.fill(x, sy, x + this.getXSize(), sy + 1, 0x0A55FF55);
		}

		// === Input fields with glowing divider ===
		g.fill(x + 48, y + 26, x + 168, y + 26 + 18, 0xFF151F15);  // Freq input bg
		g.fill(x + 48, y + 26 + 17, x + 168, y + 26 + 18, 0xFF55FF55);  // Freq divider GLOW
		g.fill(x + 48, y + 46, x + 108, y + 46 + 16, 0xFF151F15);  // Hex input bg
		g.fill(x + 48, y + 46 + 15, x + 108, y + 46 + 16, 0xFF55FF55);  // Hex divider GLOW

		// === Visual Color Preview Box (with white highlight + dark shadow) ===
		int px = x + 234, py = y + 26;
		g.fill(px - 2, py - 2, px + 32, py + 32, 0xFF55FF55);          // Outer glow border
		g.fill(px, py, px + 30, py + 30, 0xFF000000 | (selectedColor & 0xFFFFFF));  // Color fill
		// White highlight (top-left "lit" edge)
		g.fill(px - 2, py - 2, px + 4, py - 1, 0xFFFFFFFF);             // top
		g.fill(px - 2, py - 2, px - 1, py + 4, 0xFFFFFFFF);             // left
		// White highlight (top-right corner)
		g.fill(px + 26, py - 2, px + 32, py - 1, 0xFFFFFFFF);           // top-right highlight
		g.fill(px + 31, py - 2, px + 32, py + 4, 0xFFFFFFFF);
		g.fill(px + 2, py + 28, px + 30, py + 30, 0x66000000);          // shadow bottom
		g.fill(px + 28, py + 2, px + 30, py + 30, 0x66000000);          // shadow right

		// === Color Palette ===
		int cx = x + 12, cy = y + 78;
		g.fill(cx - 2, cy - 2, cx + 142, cy + 30, 0xFF111A11);

		// Palette swatches from PortalRegistry.PALETTE, 10 per row
		for (int i = 0; i < PortalRegistry.PALETTE.length; i++) {
			int col = PortalRegistry.PALETTE[i];
			int bx = cx + (i % 10) * 14, by = cy + (i / 10) * 14;
			// Active = white border + highlight. Inactive = subtle dark border only.
			int border = (col == selectedColor) ? 0xFFFFFFFF : 0xFF2A2A2A;
			g.fill(bx - 1, by - 1, bx + 12, by + 12, border);
			g.fill(bx, by, bx + 11, by + 11, 0xFF000000 | (col & 0xFFFFFF));

			if (col == selectedColor) {
				// Highlight for the active swatch
				g.fill(bx + 3, by + 3, bx + 8, by + 4, 0xFFFFFFFF);     // inner top
				g.fill(bx + 1, by + 10, bx + 11, by + 11, 0x66000000);  // bottom shadow
				g.fill(bx + 10, by + 1, bx + 11, by + 11, 0x66000000);  // right shadow
			}
		}

		// === All Frequencies ===
		int allStartY = y + 130;

		// List panel, spanning to the right edge and down to the bottom minus a gap
		int bgX1 = x + 6, bgY1 = allStartY + 10, bgX2 = x + this.getXSize() - 6, bgY2 = y + this.getYSize() - 6;
		g.fill(bgX1, bgY1, bgX2, bgY2, 0xFF1A1A1A);
		g.fill(bgX1, bgY1, bgX2, bgY1 + 1, 0xFF444444);
		g.fill(bgX1, bgY1, bgX1 + 1, bgY2, 0xFF444444);
		g.fill(bgX1 - 1, bgY1 - 1, bgX2 + 1, bgY1, 0xFF55FF55);  // highlight top
		g.fill(bgX1 - 1, bgY2, bgX2 + 1, bgY2 + 1, 0xFF1A3A1A);  // shadow

		// Heavy custom scrollbar for dir
		if (allFreqs.size() > ALL_VISIBLE) {
			int trackX = x + this.getXSize() - 14;
			int trackY = allStartY + 14;
			// The track runs from just under the header to the bottom of the panel. The thumb
			// height is proportional to visible/total and never smaller than 8 pixels.
			int trackH = bgY2 - (allStartY + 13);
			g.fill(trackX, trackY, trackX + 6, trackY + trackH, 0xFF1A1A1A);
			g.fill(trackX, trackY, trackX + 1, trackY + trackH, 0xFF55FF55);  // left light
			int thumbH = Math.max(8, (int)((float)ALL_VISIBLE / allFreqs.size() * trackH));
			int maxScroll = allFreqs.size() - ALL_VISIBLE;
			float progress = maxScroll > 0 ? (float)allScroll / maxScroll : 0;
			// The thumb moves along the free track length. For example, 12 entries give maxScroll
			// 6, so allScroll 3 puts the thumb halfway.
			int thumbY = trackY + (int)((trackH - thumbH) * progress);
			g.fill(trackX + 1, thumbY, trackX + 5, thumbY + thumbH, 0xFF55FF55);
			g.fill(trackX, thumbY, trackX + 6, thumbY + 1, 0xFFAAFFAA);  // top highlight
		}

		// Render widgets
		super.extractRenderState(g, mx, my, pt);

		// === Text Labels ===
		g.text(font, "THE_MISSING_LINK // AUTHORIZED PORTAL TUNER v2.0", x + 8, y + 6, 0xFF55FF55, false);

		// Compact Left Labels
		g.text(font, "> FREQ:", x + 8, y + 30, 0xFF55FF55, false);
		g.text(font, "> COL:", x + 8, y + 50, 0xFF55FF55, false);

		// Compact Status + Coords
		if (currentData != null) {
			int topCount = 1;
			boolean isLocked = false;
			PortalRegistry regCheck = getRegistry();
			if (regCheck != null) {
				if (currentData.hasFrequency()) {
					topCount = regCheck.getByFrequency(currentData.frequency).size();
					isLocked = regCheck.isColorLocked(currentData.frequency);
				}
			} else if (currentData.hasFrequency()) {
				// client fallback
				topCount = clientFreqCounts.getOrDefault(currentData.frequency.toLowerCase(), 1);
				// Without a registry, two links on a frequency are treated as a colour lock,
				// matching the 2/2 cap.
				isLocked = topCount >= PortalRegistry.MAX_PER_FREQ;
			}
			String stat = currentData.hasFrequency() ? "[LINKED] '" + currentData.frequency + "' (" + topCount + "/2)" : "[UNLINKED] NO FREQ";
			if (currentData.hasFrequency() && isLocked) stat += " [COLOR LOCKED]";
			int statCol = currentData.hasFrequency() ? 0xFF55FF55 : 0xFFFF5555;
			g.text(font, "> " + stat, x + 8, y + 110, statCol, false);

			String loc = currentData.dim.replace("minecraft:", "") + " @ " + currentData.pos.getX() + "," + currentData.pos.getY() + "," + currentData.pos.getZ() + " [" +
			             (currentData.hasStoredBounds() ? currentData.width + "x" + currentData.height : "?") + "]";
			g.text(font, "  " + loc, x + 8, y + 122, 0xFF888888, false);
		} else {
			g.text(font, "> [ERR] NO PORTAL SELECTED", x + 8, y + 110, 0xFFFF5555, false);
		}

		// All frequencies
		g.text(font, "DIR /freqs [" + allFreqs.size() + "]", x + 8, allStartY, 0xFF55FFFF, false);
		if (!allFreqs.isEmpty()) {
			// Clamp scroll
			int maxScroll = Math.max(0, allFreqs.size() - ALL_VISIBLE);
			// Clamped here as well because allFreqs can change between refreshes and draws.
			if (allScroll > maxScroll) allScroll = maxScroll;
			if (allScroll < 0) allScroll = 0;

			PortalRegistry reg = getRegistry();
			for(int i = 0; i < ALL_VISIBLE; i++) {
				int idx = allScroll + i;
				if(idx >= allFreqs.size()) break;
				String f = allFreqs.get(idx);
				int cnt = 0, col = 0xFFFFFF;
				if(reg != null) {
					cnt = reg.getByFrequency(f).size();
					col = reg.getFrequencyColor(f);
				} else {
					// client fallback when no server registry is available
					cnt = clientFreqCounts.getOrDefault(f.toLowerCase(), 1);
					// A frequency with no known colour falls back to the selected colour, or to
					// the default purple when the selected colour is 0.
					col = clientFreqColors.getOrDefault(f.toLowerCase(), (selectedColor != 0) ? selectedColor : 0x8A2BE2);
				}
				String line = String.format("%-8s (%d/2)", f, cnt);
				g.text(font, ">", x + 12, allStartY + 12 + i * 11, 0xFF55FF55, false);  // prompt
				// colored by frequency
				g.text(font, line, x + 22, allStartY + 12 + i * 11, col | 0xFF000000, false);
			}
			if(allFreqs.size() > ALL_VISIBLE) {
				String hint = (allScroll + 1) + "-" + Math.min(allScroll + ALL_VISIBLE, allFreqs.size()) + "/" + allFreqs.size();
				g.text(font, hint, x + 190, allStartY, 0xFF444444, false);
			}
		} else {
			g.text(font, "  (empty)", x + 12, allStartY + 12, 0xFF666666, false);
		}
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		if (freqBox != null && freqBox.isFocused() && freqBox.charTyped(event)) return true;
		if (colorBox != null && colorBox.isFocused() && colorBox.charTyped(event)) return true;
		return super.charTyped(event);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// ESC unfocuses a text box, otherwise closes
		if (event.key() == 256) {
			if (freqBox != null && freqBox.isFocused()) {
				freqBox.setFocused(false);
				return true;
			}
			if (colorBox != null && colorBox.isFocused()) {
				colorBox.setFocused(false);
				return true;
			}
			return super.keyPressed(event);
		}

		// If either text box focused: route type to it. Override vanilla inventory key ("E") so it DOES NOT close the GUI while editing.
		if (freqBox != null && freqBox.isFocused()) {
			if (freqBox.keyPressed(event)) return true;
			if (minecraft != null && minecraft.options.keyInventory.matches(event)) return true;  // block inventory exit during edit
			// Every key is consumed while a box is focused, so game keybinds, including the
			// inventory key, cannot close the screen mid-edit.
			return true; // ignore other keys when focused
		}
		if (colorBox != null && colorBox.isFocused()) {
			if (colorBox.keyPressed(event)) return true;
			if (minecraft != null && minecraft.options.keyInventory.matches(event)) return true;
			return true;
		}

		// No box focused: forward to base (widgets + inventory key closes normally)
		return super.keyPressed(event);
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps a singleplayer world running while the screen is open.
		return false;
	}
}
