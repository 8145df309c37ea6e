// The stand-in host's world save: changed blocks, block entities, entities and saved data of each dimension.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

/**
 * Unlike Minecraft, which writes chunks into region files beside level.dat, this keeps one NBT
 * file per dimension under levels/, holding only the blocks changed in that level, its block
 * entities, and its entities other than players, removed entities and passengers, and then has the
 * level's saved data written.
 */
final class WorldSave {
    private WorldSave() {
    }

    private static Path file(MinecraftServer server, ServerLevel level) {
        return server.getWorldPath().resolve("levels").resolve(level.dimension().identifier().getPath() + ".dat");
    }

    static void save(MinecraftServer server) {
        try {
            for (ServerLevel level : server.getAllLevels()) {
                CompoundTag root = new CompoundTag();
                root.putInt("time", server.getTickCount());
                ListTag blocks = new ListTag();
                for (Map.Entry<BlockPos, BlockState> e : level.changedBlocks().entrySet()) {
                    CompoundTag b = new CompoundTag();
                    b.putInt("x", e.getKey().getX());
                    b.putInt("y", e.getKey().getY());
                    b.putInt("z", e.getKey().getZ());
                    b.putString("block", BuiltInRegistries.BLOCK.getKey(e.getValue().getBlock()).toString());
                    blocks.add(b);
                }
                root.put("blocks", blocks);
                ListTag blockEntities = new ListTag();
                for (BlockEntity be : level.blockEntities().values()) {
                    blockEntities.add(be.saveWithFullMetadata(server.registryAccess()));
                }
                root.put("block_entities", blockEntities);
                ListTag entities = new ListTag();
                for (Entity entity : level.getAllEntities()) {
                    if (!(entity instanceof ServerPlayer) && !entity.isRemoved() && !entity.isPassenger()) {
                        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, server.registryAccess());
                        entity.save(out);
                        entities.add(out.buildResult());
                    }
                }
                root.put("entities", entities);
                NbtIo.write(root, file(server, level));
                level.getDataStorage().saveAndJoin();
            }
        } catch (IOException e) {
            throw Host.unchecked(e);
        }
    }

    static void load(MinecraftServer server) {
        try {
            for (ServerLevel level : server.getAllLevels()) {
                Path file = file(server, level);
                if (!Files.exists(file)) {
                    continue;
                }
                CompoundTag root = NbtIo.read(file);
                // The tick count is taken from each dimension's file in turn, so the last file
                // read sets it; Minecraft keeps game time in level.dat instead.
                server.setTickCount(root.getIntOr("time", 0));
                for (Tag t : root.getList("blocks").orElseThrow()) {
                    CompoundTag b = (CompoundTag) t;
                    Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(b.getStringOr("block", "minecraft:air")));
                    level.changedBlocks().put(new BlockPos(b.getIntOr("x", 0), b.getIntOr("y", 0), b.getIntOr("z", 0)), block.defaultBlockState());
                }
                for (Tag t : root.getList("block_entities").orElseThrow()) {
                    CompoundTag b = (CompoundTag) t;
                    BlockPos pos = new BlockPos(b.getIntOr("x", 0), b.getIntOr("y", 0), b.getIntOr("z", 0));
                    var type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(Identifier.parse(b.getStringOr("id", "")));
                    if (type != null) {
                        BlockEntity be = type.create(pos, level.getBlockState(pos));
                        be.loadWithComponents(b, server.registryAccess());
                        level.setBlockEntity(be);
                    }
                }
                for (Tag t : root.getList("entities").orElseThrow()) {
                    CompoundTag e = (CompoundTag) t;
                    EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(e.getStringOr("id", "")));
                    Entity entity = type == null ? null : type.create(level, EntitySpawnReason.LOAD);
                    if (entity != null) {
                        entity.load(TagValueInput.create(ProblemReporter.DISCARDING, server.registryAccess(), e));
                        level.addFreshEntity(entity);
                    }
                }
            }
        } catch (IOException e) {
            throw Host.unchecked(e);
        }
    }
}
