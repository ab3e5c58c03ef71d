/*
 * Defines five network payloads for tuning linked portals and the handlers that act on them.
 * register() pairs each payload with its codec and handler. The frequency, clear, color and info
 * handlers queue their work, act on the sender's ServerLevel and share one PortalRegistry taken
 * from overworld storage through getReg. They check the sender's tuner, and the clear and color
 * handlers also check the stored frame, before changing frequencies, colors, portal block
 * entities, chunk forcing or portal blocks. SyncInfoMessage carries a portal's details plus every
 * known frequency back to a player, and handleSyncInfo copies them into that player's persistent
 * data under "editing_*" keys, which handleSetFreq reads back as "editing_portal_id".
 */
package net.mcreator.themissinglink.network;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.mcreator.themissinglink.PortalFrameConfig;
import net.mcreator.themissinglink.TheMissingLinkMod;
import net.mcreator.themissinglink.block.MissingLinkPortalBlock;
import net.mcreator.themissinglink.block.entity.MissingLinkPortalBlockEntity;
import net.mcreator.themissinglink.init.TheMissingLinkModBlocks;
import net.mcreator.themissinglink.item.AuthorizedPortalTunerItem;
import net.mcreator.themissinglink.portal.ForcedChunkManager;
import net.mcreator.themissinglink.portal.PortalAutoLight;
import net.mcreator.themissinglink.portal.PortalData;
import net.mcreator.themissinglink.portal.PortalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Holds no instance state: the payload records are nested types and every handler is static, so
 * all shared state lives in the registry, the world and player persistent data.
 */
public class SetPortalPacket {

    /**
     * Must run before any of these payloads is sent or received, because each handler is bound to
     * its payload type only here; a payload type not registered here has no handler.
     */
    public static void register() {
        TheMissingLinkMod.addNetworkMessage(
                SetFrequencyMessage.TYPE, SetFrequencyMessage.STREAM_CODEC, SetPortalPacket::handleSetFreq);
        TheMissingLinkMod.addNetworkMessage(
                ClearFrequencyMessage.TYPE, ClearFrequencyMessage.STREAM_CODEC, SetPortalPacket::handleClear);
        TheMissingLinkMod.addNetworkMessage(
                SetColorMessage.TYPE, SetColorMessage.STREAM_CODEC, SetPortalPacket::handleSetColor);
        TheMissingLinkMod.addNetworkMessage(
                RequestInfoMessage.TYPE, RequestInfoMessage.STREAM_CODEC, SetPortalPacket::handleRequestInfo);
        TheMissingLinkMod.addNetworkMessage(
                SyncInfoMessage.TYPE, SyncInfoMessage.STREAM_CODEC, SetPortalPacket::handleSyncInfo);
    }

    /**
     * Client request to put a portal on a frequency with a color. The codec writes the id (at most
     * 64 chars), the frequency (at most 32) and the color as a raw int, and the reader reads them
     * back in the same order with the same limits.
     */
    public record SetFrequencyMessage(String portalId, String frequency, int color) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SetFrequencyMessage> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("the_missing_link", "set_freq"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetFrequencyMessage> STREAM_CODEC = StreamCodec.of(
                (RegistryFriendlyByteBuf buf, SetFrequencyMessage msg) -> {
                    // Write order and length limits must match the reader passed as the second
                    // argument to StreamCodec.of, or every later field would be read from the
                    // wrong bytes.
                    buf.writeUtf(msg.portalId, 64);
                    buf.writeUtf(msg.frequency, 32);
                    buf.writeInt(msg.color);
                },
                (RegistryFriendlyByteBuf buf) -> new SetFrequencyMessage(buf.readUtf(64), buf.readUtf(32), buf.readInt()));
        /**
         * Returns the shared TYPE so the network layer can route this payload to the handler
         * registered for it.
         */
        public Type<SetFrequencyMessage> type() { return TYPE; }
    }

    /**
     * Asks the server for one portal's details; only the id (at most 64 chars) is sent, and the
     * reply is a SyncInfoMessage.
     */
    public record RequestInfoMessage(String portalId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RequestInfoMessage> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("the_missing_link", "req_info"));
        public static final StreamCodec<RegistryFriendlyByteBuf, RequestInfoMessage> STREAM_CODEC = StreamCodec.of(
                (RegistryFriendlyByteBuf buf, RequestInfoMessage msg) -> { buf.writeUtf(msg.portalId(), 64); },
                (RegistryFriendlyByteBuf buf) -> new RequestInfoMessage(buf.readUtf(64)));
        public Type<RequestInfoMessage> type() { return TYPE; }
    }

    /**
     * Reply carrying one portal's stored fields plus three lists. When built by the handlers in
     * this class, allCounts and allColors are index-aligned with allFreqs: entry i of each belongs
     * to frequency i.
     */
    public record SyncInfoMessage(String portalId, String frequency, int color, int width, int height,
                                  String axis, String dim, BlockPos pos,
                                  List<String> allFreqs,
                                  List<Integer> allCounts,
                                  List<Integer> allColors) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncInfoMessage> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("the_missing_link", "sync_info"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncInfoMessage> STREAM_CODEC = StreamCodec.of(
                (RegistryFriendlyByteBuf buf, SyncInfoMessage msg) -> {
                    buf.writeUtf(msg.portalId(), 64);
                    // Null strings are written as "" and a null pos as BlockPos.ZERO, so the
                    // decoded message never holds null for these fields, and a null sent from here
                    // arrives as an empty string.
                    buf.writeUtf(msg.frequency() != null ? msg.frequency() : "", 32);
                    buf.writeInt(msg.color());
                    buf.writeInt(msg.width());
                    buf.writeInt(msg.height());
                    buf.writeUtf(msg.axis() != null ? msg.axis() : "", 8);
                    buf.writeUtf(msg.dim() != null ? msg.dim() : "", 64);
                    buf.writeBlockPos(msg.pos() != null ? msg.pos() : BlockPos.ZERO);
                    // all known frequencies with their portal counts and colors
                    buf.writeInt(msg.allFreqs() != null ? msg.allFreqs().size() : 0);
                    if (msg.allFreqs() != null) {
                        for (String f : msg.allFreqs()) buf.writeUtf(f, 32);
                    }
                    buf.writeInt(msg.allCounts() != null ? msg.allCounts().size() : 0);
                    if (msg.allCounts() != null) for (int c : msg.allCounts()) buf.writeInt(c);
                    buf.writeInt(msg.allColors() != null ? msg.allColors().size() : 0);
                    if (msg.allColors() != null) for (int c : msg.allColors()) buf.writeInt(c);
                },
                (RegistryFriendlyByteBuf buf) -> {
                    // Reads in exactly the write order above; each size read from the buffer
                    // drives its loop, so a size of 0 produces an empty ArrayList.
                    String pid = buf.readUtf(64);
                    String freq = buf.readUtf(32);
                    int col = buf.readInt();
                    int w = buf.readInt();
                    int h = buf.readInt();
                    String ax = buf.readUtf(8);
                    String dim = buf.readUtf(64);
                    BlockPos p = buf.readBlockPos();
                    int freqsSize = buf.readInt();
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < freqsSize; i++) list.add(buf.readUtf(32));
                    int countsSize = buf.readInt();
                    List<Integer> counts = new ArrayList<>();
                    for (int i = 0; i < countsSize; i++) counts.add(buf.readInt());
                    int colorsSize = buf.readInt();
                    List<Integer> colors = new ArrayList<>();
                    for (int i = 0; i < colorsSize; i++) colors.add(buf.readInt());
                    return new SyncInfoMessage(pid, freq, col, w, h, ax, dim, p, list, counts, colors);
                });
        public Type<SyncInfoMessage> type() { return TYPE; }
    }

    /**
     * Asks the server to clear a portal's frequency; only the id (at most 64 chars) is sent.
     */
    public record ClearFrequencyMessage(String portalId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ClearFrequencyMessage> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("the_missing_link", "clear_freq"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ClearFrequencyMessage> STREAM_CODEC = StreamCodec.of(
                (RegistryFriendlyByteBuf buf, ClearFrequencyMessage msg) -> { buf.writeUtf(msg.portalId, 64); },
                (RegistryFriendlyByteBuf buf) -> new ClearFrequencyMessage(buf.readUtf(64)));
        public Type<ClearFrequencyMessage> type() { return TYPE; }
    }

    // Recolor request: portal id and RGB color.
    public record SetColorMessage(String portalId, int color) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SetColorMessage> TYPE =
                new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("the_missing_link", "set_color"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetColorMessage> STREAM_CODEC = StreamCodec.of(
                (RegistryFriendlyByteBuf buf, SetColorMessage msg) -> {
                    buf.writeUtf(msg.portalId, 64);
                    // The color goes as a full int; handlers mask it to the low 24 bits, so any
                    // alpha byte sent here is dropped on the server.
                    buf.writeInt(msg.color);
                },
                (RegistryFriendlyByteBuf buf) -> new SetColorMessage(buf.readUtf(64), buf.readInt()));
        public Type<SetColorMessage> type() { return TYPE; }
    }

    // ==================== VALIDATION ====================

    // Verifies that the stored frame still exists: a full perimeter of valid frame blocks,
    // no frame blocks inside the opening, and no frame blocks continuing the top and bottom rows.
    // Fails open when bounds are missing or an error occurs.
    private static boolean verifyFrameValid(ServerLevel level, PortalData data) {
        try {
            // data.pos is the frame's lower corner at the start of the axis: every other frame
            // position is an offset from it toward +X or +Z and upward.
            if (data == null || !data.hasStoredBounds()) return true; // can't validate without bounds
            BlockPos base = data.pos;
            int w = data.width, h = data.height;
            String axisStr = data.axisStr;
            // Frames under 3x3 or without an axis are not checked and count as valid, like missing
            // bounds.
            if (w < 3 || h < 3 || axisStr == null) return true;
            // Only the exact string "X" selects the X axis; any other value, including "x", is
            // treated as Z.
            Direction.Axis axis = "X".equals(axisStr) ? Direction.Axis.X : Direction.Axis.Z;

            // --- bottom and top rows must be frame blocks ---
            for (int i = 0; i < w; i++) {
                // Example: w=4, h=5, axis X, base (10,64,0) checks bottom blocks (10..13,64,0) and
                // top blocks (10..13,68,0); along Z the same offsets are applied to z instead.
                BlockPos bottom = (axis == Direction.Axis.X) ? base.offset(i, 0, 0) : base.offset(0, 0, i);
                BlockPos top    = (axis == Direction.Axis.X) ? base.offset(i, h - 1, 0) : base.offset(0, h - 1, i);
                // a frame reaching outside the build height is invalid
                if (level.isOutsideBuildHeight(bottom) || level.isOutsideBuildHeight(top)) return false;
                if (!PortalFrameConfig.isValidFrame(level, bottom)) return false;
                if (!PortalFrameConfig.isValidFrame(level, top)) return false;
            }
            // Check left + right columns for frame blocks.
            for (int j = 0; j < h; j++) {
                // The left column runs straight up from base and the right column sits w-1 along
                // the axis, so the corners checked in the row loop are checked again here, which
                // is harmless.
                BlockPos left  = base.above(j);
                BlockPos right = (axis == Direction.Axis.X) ? base.offset(w - 1, j, 0) : base.offset(0, j, w - 1);
                // a frame reaching outside the build height is invalid
                if (level.isOutsideBuildHeight(left) || level.isOutsideBuildHeight(right)) return false;
                if (!PortalFrameConfig.isValidFrame(level, left)) return false;
                if (!PortalFrameConfig.isValidFrame(level, right)) return false;
            }

            // --- interior must be free of frame blocks ---
            for (int j = 1; j < h - 1; j++) {
                // Covers only the opening, indices 1..w-2 and 1..h-2; a 3x3 frame has a single
                // interior block at offset (1,1).
                for (int i = 1; i < w - 1; i++) {
                    BlockPos p = (axis == Direction.Axis.X) ? base.offset(i, j, 0) : base.offset(0, j, i);
                    if (PortalFrameConfig.isValidFrame(level, p)) return false; // frame block inside the opening
                }
            }

            // --- the bottom row must not continue past the frame ---
            // No frame block directly before or after the bottom row.
            BlockPos beforeBottom = axis == Direction.Axis.X ? base.west() : base.north();
            // These two positions lie one step before the start of the bottom row and one past its
            // end (offset w), so a longer row of frame blocks makes the stored rectangle fail.
            BlockPos afterBottom  = axis == Direction.Axis.X ? base.offset(w, 0, 0) : base.offset(0, 0, w);
            // positions outside the build height are skipped
            if (!level.isOutsideBuildHeight(beforeBottom) && PortalFrameConfig.isValidFrame(level, beforeBottom)) return false;
            if (!level.isOutsideBuildHeight(afterBottom)  && PortalFrameConfig.isValidFrame(level, afterBottom)) return false;

            // Same for the top row.
            BlockPos topBase = base.above(h - 1);
            // Repeats the same before and after check one step beyond each end of the top row, h-1
            // above base.
            BlockPos beforeTop = axis == Direction.Axis.X ? topBase.west() : topBase.north();
            BlockPos afterTop  = axis == Direction.Axis.X ? topBase.offset(w, 0, 0) : topBase.offset(0, 0, w);
            if (!level.isOutsideBuildHeight(beforeTop) && PortalFrameConfig.isValidFrame(level, beforeTop)) return false;
            if (!level.isOutsideBuildHeight(afterTop)  && PortalFrameConfig.isValidFrame(level, afterTop)) return false;

            return true;
        } catch (Exception e) {
            // Any exception during the checks makes the frame count as valid, so only a completed
            // check that finds a bad block rejects it.
            return true; // fail open
        }
    }

    // The sender must hold the tuner in either hand, as when it opened the tuner screen.
    private static boolean hasAuthorizedTuner(Player player) {
        // A null player is rejected; otherwise either hand is enough, and any item that is an
        // AuthorizedPortalTunerItem or a subclass counts.
        if (player == null) return false;
        return player.getMainHandItem().getItem() instanceof AuthorizedPortalTunerItem
                || player.getOffhandItem().getItem() instanceof AuthorizedPortalTunerItem;
    }

    /**
     * Returns the single registry used by every handler here. computeIfAbsent creates an empty
     * registry if none is stored yet, and each call prints the registry's debug path and portal
     * count.
     */
    private static PortalRegistry getReg(ServerLevel anyLevel) {
        // always use the overworld storage so all dimensions share one registry
        ServerLevel overworld = anyLevel.getServer().overworld();
        // Falls back to the caller's own level storage when the server reports no overworld, which
        // would give that dimension a separate registry.
        if (overworld == null) overworld = anyLevel;
        var reg = overworld.getDataStorage().computeIfAbsent(PortalRegistry.TYPE);
        System.out.println("[MissingLink] getReg -> " + reg.getDebugPath() + " portals=" + reg.getAll().size());
        return reg;
    }

    /**
     * Lights portals only when the frequency holds exactly MAX_PER_FREQ entries; each portal is
     * lit in the level named by its own dim field, so a pair that spans dimensions is handled.
     */
    private static void lightPair(ServerLevel anyLevel, String freq) {
        try {
            var reg = getReg(anyLevel);
            var list = reg.getByFrequency(freq);
            if (list.size() != PortalRegistry.MAX_PER_FREQ) return;
            for (PortalData pd : list) {
                var dimLoc = Identifier.tryParse(pd.dim);
                // An unparseable dimension id skips that portal; a parseable one that is not
                // loaded falls back to the overworld.
                if (dimLoc == null) continue;
                var key = ResourceKey.create(Registries.DIMENSION, dimLoc);
                ServerLevel lvl = anyLevel.getServer().getLevel(key);
                if (lvl == null) lvl = anyLevel.getServer().getLevel(Level.OVERWORLD);
                if (lvl == null) continue;
                PortalAutoLight.tryLightNear(lvl, pd.pos);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed so a lighting failure never aborts the calling
            // handler.
            e.printStackTrace();
        }
    }

    // Walks the stored interior bounds of the portal and sets frequency and color on every
    // MissingLinkPortalBlockEntity found there.
    private static void applyColorToPortalBlocks(ServerLevel level, PortalData data, int color) {
        // Without stored interior bounds there is nothing to walk, so the method returns with no
        // change.
        if (data == null || !data.hasStoredBounds() || data.interiorMin == null) return;
        try {
            // The blocks are looked up in the portal's own dimension when data.dim parses and is
            // loaded; otherwise the level passed in is used.
            var dimLoc = Identifier.tryParse(data.dim);
            ServerLevel lvl = level;
            if (dimLoc != null) {
                var key = ResourceKey.create(Registries.DIMENSION, dimLoc);
                ServerLevel resolved = level.getServer().getLevel(key);
                if (resolved != null) lvl = resolved;
            }
            // Walks the inclusive box from interiorMin to interiorMax; for example min (11,65,0)
            // and max (12,67,0) visits 2×3×1 = 6 positions.
            for (int px = data.interiorMin.getX(); px <= data.interiorMax.getX(); px++)
                for (int py = data.interiorMin.getY(); py <= data.interiorMax.getY(); py++)
                    for (int pz = data.interiorMin.getZ(); pz <= data.interiorMax.getZ(); pz++) {
                        BlockPos p = new BlockPos(px, py, pz);
                        // skip positions outside the build height
                        if (lvl.isOutsideBuildHeight(p)) continue;
                        BlockEntity be = lvl.getBlockEntity(p);
                        if (be instanceof MissingLinkPortalBlockEntity portalBE) {
                            // Each block entity gets data.frequency together with the color
                            // argument rather than data.color, so callers choose the color to
                            // show.
                            portalBE.setFrequency(data.frequency, color);
                        }
                    }
        } catch (Exception ignored) {}
    }

    // ==================== HANDLERS ====================

    // Assigns a frequency to a portal, resolves its color, lights and force-loads a complete pair,
    // sends the updated info to all players and saves the registry.
    public static void handleSetFreq(SetFrequencyMessage msg, IPayloadContext ctx) {
        // All reads and writes of the registry and the world happen inside the queued task rather
        // than directly in the network callback.
        ctx.enqueueWork(() -> {
            System.out.println("[Missing Link] handleSetFreq received id=" + msg.portalId() + " freq=" + msg.frequency() + " color=" + msg.color() + " from " + ctx.player().getName().getString());
            Level level = ctx.player().level();
            if (level instanceof ServerLevel serverLevel) {
                var reg = getReg(serverLevel);
                System.out.println("[Missing Link] registry has " + reg.getAll().size() + " portals, looking for " + msg.portalId());
                PortalData data = reg.get(msg.portalId());
                // The portal lookup comes before the tuner check, so an unknown id is reported
                // even to a player without a tuner.
                if (data == null) {
                    ctx.player().sendSystemMessage(Component.literal("§cPortal not found on server: " + msg.portalId()));
                    return;
                }
                if (!hasAuthorizedTuner(ctx.player())) {
                    ctx.player().sendSystemMessage(Component.literal("§cYou need an Authorized Portal Tuner to change frequencies"));
                    System.out.println("[MissingLink] BLOCKED packet setFreq from " + ctx.player().getName().getString() + " - no authorized tuner");
                    return;
                }
                // color lock check
                if (reg.isColorLocked(data.hasFrequency() ? data.frequency : msg.frequency()) && data.hasFrequency()) {
                    int locked = reg.getFrequencyColor(data.frequency);
                    if (locked != (msg.color() & 0xFFFFFF)) {
                        ctx.player().sendSystemMessage(Component.literal("§cColor locked for '" + data.frequency + "' (2/2)"));
                        return;
                    }
                }

                // Decide the color before changing the frequency: if the target frequency already
                // exists and the client sent the placeholder color, keep the frequency's stored color.
                int existingFreqColor = 0;
                boolean freqExists = false;
                boolean hasStoredColor = false;
                try {
                    // Every branch below that runs sets hasStoredColor to true, so it ends up
                    // equal to freqExists. The map key is the trimmed, lower-cased frequency, and
                    // if the field cannot be read, getFrequencyColor is used instead.
                    List<PortalData> existingList = reg.getByFrequency(msg.frequency());
                    if (!existingList.isEmpty()) {
                        freqExists = true;
                        String n = msg.frequency().trim().toLowerCase();
                        // read the stored color directly from the registry's color map
                        try {
                            Field fcField = reg.getClass().getDeclaredField("frequencyColors");
                            fcField.setAccessible(true);
                            @SuppressWarnings("unchecked")
                            Map<String, Integer> map = (Map<String, Integer>) fcField.get(reg);
                            if (map.containsKey(n)) {
                                existingFreqColor = map.get(n);
                                hasStoredColor = true;
                            } else {
                                existingFreqColor = reg.getFrequencyColor(msg.frequency());
                                hasStoredColor = true;
                            }
                        } catch (Exception refl) {
                            existingFreqColor = reg.getFrequencyColor(msg.frequency());
                            hasStoredColor = true;
                        }
                    }
                } catch (Exception ignored) {}
                int color;
                // Keeps only the RGB bits: 0xFF112233 becomes 0x112233.
                int incoming = msg.color() & 0xFFFFFF;
                // if the frequency exists and the client sent the placeholder color, keep the stored one
                if (freqExists && hasStoredColor) {
                    // For an existing frequency, an incoming 0x8A2BE2 is replaced by the stored
                    // color: stored 0x00AAFF gives 0x00AAFF, while a sent 0x123456 stays 0x123456.
                    // A new frequency keeps the incoming value even when it equals 0x8A2BE2.
                    if (incoming == 0x8A2BE2) { color = existingFreqColor & 0xFFFFFF; }
                    else color = incoming;
                } else {
                    color = incoming;
                }
                // fails if the frequency is full (2/2) or invalid
                boolean ok = reg.setFrequency(data.id, msg.frequency(), true, ctx.player().getStringUUID());
                // Returning here happens before any color is stored or any block is touched, so a
                // rejected request leaves the registry's colors as they were.
                if (!ok) {
                    ctx.player().sendSystemMessage(Component.literal("§cFrequency '" + msg.frequency() + "' full (2/2) or invalid"));
                    return;
                }
                // store the resolved color for this frequency
                reg.setFrequencyColor(msg.frequency(), color);
                // now apply the final color to all blocks (source + partner)
                PortalData updated = reg.get(msg.portalId());
                if (updated != null) {
                    applyColorToPortalBlocks(serverLevel, updated, color);
                }
                // With a complete pair, both portals are recolored, including the source a second
                // time, then lit, and their chunks forced; otherwise the sender is only told the
                // count, for example "(1/2)".
                var pair = reg.getByFrequency(msg.frequency());
                if (pair.size() == PortalRegistry.MAX_PER_FREQ) {
                    for (PortalData pd : pair) applyColorToPortalBlocks(serverLevel, pd, color);
                    lightPair(serverLevel, msg.frequency());
                    // keep both portals' chunks loaded
                    try {
                        for (PortalData pd : pair) {
                            // The true argument forces each portal's chunk; handleClear passes
                            // false for the same portals to release them.
                            ForcedChunkManager.forcePortalChunk(serverLevel.getServer(), pd, true);
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                    ctx.player().sendSystemMessage(Component.literal("§d[" + msg.frequency() + "] paired (2/2) - lit!"));
                } else {
                    ctx.player().sendSystemMessage(Component.literal("§aFrequency '" + msg.frequency() + "' set (" + pair.size() + "/2)"));
                }
                // Send the updated frequency info to all players, each with the info of the portal it
                // is editing, so no one's editing portal is swapped for another.
                try {
                    // The three lists are built in one loop over the same frequencies, keeping
                    // counts and colors index-aligned with allFreqs.
                    var allFreqs = reg.getAllFrequencies();
                    List<Integer> allCounts = new ArrayList<>();
                    List<Integer> allColors = new ArrayList<>();
                    for (String f : allFreqs) {
                        allCounts.add(reg.getByFrequency(f).size());
                        allColors.add(reg.getFrequencyColor(f));
                    }
                    for (ServerPlayer pl : serverLevel.getServer().getPlayerList().getPlayers()) {
                        // getStringOr returns "" when the key is absent, so players with no
                        // editing id, or one not in the registry, get no message.
                        PortalData own = reg.get(pl.getPersistentData().getStringOr("editing_portal_id", ""));
                        // Each player is sent the fields of the portal named in their own
                        // persistent data, with the shared frequency lists.
                        if (own != null)
                            PacketDistributor.sendToPlayer(pl, new SyncInfoMessage(
                                    own.id, own.frequency, own.color, own.width, own.height,
                                    own.axisStr != null ? own.axisStr : "", own.dim, own.pos,
                                    allFreqs, allCounts, allColors));
                    }
                } catch (Exception e) { e.printStackTrace(); }

                // Write the registry directly to data/the_missing_link/missinglink_portals.dat
                // in the world folder, wrapped in a "data" tag.
                try {
                    MinecraftServer server = serverLevel.getServer();
                    var worldPath = server.getWorldPath(LevelResource.ROOT);
                    // The path is resolved against the world root, and createDirectories makes any
                    // missing parent folders before writing.
                    Path file = worldPath.resolve("data/the_missing_link/missinglink_portals.dat");
                    Files.createDirectories(file.getParent());
                    var toSave = reg.saveTag(new CompoundTag());
                    var outer = new CompoundTag();
                    // The registry tag is nested under "data" inside an outer compound before
                    // being written as compressed NBT.
                    outer.put("data", toSave);
                    NbtIo.writeCompressed(outer, file);
                    System.out.println("[MissingLink] MANUAL WRITE SUCCESS to " + file + " portals=" + reg.getAll().size());
                } catch (Exception me) {
                    // A failed direct write is only logged; the handler still goes on to request
                    // the full save below.
                    System.out.println("[MissingLink] MANUAL WRITE FAILED: " + me);
                    me.printStackTrace();
                }
                // request a full save
                try {
                    MinecraftServer server = serverLevel.getServer();
                    // The command source has its output suppressed so "save-all flush" prints
                    // nothing to players; it runs whether or not the direct write succeeded.
                    var src = server.createCommandSourceStack().withSuppressedOutput();
                    server.getCommands().performPrefixedCommand(src, "save-all flush");
                    System.out.println("[MissingLink] Executed save-all flush after setFreq '" + msg.frequency() + "' -> data/missinglink_portals.dat");
                } catch (Exception se) { se.printStackTrace(); }
            } else {
                System.out.println("[Missing Link] not ServerLevel");
            }
        });
    }

    // Clears a portal's frequency after checking the frame and the tuner. A portal with a
    // frequency severs the whole link and removes the portal blocks of every linked portal.
    public static void handleClear(ClearFrequencyMessage msg, IPayloadContext ctx) {
        // Like handleSetFreq, all registry and world changes run inside the queued task.
        ctx.enqueueWork(() -> {
            Level level = ctx.player().level();
            if (level instanceof ServerLevel serverLevel) {
                var reg = getReg(serverLevel);
                PortalData data = reg.get(msg.portalId());
                // An unknown portal id returns without any message to the sender.
                if (data == null) return;
                // frame and authorization are checked before any change
                if (!verifyFrameValid(serverLevel, data)) {
                    ctx.player().sendSystemMessage(Component.literal("§cFrame broken or not isolated - rebuild closed rectangle"));
                    return;
                }
                if (!hasAuthorizedTuner(ctx.player())) {
                    ctx.player().sendSystemMessage(Component.literal("§cYou need an Authorized Portal Tuner to clear"));
                    System.out.println("[MissingLink] BLOCKED packet clear from " + ctx.player().getName().getString());
                    return;
                }

                // With a frequency: sever every portal on it. Without one: clear only this portal.
                String freq = data.hasFrequency() ? data.frequency : null;
                // A frequency that is blank after trimming is treated as no frequency and takes
                // the single-portal path.
                if (freq != null && !freq.trim().isEmpty()) {
                    // The copy fixes which portals are on the frequency before clearFrequency
                    // changes the registry below, and its size is the count reported to the
                    // player.
                    ArrayList<PortalData> pair = new ArrayList<>(reg.getByFrequency(freq));
                    try {
                        for (PortalData pd : pair) {
                            // Chunks are released with false before the blocks are removed and the
                            // registry is cleared.
                            ForcedChunkManager.forcePortalChunk(serverLevel.getServer(), pd, false);
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                    // Replace the portal blocks inside each linked frame with air,
                    // with isAirDeleting set while doing so.
                    for (PortalData pd : pair) {
                        try {
                            Identifier dimLoc = Identifier.tryParse(pd.dim);
                            ServerLevel lvl = serverLevel;
                            if (dimLoc != null) {
                                var key = ResourceKey.create(Registries.DIMENSION, dimLoc);
                                var l = serverLevel.getServer().getLevel(key);
                                if (l != null) lvl = l;
                            }
                            if (pd.hasStoredBounds()) {
                                // The previous value is saved and restored in the finally block,
                                // so the flag goes back to what it was even if removal throws.
                                boolean prev = MissingLinkPortalBlock.isAirDeleting;
                                MissingLinkPortalBlock.isAirDeleting = true;
                                try {
                                    // For an X-axis portal the interior is one z-plane at
                                    // interiorMin's z; for the Z axis it is one x-plane at
                                    // interiorMin's x. In both cases only blocks that are the
                                    // mod's portal block become air.
                                    if (pd.getAxis() == Direction.Axis.X) {
                                        int z = pd.interiorMin.getZ();
                                        for (int x = pd.interiorMin.getX(); x <= pd.interiorMax.getX(); x++) {
                                            for (int y = pd.interiorMin.getY(); y <= pd.interiorMax.getY(); y++) {
                                                BlockPos p = new BlockPos(x, y, z);
                                                if (lvl.isOutsideBuildHeight(p)) continue;
                                                BlockState st = lvl.getBlockState(p);
                                                if (st.getBlock() == TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get()) {
                                                    // Flag 3 makes setBlock both notify neighbors and
                                                    // send the change to clients.
                                                    lvl.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                                                }
                                            }
                                        }
                                    } else {
                                        int x = pd.interiorMin.getX();
                                        for (int z = pd.interiorMin.getZ(); z <= pd.interiorMax.getZ(); z++) {
                                            for (int y = pd.interiorMin.getY(); y <= pd.interiorMax.getY(); y++) {
                                                BlockPos p = new BlockPos(x, y, z);
                                                if (lvl.isOutsideBuildHeight(p)) continue;
                                                BlockState st = lvl.getBlockState(p);
                                                if (st.getBlock() == TheMissingLinkModBlocks.MISSING_LINK_PORTAL.get()) {
                                                    lvl.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                                                }
                                            }
                                        }
                                    }
                                } finally {
                                    MissingLinkPortalBlock.isAirDeleting = prev;
                                }
                            }
                        } catch (Exception ignored) {}
                    }
                    // clear every portal on the frequency
                    for (PortalData pd : pair) {
                        // Registry entries are cleared only after every linked portal's blocks
                        // have been handled, and a failure in one portal's block removal does not
                        // stop the others.
                        reg.clearFrequency(pd.id);
                    }
                    // The reported count comes from the copied list, so it is the number of
                    // portals severed, not what remains afterward.
                    ctx.player().sendSystemMessage(Component.literal("§cFrequency '" + freq + "' severed (" + pair.size() + "/2) - chunks unforced"));
                } else {
                    // no frequency: only this portal
                    try {
                        // A portal without a frequency is released and cleared only; its interior
                        // blocks are left in place.
                        ForcedChunkManager.forcePortalChunk(serverLevel.getServer(), data, false);
                    } catch (Exception e) { e.printStackTrace(); }
                    reg.clearFrequency(data.id);
                    ctx.player().sendSystemMessage(Component.literal("§cPortal cleared - chunk unforced"));
                }
                // request a full save
                try {
                    MinecraftServer server = serverLevel.getServer();
                    var src = server.createCommandSourceStack().withSuppressedOutput();
                    // Requests the same full save as handleSetFreq, but without the direct file
                    // write that handleSetFreq does first.
                    server.getCommands().performPrefixedCommand(src, "save-all flush");
                    System.out.println("[MissingLink] Executed save-all flush after clear -> data/missinglink_portals.dat");
                } catch (Exception se) { se.printStackTrace(); }
            }
        });
    }

    // Recolors a portal, or every portal on its frequency, after frame, tuner and color-lock checks.
    public static void handleSetColor(SetColorMessage msg, IPayloadContext ctx) {
        // All checks and changes happen inside the queued task.
        ctx.enqueueWork(() -> {
            Level level = ctx.player().level();
            if (level instanceof ServerLevel serverLevel) {
                var reg = getReg(serverLevel);
                PortalData data = reg.get(msg.portalId());
                if (data == null) return;
                // Unlike handleSetFreq, the frame is checked here before the tuner, so a broken
                // frame is reported first.
                if (!verifyFrameValid(serverLevel, data)) {
                    ctx.player().sendSystemMessage(Component.literal("§cFrame broken or not isolated - rebuild closed rectangle"));
                    return;
                }
                if (!hasAuthorizedTuner(ctx.player())) {
                    ctx.player().sendSystemMessage(Component.literal("§cYou need an Authorized Portal Tuner to recolor"));
                    return;
                }
                // color lock check
                if (data.hasFrequency() && reg.isColorLocked(data.frequency)) {
                    ctx.player().sendSystemMessage(Component.literal("§cColor locked"));
                    return;
                }
                // Keeps only the RGB bits, as in handleSetFreq.
                int col = msg.color() & 0xFFFFFF;
                if (data.hasFrequency()) {
                    // With a frequency, the color is stored per frequency and pushed to every
                    // portal on it, so linked portals stay the same color.
                    reg.setFrequencyColor(data.frequency, col);
                    // re-color every portal on the frequency
                    for (PortalData pd : reg.getByFrequency(data.frequency)) {
                        applyColorToPortalBlocks(serverLevel, pd, col);
                    }
                } else {
                    // Without a frequency, the color is kept on the portal itself and written back
                    // with put.
                    data.color = col;
                    reg.put(data);
                    applyColorToPortalBlocks(serverLevel, data, col);
                }
                // The color is shown as six uppercase hex digits: 0x00FF7F becomes "#00FF7F".
                ctx.player().sendSystemMessage(Component.literal("§aColor set to #" + String.format("%06X", col)));
            }
        });
    }

    // Replies to the requesting player with the portal's info and all known frequencies.
    public static void handleRequestInfo(RequestInfoMessage msg, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Level level = ctx.player().level();
            if (level instanceof ServerLevel serverLevel) {
                var reg = getReg(serverLevel);
                PortalData data = reg.get(msg.portalId());
                // These defaults are sent when the id is not in the registry: empty frequency,
                // zero color and size, overworld dimension and origin position.
                String freq = ""; int col = 0; int w = 0; int h = 0; String axis = ""; String dim = "minecraft:overworld";
                BlockPos p = BlockPos.ZERO;
                if (data != null) {
                    freq = data.frequency != null ? data.frequency : "";
                    col = data.color;
                    w = data.width; h = data.height;
                    axis = data.axisStr != null ? data.axisStr : "";
                    dim = data.dim; p = data.pos;
                }
                // collect all known frequencies with their counts and colors
                List<String> all = reg.getAllFrequencies();
                List<Integer> counts = new ArrayList<>();
                List<Integer> colors = new ArrayList<>();
                for (String f : all) {
                    counts.add(reg.getByFrequency(f).size());
                    colors.add(reg.getFrequencyColor(f));
                }
                // The reply echoes the requested id even for an unknown portal, so the receiver
                // stores that id with the default fields.
                SyncInfoMessage resp = new SyncInfoMessage(msg.portalId(), freq, col, w, h, axis, dim, p,
                        all, counts, colors);
                try {
                    var player = ctx.player();
                    // Only a ServerPlayer can be the target of sendToPlayer, so any other player
                    // type gets no reply.
                    if (player instanceof ServerPlayer sp) PacketDistributor.sendToPlayer(sp, resp);
                } catch (Exception e) { e.printStackTrace(); }
            }
        });
    }

    // Client side: stores the received portal info in the player's persistent data.
    public static void handleSyncInfo(SyncInfoMessage msg, IPayloadContext ctx) {
        // Every field is copied into the player's persistent data inside the queued task; an
        // exception is printed and leaves the keys written before it in place.
        ctx.enqueueWork(() -> {
            try {
                var player = ctx.player();
                if (player != null) {
                    var pdata = player.getPersistentData();
                    // Each write replaces the value from any earlier sync, so the keys always
                    // describe the last portal received.
                    pdata.putString("editing_portal_id", msg.portalId());
                    pdata.putString("editing_portal_freq", msg.frequency() != null ? msg.frequency() : "");
                    pdata.putInt("editing_portal_color", msg.color());
                    pdata.putInt("editing_portal_width", msg.width());
                    pdata.putInt("editing_portal_height", msg.height());
                    pdata.putString("editing_portal_axis", msg.axis() != null ? msg.axis() : "");
                    pdata.putString("editing_portal_dim", msg.dim() != null ? msg.dim() : "minecraft:overworld");
                    // pos is never null after decoding, because the writer substitutes
                    // BlockPos.ZERO for a null position.
                    pdata.putInt("editing_portal_pos_x", msg.pos().getX());
                    pdata.putInt("editing_portal_pos_y", msg.pos().getY());
                    pdata.putInt("editing_portal_pos_z", msg.pos().getZ());
                    // store all frequencies, counts and colors as comma-separated lists
                    if (msg.allFreqs() != null && !msg.allFreqs().isEmpty()) {
                        String joined = String.join(",", msg.allFreqs());
                        pdata.putString("editing_all_freqs", joined);
                        if (msg.allCounts() != null) {
                            // Counts are joined with commas: [2, 1] becomes "2,1", and a null list
                            // leaves the key as it was.
                            String cJoined = msg.allCounts().stream().map(String::valueOf).reduce((a,b)->a+","+b).orElse("");
                            pdata.putString("editing_all_counts", cJoined);
                        }
                        if (msg.allColors() != null) {
                            // Colors are masked to RGB and written as six uppercase hex digits, so
                            // 255 becomes "0000FF" and [255, 0] becomes "0000FF,000000".
                            String colJoined = msg.allColors().stream().map(c->String.format("%06X", c & 0xFFFFFF)).reduce((a,b)->a+","+b).orElse("");
                            pdata.putString("editing_all_colors", colJoined);
                        }
                    } else {
                        pdata.putString("editing_all_freqs", "");
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
        });
    }
}
