// The stand-in host's vanilla commands: give, setblock, fill, tp, gamemode, kill, summon, gamerule keepInventory, op, deop.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.TagValueInput;

final class VanillaCommands {
    private VanillaCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> d) {
        // Unlike vanilla /give, there is no target argument: the stack always goes to the
        // executing player, and the item is a bare id word with no component data.
        d.register(Commands.literal("give").requires(Commands.hasPermission(2))
                .then(Commands.argument("item", StringArgumentType.word())
                        .executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        // Coordinates are plain integers, so vanilla's relative ~ and ^ forms are not accepted,
        // and there are no block-state properties or replace, destroy and keep modes.
        d.register(Commands.literal("setblock").requires(Commands.hasPermission(2))
                .then(xyz("", Commands.argument("block", StringArgumentType.word()).executes(c -> fill(c, pos(c, ""), pos(c, ""))))));
        // Unlike vanilla /fill, no cap is put on the volume, so any box between the two corners is
        // walked in full.
        d.register(Commands.literal("fill").requires(Commands.hasPermission(2))
                .then(xyz("1", xyz("2", Commands.argument("block", StringArgumentType.word()).executes(c -> fill(c, pos(c, "1"), pos(c, "2")))))));
        d.register(Commands.literal("tp").requires(Commands.hasPermission(2))
                .then(Commands.argument("x", DoubleArgumentType.doubleArg()).then(Commands.argument("y", DoubleArgumentType.doubleArg())
                        .then(Commands.argument("z", DoubleArgumentType.doubleArg()).executes(c -> {
                            c.getSource().getPlayerOrException().teleportTo(DoubleArgumentType.getDouble(c, "x"), DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z"));
                            return 1;
                        })))));
        d.register(Commands.literal("gamemode").requires(Commands.hasPermission(2))
                .then(Commands.argument("mode", StringArgumentType.word()).executes(c -> {
                    GameType mode = GameType.byName(StringArgumentType.getString(c, "mode"));
                    if (mode == null) {
                        throw new CommandSyntaxException("Unknown game mode");
                    }
                    c.getSource().getPlayerOrException().setGameMode(mode);
                    c.getSource().sendSuccess(() -> Component.literal("Set own game mode to " + mode.getName()), true);
                    return 1;
                })));
        d.register(Commands.literal("kill").requires(Commands.hasPermission(2)).executes(c -> {
            ServerPlayer player = c.getSource().getPlayerOrException();
            player.kill(player.level());
            return 1;
        }));
        // Vanilla makes the position optional; here x, y and z are required before the optional
        // SNBT.
        d.register(Commands.literal("summon").requires(Commands.hasPermission(2))
                .then(Commands.argument("entity", StringArgumentType.word()).then(Commands.argument("x", DoubleArgumentType.doubleArg())
                        .then(Commands.argument("y", DoubleArgumentType.doubleArg()).then(Commands.argument("z", DoubleArgumentType.doubleArg()).executes(c -> summon(c, null))
                                .then(Commands.argument("nbt", TagParser::parseCompoundAsArgument).executes(c -> summon(c, c.getArgument("nbt", CompoundTag.class)))))))));
        // Only keepInventory can be set, unlike vanilla /gamerule, which covers every rule and can
        // also query one.
        d.register(Commands.literal("gamerule").requires(Commands.hasPermission(2))
                .then(Commands.literal("keepInventory").then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    c.getSource().getServer().getGameRules().set(GameRules.KEEP_INVENTORY, BoolArgumentType.getBool(c, "value"), c.getSource().getServer());
                    return 1;
                }))));
        // Vanilla /op and /deop name target players; here they take none and set the executor's
        // own permission level, to 4 or to 0.
        d.register(Commands.literal("op").requires(Commands.hasPermission(3)).executes(c -> op(c, 4)));
        d.register(Commands.literal("deop").requires(Commands.hasPermission(3)).executes(c -> op(c, 0)));
        // Of vanilla /execute, only the in … run tp form exists.
        d.register(Commands.literal("execute").requires(Commands.hasPermission(2)).then(Commands.literal("in").then(Commands.argument("dimension", StringArgumentType.word())
                .then(Commands.literal("run").then(Commands.literal("tp").then(Commands.argument("x", DoubleArgumentType.doubleArg())
                        .then(Commands.argument("y", DoubleArgumentType.doubleArg()).then(Commands.argument("z", DoubleArgumentType.doubleArg()).executes(VanillaCommands::tpIn)))))))));
    }

    private static com.mojang.brigadier.builder.RequiredArgumentBuilder<CommandSourceStack, Integer> xyz(String suffix, com.mojang.brigadier.builder.ArgumentBuilder<CommandSourceStack, ?> then) {
        return Commands.argument("x" + suffix, IntegerArgumentType.integer()).then(Commands.argument("y" + suffix, IntegerArgumentType.integer())
                .then(Commands.argument("z" + suffix, IntegerArgumentType.integer()).then(then)));
    }

    private static BlockPos pos(CommandContext<CommandSourceStack> c, String suffix) {
        return new BlockPos(IntegerArgumentType.getInteger(c, "x" + suffix), IntegerArgumentType.getInteger(c, "y" + suffix), IntegerArgumentType.getInteger(c, "z" + suffix));
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        ItemStack stack = new ItemStack(Console.item(StringArgumentType.getString(c, "item")), count);
        String name = stack.getHoverName().getString();
        player.getInventory().placeItemBackInInventory(stack);
        c.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + name + "] to " + player.getPlainTextName()), true);
        return 1;
    }

    private static int fill(CommandContext<CommandSourceStack> c, BlockPos from, BlockPos to) throws CommandSyntaxException {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(StringArgumentType.getString(c, "block")));
        if (block == null) {
            throw new CommandSyntaxException("Unknown block");
        }
        int n = 0;
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            if (c.getSource().getLevel().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL)) {
                n++;
            }
        }
        int changed = n;
        c.getSource().sendSuccess(() -> Component.literal("Changed " + changed + " block(s)"), true);
        return n;
    }

    /** The entity loads the given data (SNBT, e.g. a villager's {Offers:[…]}) before it is placed. */
    private static int summon(CommandContext<CommandSourceStack> c, CompoundTag nbt) throws CommandSyntaxException {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(StringArgumentType.getString(c, "entity")));
        Entity entity = type == null ? null : type.create(c.getSource().getLevel(), EntitySpawnReason.COMMAND);
        if (entity == null) {
            throw new CommandSyntaxException("Unable to summon entity");
        }
        if (nbt != null) {
            entity.load(TagValueInput.create(ProblemReporter.DISCARDING, c.getSource().getServer().registryAccess(), nbt));
        }
        entity.snapTo(DoubleArgumentType.getDouble(c, "x"), DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z"), 0, 0);
        c.getSource().getLevel().addFreshEntity(entity);
        c.getSource().sendSuccess(() -> Component.literal("Summoned new " + entity.getName().getString() + " (id " + entity.getId() + ")"), true);
        return 1;
    }

    private static int op(CommandContext<CommandSourceStack> c, int level) throws CommandSyntaxException {
        c.getSource().getPlayerOrException().setPermissionLevel(level);
        return 1;
    }

    /** `/execute in <dimension> run tp <x y z>`: the one form of execute the console needs, a teleport into another dimension. */
    private static int tpIn(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        net.minecraft.server.level.ServerLevel level = c.getSource().getServer().getLevel(net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.DIMENSION, Identifier.parse(StringArgumentType.getString(c, "dimension"))));
        if (level == null) {
            throw new CommandSyntaxException("Unknown dimension");
        }
        ServerPlayer player = c.getSource().getPlayerOrException();
        player.teleportTo(level, DoubleArgumentType.getDouble(c, "x"), DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z"), java.util.Set.of(), player.getYRot(), player.getXRot(), true);
        return 1;
    }
}
