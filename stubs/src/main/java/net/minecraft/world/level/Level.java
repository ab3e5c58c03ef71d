// Stand-in for the game's Level: block states and block entities by position, air where nothing is set.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements LevelAccessor, BlockAndTintGetter {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
	public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

	protected final ResourceKey<Level> dimension;
	protected final Storage storage;

	/** The blocks of one dimension, shared by the server level and its client view. */
	protected static final class Storage {
		final int minY, height;
		final Map<BlockPos, BlockState> states = new HashMap<>();
		final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
		final List<ItemEntity> items = new ArrayList<>();

		public Storage(int minY, int height) {
			this.minY = minY;
			this.height = height;
		}
	}

	protected Level(ResourceKey<Level> dimension, Storage storage) {
		this.dimension = dimension;
		this.storage = storage;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public abstract MinecraftServer getServer();

	@Override
	public boolean isOutsideBuildHeight(BlockPos pos) {
		return pos.getY() < storage.minY || pos.getY() >= storage.minY + storage.height;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return storage.states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return storage.blockEntities.get(pos);
	}

	/**
	 * Stores the state and makes the block entity of an entity block. When another block replaces
	 * the old one, the server runs the old block's removal hook.
	 */
	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		// The flags are ignored: no neighbour updates, lighting or sending to clients happen here,
		// unlike the game; the client view just reads the shared storage.
		if (isOutsideBuildHeight(pos))
			return false;
		BlockState old = getBlockState(pos);
		if (old.equals(state))
			return false;
		if (state.isAir())
			storage.states.remove(pos);
		else
			storage.states.put(pos, state);
		if (old.getBlock() != state.getBlock()) {
			storage.blockEntities.remove(pos);
			if (state.getBlock() instanceof EntityBlock entityBlock) {
				BlockEntity be = entityBlock.newBlockEntity(pos, state);
				if (be != null) {
					be.setLevel(this);
					storage.blockEntities.put(pos, be);
				}
			}
			if (this instanceof ServerLevel serverLevel)
				Block.onRemoved(old, serverLevel, pos);
		}
		return true;
	}

	/**
	 * Particles and sounds do nothing here, where the game shows or sends them.
	 */
	public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
	}

	public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	/**
	 * Only item entities are taken, kept in a list shared with the client view; the game takes any
	 * entity and returns whether it was added.
	 */
	public void addFreshEntity(ItemEntity item) {
		storage.items.add(item);
	}

	public List<ItemEntity> getItemEntities() {
		return storage.items;
	}
}
