/*
 * Builds a text portal ID from a dimension name and block coordinates, such as
 * "the_nether_-1_64_3". A null or unparsable dimension falls back to the overworld, and the
 * position overloads route into the coordinate version.
 */
package net.mcreator.themissinglink.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

public class GetPortalIDProcedure {

	public static String execute(double x, double y, double z, String dimension) {
		if (dimension == null) {
			dimension = "minecraft:overworld";
		}
		// Normalize dimension to identifier format
		try {
			// A bare name gets the "minecraft:" namespace, so "the_nether" and
			// "minecraft:the_nether" give the same ID. A parse failure resets the dimension to the
			// overworld.
			String dimStr = dimension.contains(":") ? dimension : "minecraft:" + dimension;
			Identifier dimIdentifier = Identifier.parse(dimStr);
			dimension = dimIdentifier.toString();
		} catch (Exception e) {
			dimension = "minecraft:overworld";
		}
		// Strip "minecraft:" prefix for the ID format and use underscores
		String simpleDimName = dimension.replace("minecraft:", "").replace(":", "_");
		// Coordinates are floored, not truncated: x=-0.5 becomes -1, so negative block positions
		// match their BlockPos values.
		return simpleDimName + "_" + (int) Math.floor(x) + "_" + (int) Math.floor(y) + "_" + (int) Math.floor(z);
	}

	public static String execute(BlockPos pos, String dimension) {
		return execute(pos.getX(), pos.getY(), pos.getZ(), dimension);
	}

	public static String execute(BlockPos pos, Identifier dimensionIdentifier) {
		return execute(pos.getX(), pos.getY(), pos.getZ(), dimensionIdentifier != null ? dimensionIdentifier.toString() : "minecraft:overworld");
	}
}
