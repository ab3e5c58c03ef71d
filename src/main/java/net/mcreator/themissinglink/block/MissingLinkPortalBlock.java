/*
 * Defines a purple, light-emitting portal block that entities pass through but players can still
 * target, oriented along X or Z and backed by a MissingLinkPortalBlockEntity. On the client, that
 * block entity's color tints the dust particles the block emits. When the block is removed, it
 * runs PortalAutoAirProcedure before the default neighbor updates, unless the shared static
 * isAirDeleting flag is set, in which case only the neighbor updates run.
 */
package net.mcreator.themissinglink.block;

import com.mojang.serialization.MapCodec;

import net.mcreator.themissinglink.block.entity.MissingLinkPortalBlockEntity;
import net.mcreator.themissinglink.procedures.PortalAutoAirProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MissingLinkPortalBlock extends BaseEntityBlock {
    /**
     * Only X and Z are allowed values, so AXIS in any state of this block is never Y.
     */
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);
    /**
     * The flag is global rather than per block or per level: while it is true, every removal of
     * this block anywhere skips the procedure call.
     */
    public static boolean isAirDeleting = false;
    /**
     * The codec rebuilds the block from its properties through the one-argument constructor.
     */
    public static final MapCodec<MissingLinkPortalBlock> CODEC = simpleCodec(MissingLinkPortalBlock::new);

    public MissingLinkPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    public MissingLinkPortalBlock() {
        // Default properties: no collision, no occlusion, light level 11 in every state, never a
        // redstone conductor, and 5 for both hardness and blast resistance.
        this(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE).sound(SoundType.AMETHYST).strength(5.0F, 5.0F).noCollision().noOcclusion().lightLevel(s -> 11).isRedstoneConductor((s, l, p) -> false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS);
    }

    /**
     * An empty collision shape lets entities move into the block, while the full-cube outline from
     * getShape keeps it selectable.
     */
    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        return Shapes.empty();
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        return Shapes.block();
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MissingLinkPortalBlockEntity(pos, state);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Particles are only visual, so the server returns at once.
        if (!level.isClientSide())
            return;

        // This fallback tint is used when no portal block entity is found at this position.
        int hex = 0x8A2BE2;
        BlockEntity be = level.getBlockEntity(pos);
        // Only the low 24 bits of the color are used below, so any alpha byte in it is dropped.
        if (be instanceof MissingLinkPortalBlockEntity portalBE)
            hex = portalBE.getColor();

        for (int i = 0; i < 3; ++i) {
            // Each of the three particles spawns in the central 0.6-block region, e.g. x between
            // pos.getX()+0.2 and pos.getX()+0.8, and drifts by at most 0.01 on each axis ((0.5) *
            // 0.02).
            double x = pos.getX() + 0.2 + random.nextDouble() * 0.6;
            double y = pos.getY() + 0.2 + random.nextDouble() * 0.6;
            double z = pos.getZ() + 0.2 + random.nextDouble() * 0.6;
            level.addParticle(new DustParticleOptions(hex & 0xFFFFFF, 0.5f), x, y, z, (random.nextDouble() - 0.5) * 0.02, (random.nextDouble() - 0.5) * 0.02, (random.nextDouble() - 0.5) * 0.02);
        }
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean touch) {
        // This adds nothing beyond the inherited behavior.
        super.entityInside(state, level, pos, entity, effectApplier, touch);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        if (isAirDeleting)
            super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        else {
            // Any exception from the procedure is swallowed, so the neighbor updates below still
            // run.
            try {
                PortalAutoAirProcedure.execute(level, pos.getX(), pos.getY(), pos.getZ());
            } catch (Exception ignored) {
            }
            super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        }
    }
}
