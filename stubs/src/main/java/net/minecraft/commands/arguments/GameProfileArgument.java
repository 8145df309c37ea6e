// Stand-in for Minecraft's GameProfileArgument: a player name, resolved to the online player's profile when the command runs.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

public final class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    private GameProfileArgument() {
    }

    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<NameAndId> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Result.class).getNames(context.getSource());
    }

    @Override
    public Result parse(StringReader reader) {
        // Only a bare unquoted name is read in this stub, and only an online player resolves;
        // Minecraft's argument also accepts entity selectors such as @a.
        String name = reader.readUnquotedString();
        return source -> {
            ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(name);
            if (player == null) {
                throw new CommandSyntaxException("Unknown player");
            }
            return List.of(new NameAndId(player.getGameProfile()));
        };
    }

    @FunctionalInterface
    public interface Result {
        Collection<NameAndId> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }
}
