/*
 * Holds one portal's saved record: base position, dimension id, owner, colour, the frequency
 * string that pairs it with other portals, and optional interior and frame bounds along the X or Z
 * axis. The constructor trims the frequency and copies it into name, and setBounds works out the
 * interior and frame corners from a width, height and axis. The containment checks test a position
 * against those corners. toNbt and fromNbt write and read the record, and fromNbt rebuilds
 * frameMin from the base.
 */
package net.mcreator.themissinglink.portal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

public class PortalData {
    public String id;
    public BlockPos pos; // base of portal
    public String dim;
    public String owner; // may be null
    /**
     * Default colour, also used by fromNbt when the tag has no colour.
     */
    public int color = 0x8A2BE2;
    /**
     * Empty means unpaired. hasFrequency treats a blank or whitespace-only value the same way.
     */
    public String frequency = "";
    public boolean isPublic = true;
    public String frequencyOwner = "";
    // kept in sync with frequency
    public String name;
    public String linkedId = "";

    // Bounding box of interior
    public int width = 0;
    /**
     * In setBounds, width and height span the whole frame. With width 4 on X, the frame covers
     * base to base+3 and the interior base+1 to base+2. The defaults of 0 mean no bounds are
     * stored.
     */
    public int height = 0;
    public String axisStr = "";
    public BlockPos interiorMin = null;
    public BlockPos interiorMax = null;

    // Frame bounds (includes the frame)
    public BlockPos frameMin = null;
    public BlockPos frameMax = null;

    public PortalData(String id, BlockPos pos, String dim, String owner, String frequency) {
        this.id = id;
        this.pos = pos;
        this.dim = dim;
        this.owner = owner;
        // A new record starts with a trimmed frequency but keeps its case. Case-insensitive
        // matching goes through getNormalizedFrequency.
        this.frequency = (frequency != null) ? frequency.trim() : "";
        this.name = this.frequency; // keep name in sync
        // frameMax stays null until setBounds or fromNbt fills it in.
        this.frameMin = pos; // default frame min = base
    }

    /** Alternative constructor; the name is used as the frequency. */
    public PortalData(String id, String name, BlockPos pos, String dim, String owner) {
        this(id, pos, dim, owner, name); // name = frequency
    }

    public BlockPos pos() {
        return this.pos;
    }

    // --- Frequency / Linked helpers ---

    /** Returns true if this portal has a valid frequency set. */
    public boolean hasFrequency() {
        return this.frequency != null && !this.frequency.trim().isEmpty();
    }

    /** Returns the normalized frequency string for comparison (lowercased, trimmed). */
    public String getNormalizedFrequency() {
        // Lowercasing makes "Alpha " and "alpha" compare equal. A null frequency becomes the empty
        // string.
        return (this.frequency != null) ? this.frequency.trim().toLowerCase() : "";
    }

    /** Same as hasFrequency(). */
    public boolean isLinked() {
        return hasFrequency();
    }

    /** Returns the display name: frequency if set, otherwise the portal name, or "Unlinked". */
    public String getDisplayName() {
        // The constructor copies frequency into name, so this branch is reached only when
        // frequency has since been blanked while name still holds text.
        if (hasFrequency()) return this.frequency;
        if (this.name != null && !this.name.isEmpty()) return this.name;
        return "Unlinked";
    }

    // --- Bounding box helpers ---

    public boolean hasStoredBounds() {
        // The defaults of 0 and null fail this test, so bounds count only after setBounds or
        // fromNbt has set the interior corners and axis.
        return width >= 1 && height >= 3
                && interiorMin != null && interiorMax != null
                && axisStr != null && !axisStr.isEmpty();
    }

    public boolean isOneWide() {
        // One block wide means either dimension is 3, or the interior corners have equal
        // coordinates along the axis. For example, on X with interiorMin x 10 and interiorMax x
        // 10, the difference is 0.
        return hasStoredBounds() && (
                width == 3 || height == 3
                || (interiorMax != null && interiorMin != null
                    && (getAxis() == Direction.Axis.X ? interiorMax.getX() - interiorMin.getX()
                        : interiorMax.getZ() - interiorMin.getZ()) == 0)
        );
    }

    public boolean isOneWideInterior() {
        // Unlike isOneWide, this ignores the interior corners and looks only at width and height.
        return hasStoredBounds() && (width == 3 || height == 3);
    }

    public void setBounds(int w, int h, Direction.Axis axis, BlockPos base) {
        this.width = w;
        this.height = h;
        // Any axis other than X, including Y, is stored as Z.
        this.axisStr = axis == Direction.Axis.X ? "X" : "Z";
        this.frameMin = base;
        // In this mode height is not used: the frame is always four blocks tall and one column
        // wide.
        if (w == 1) {
            // 1x1 mode: base = bottom frame (y=0), interior y=1..2, top frame y=3
            this.frameMax = base.above(3);
            this.interiorMin = base.above(1);
            this.interiorMax = base.above(2);
        } else if (axis == Direction.Axis.X) {
            // Example: w = 4, h = 5 on X from base (0,0,0) gives frameMax (3,4,0), interiorMin
            // (1,1,0) and interiorMax (2,3,0).
            this.frameMax = base.offset(w - 1, h - 1, 0);
            this.interiorMin = base.offset(1, 1, 0);
            this.interiorMax = base.offset(w - 2, h - 2, 0);
        } else {
            this.frameMax = base.offset(0, h - 1, w - 1);
            this.interiorMin = base.offset(0, 1, 1);
            this.interiorMax = base.offset(0, h - 2, w - 2);
        }
    }

    public Direction.Axis getAxis() {
        if ("X".equals(axisStr)) return Direction.Axis.X;
        if ("Z".equals(axisStr)) return Direction.Axis.Z;
        // Null for an empty or unknown axis string, which the containment checks treat as having
        // no usable bounds.
        return null;
    }

    public boolean containsInterior(BlockPos p) {
        if (!hasStoredBounds()) return false;
        // The interior is a flat rectangle. Y must fall within the interior rows, the coordinate
        // across the plane must match, and the coordinate along the axis must be in range.
        if (p.getY() < interiorMin.getY() || p.getY() > interiorMax.getY()) return false;
        Direction.Axis ax = getAxis();
        if (ax == null) return false;
        if (ax == Direction.Axis.X) {
            if (p.getZ() != interiorMin.getZ()) return false;
            return p.getX() >= interiorMin.getX() && p.getX() <= interiorMax.getX();
        } else {
            if (p.getX() != interiorMin.getX()) return false;
            return p.getZ() >= interiorMin.getZ() && p.getZ() <= interiorMax.getZ();
        }
    }

    public boolean containsFrameOrInterior(BlockPos p) {
        // Without bounds, only the base block itself counts as part of the portal.
        if (!hasStoredBounds()) return pos.equals(p);
        if (containsInterior(p)) return true;
        Direction.Axis ax = getAxis();
        if (ax == null) return pos.equals(p);

        // On the top and bottom rows, every column from frameMin to frameMax counts; on the rows
        // between, only the two side columns do. For an X frame with x 0..3 and y 0..4, (2,0) is
        // in the bottom row and (0,2) is in a side column.
        if (p.getY() < frameMin.getY() || p.getY() > frameMax.getY()) return false;

        if (ax == Direction.Axis.X) {
            if (p.getZ() != frameMin.getZ()) return false;
            if (p.getY() == frameMin.getY() || p.getY() == frameMax.getY()) {
                return p.getX() >= frameMin.getX() && p.getX() <= frameMax.getX();
            } else {
                return (p.getX() == frameMin.getX() || p.getX() == frameMax.getX());
            }
        } else {
            if (p.getX() != frameMin.getX()) return false;
            if (p.getY() == frameMin.getY() || p.getY() == frameMax.getY()) {
                return p.getZ() >= frameMin.getZ() && p.getZ() <= frameMax.getZ();
            } else {
                return (p.getZ() == frameMin.getZ() || p.getZ() == frameMax.getZ());
            }
        }
    }

    // --- NBT ---

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", this.id);
        // Writes the display name rather than the name field, so a portal with no frequency and no
        // name saves "Unlinked".
        tag.putString("name", getDisplayName()); // keep name in sync
        // The base is packed into one long with BlockPos.asLong and unpacked with BlockPos.of on
        // load.
        tag.putLong("pos", this.pos.asLong());
        tag.putString("dim", this.dim);
        if (this.owner != null) tag.putString("owner", this.owner);
        tag.putInt("color", this.color);
        if (this.frequency != null) tag.putString("frequency", this.frequency);
        tag.putBoolean("isPublic", this.isPublic);
        if (this.frequencyOwner != null) tag.putString("frequencyOwner", this.frequencyOwner);
        // NOTE: linkedId is not saved - portals pair by frequency
        tag.putInt("width", this.width);
        tag.putInt("height", this.height);
        if (this.axisStr != null) tag.putString("axis", this.axisStr);
        if (this.interiorMin != null) tag.putLong("interiorMin", this.interiorMin.asLong());
        if (this.interiorMax != null) tag.putLong("interiorMax", this.interiorMax.asLong());
        if (this.frameMax != null) tag.putLong("frameMax", this.frameMax.asLong());
        return tag;
    }

    public static PortalData fromNbt(CompoundTag tag) {
        try {
            String id = tag.getString("id").orElse("");
            // A tag without an id gives null, as does any exception while reading, so callers must
            // skip null results.
            if (id.isEmpty()) return null;
            long posLong = tag.getLong("pos").orElse(0L);
            BlockPos pos = BlockPos.of(posLong);
            // A missing dimension defaults to the overworld id.
            String dim = tag.getString("dim").orElse("minecraft:overworld");
            String owner = tag.getString("owner").orElse(null);

            // Check "frequency" first, fall back to "name"
            String freq = tag.getString("frequency").orElseGet(() -> tag.getString("name").orElse(""));
            PortalData d = new PortalData(id, pos, dim, owner, freq);
            d.color = tag.getInt("color").orElse(0x8A2BE2);
            d.isPublic = tag.getBoolean("isPublic").orElse(true);
            // Falls back to the owner, or to empty when there is no owner.
            d.frequencyOwner = tag.getString("frequencyOwner").orElse(owner != null ? owner : "");
            // NOTE: linkedId is not loaded - portals pair by frequency
            d.width = tag.getInt("width").orElse(0);
            d.height = tag.getInt("height").orElse(0);
            d.axisStr = tag.getString("axis").orElse("");
            if (tag.contains("interiorMin"))
                d.interiorMin = BlockPos.of(tag.getLong("interiorMin").orElse(0L));
            if (tag.contains("interiorMax"))
                d.interiorMax = BlockPos.of(tag.getLong("interiorMax").orElse(0L));
            if (tag.contains("frameMax"))
                d.frameMax = BlockPos.of(tag.getLong("frameMax").orElse(0L));
            else if (d.width >= 3 && d.height >= 3 && d.axisStr != null && !d.axisStr.isEmpty()) {
                Direction.Axis ax = d.getAxis();
                if (ax == Direction.Axis.X) {
                    d.frameMax = d.pos.offset(d.width - 1, d.height - 1, 0);
                } else if (ax == Direction.Axis.Z) {
                    d.frameMax = d.pos.offset(0, d.height - 1, d.width - 1);
                }
            }
            // frameMin is not saved, so it is reset to the base on every load, as the constructor
            // and setBounds also do.
            d.frameMin = d.pos;
            return d;
        } catch (Exception e) {
            return null;
        }
    }
}
