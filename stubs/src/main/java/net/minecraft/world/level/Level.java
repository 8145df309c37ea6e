// Stand-in for Minecraft's Level: a flat world of block states, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import standin.Trace;
import net.minecraft.world.phys.BlockHitResult;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public abstract MinecraftServer getServer();

    public abstract GameRules getGameRules();

    public abstract long getGameTime();

    public abstract List<? extends Player> players();

    public HolderLookup.Provider registryAccess() {
        return MinecraftServer.REGISTRY_ACCESS;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public RandomSource getRandom() {
        return random;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    /**
     * The range is fixed here for every dimension, whereas Minecraft reads the build height from
     * each dimension's type.
     */
    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 319;
    }

    public int getHeight() {
        return 384;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= getMinY() && pos.getY() <= getMaxY() && worldBorder.isWithinBounds(pos);
    }

    // ---- blocks

    /** The flat world's generated block at this position. */
    protected BlockState generated(BlockPos pos) {
        int y = pos.getY();
        if (dimension == NETHER) {
            return y <= 63 && y >= getMinY() ? Blocks.NETHERRACK.defaultBlockState() : Blocks.AIR.defaultBlockState();
        }
        if (dimension == END) {
            return y == 63 && pos.getX() * pos.getX() + pos.getZ() * pos.getZ() <= 32 * 32 ? Blocks.END_STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
        }
        if (y == 63) {
            return Blocks.GRASS_BLOCK.defaultBlockState();
        }
        return y < 63 && y >= getMinY() ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public BlockState getBlockState(BlockPos pos) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) {
            return Blocks.VOID_AIR.defaultBlockState();
        }
        BlockState state = changedBlocks.get(pos);
        return state != null ? state : generated(pos);
    }

    public Map<BlockPos, BlockState> changedBlocks() {
        return changedBlocks;
    }

    /**
     * The flags are ignored: unlike Minecraft, no neighbour updates, onPlace or onRemove calls, or
     * client syncing happen here.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) {
            return false;
        }
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        BlockEntity oldEntity = blockEntities.get(pos);
        if (oldEntity != null && old.getBlock() != state.getBlock()) {
            if (!clientSide) {
                oldEntity.preRemoveSideEffects(pos, old);
            }
            oldEntity.setRemoved();
            blockEntities.remove(pos);
        }
        changedBlocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock entityBlock && !blockEntities.containsKey(pos)) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and the block always becomes air, whereas Minecraft leaves the
        // block's own fluid behind, such as the water of a waterlogged block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        // Unlike Minecraft's destroyBlock, this stub plays no break sound and shows no break
        // particles.
        boolean removed = removeBlock(pos, false);
        // A block drops itself when it has a block loot table (vanilla blocks: always); the stand-in rolls no other loot.
        Identifier id = state.getBlock().properties().id().identifier();
        boolean hasLoot = id.getNamespace().equals("minecraft")
                || Level.class.getClassLoader().getResource("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json") != null;
        if (dropBlock && removed && hasLoot && !clientSide && !state.getBlock().properties().isLiquid()) {
            net.minecraft.world.item.Item item = state.getBlock().asItem();
            if (item != net.minecraft.world.item.Items.AIR) {
                addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, new net.minecraft.world.item.ItemStack(item)));
            }
        }
        return removed;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    /**
     * Empty here, whereas Minecraft's server level passes the change on to watching clients and to
     * mob pathfinding.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Whether any solid block's full cube intersects the box. */
    public boolean collidesWithBlocks(AABB box) {
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    if (getBlockState(new BlockPos(x, y, z)).isSolid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean noCollision(AABB box) {
        return !collidesWithBlocks(box);
    }

    /**
     * The entity is ignored and only full solid cubes count here, while Minecraft also tests
     * collision shapes, colliding entities and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        return noCollision(box);
    }

    public boolean containsAnyLiquid(AABB box) {
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    if (getBlockState(new BlockPos(x, y, z)).liquid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether an entity's box stands in the block's cube (placing would trap it). */
    public boolean hasEntityInside(BlockPos pos) {
        AABB cube = new AABB(pos);
        for (Entity entity : entities.values()) {
            if (!entity.isRemoved() && entity.getBoundingBox().intersects(cube) && entity.getBbHeight() > 0) {
                return true;
            }
        }
        return false;
    }

    // ---- entities

    public boolean addFreshEntity(Entity entity) {
        // An entity whose id or UUID is already present replaces the earlier one here, whereas
        // Minecraft refuses an entity with a duplicate UUID.
        if (entity.isRemoved()) {
            return false;
        }
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Entity getEntityByUuid(UUID uuid) {
        return entitiesByUuid.get(uuid);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
        entitiesByUuid.remove(entity.getUUID());
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().inflate(1.0E-7).intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, box, type::isInstance)) {
            if (filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** Ticks every entity that is not riding, block entity tickers, then drops removed entities. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved() && !entity.isPassenger() && !(entity instanceof Player)) {
                entity.tick();
                for (Entity passenger : entity.getPassengers()) {
                    if (!(passenger instanceof Player)) {
                        passenger.tick();
                    }
                    entity.positionRider(passenger);
                }
            }
        }
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            tickBlockEntity(blockEntity);
        }
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved()) {
                removeEntity(entity);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(BlockEntity blockEntity) {
        BlockState state = getBlockState(blockEntity.getBlockPos());
        if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntityTicker ticker = entityBlock.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }

    // ---- sounds and particles (recorded)

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
        // The sound is only recorded as text here, whereas Minecraft sends it to nearby players.
        if (!clientSide) {
            Trace.sound(String.format("%s %s at %.1f %.1f %.1f volume %.2f pitch %.2f", sound, category.name().toLowerCase(), x, y, z, volume, pitch));
        }
    }

    public void playSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {
        playSound(source, x, y, z, sound.value(), category, volume, pitch);
    }

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category) {
        playSound(source, pos, sound, category, 1f, 1f);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Calls are recorded on either side here, whereas in Minecraft this call shows a particle
        // only on a client's level.
        Trace.particle(String.format("%s at %.1f %.1f %.1f%s", particle.name(), x, y, z, clientSide ? " (client)" : ""));
    }

    public net.minecraft.world.level.material.FluidState getFluidState(BlockPos pos) {
        BlockState state = getBlockState(pos);
        return new net.minecraft.world.level.material.FluidState(state.liquid() ? state.getBlock() : null);
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    // ---- raycasts and explosions

    /** Walks the segment cell by cell; the first solid block's face it enters is the hit, else a miss at the end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 d = context.getTo().subtract(from);
        int[] cell = {Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z)};
        double[] delta = {d.x, d.y, d.z};
        double[] start = {from.x, from.y, from.z};
        double[] next = new double[3];
        int main = Math.abs(d.x) >= Math.abs(d.y) && Math.abs(d.x) >= Math.abs(d.z) ? 0 : Math.abs(d.y) >= Math.abs(d.z) ? 1 : 2;
        if (getBlockState(new BlockPos(cell[0], cell[1], cell[2])).isSolid()) {
            return new BlockHitResult(from, face(main, -delta[main]), new BlockPos(cell[0], cell[1], cell[2]), true);
        }
        for (int a = 0; a < 3; a++) {
            next[a] = delta[a] == 0 ? Double.POSITIVE_INFINITY : ((delta[a] > 0 ? cell[a] + 1 : cell[a]) - start[a]) / delta[a];
        }
        while (true) {
            int a = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            double t = next[a];
            if (t >= 1) {
                return BlockHitResult.miss(context.getTo(), face(main, -delta[main]), BlockPos.containing(context.getTo()));
            }
            cell[a] += delta[a] > 0 ? 1 : -1;
            next[a] += 1 / Math.abs(delta[a]);
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (getBlockState(pos).isSolid()) {
                return new BlockHitResult(from.add(d.scale(t)), face(a, -delta[a]), pos, false);
            }
        }
    }

    private static net.minecraft.core.Direction face(int axis, double sign) {
        return switch (axis) {
            case 0 -> sign > 0 ? net.minecraft.core.Direction.EAST : net.minecraft.core.Direction.WEST;
            case 1 -> sign >= 0 ? net.minecraft.core.Direction.UP : net.minecraft.core.Direction.DOWN;
            default -> sign > 0 ? net.minecraft.core.Direction.SOUTH : net.minecraft.core.Direction.NORTH;
        };
    }

    /** An explosion; the server's level does the work (breaking blocks, hurting entities), a client's does nothing. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
    }

    public enum ExplosionInteraction {
        NONE, TNT
    }

    /** The first y above the column's highest block that blocks motion or holds a fluid; the bottom when there is none. */
    public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and every type uses this one rule, whereas Minecraft keeps
        // a different rule for each type.
        for (int y = getMaxY(); y >= getMinY(); y--) {
            BlockState state = getBlockState(new BlockPos(x, y, z));
            if (state.blocksMotion() || state.liquid()) {
                return y + 1;
            }
        }
        return getMinY();
    }
}
