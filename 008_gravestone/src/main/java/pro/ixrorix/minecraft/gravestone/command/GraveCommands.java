/*
 * Registers the /grave command tree and answers it from the saved grave registry. The locate and
 * list branches each have a bare form and a player-argument form. The bare form reads the caller's
 * own graves and needs a player as the source. The player-argument form needs gamemaster
 * permission and reads another owner's graves. Both forms funnel into showLatest or showList,
 * which share the empty-result failure message and return the number that Brigadier reports as the
 * command result.
 */
package pro.ixrorix.minecraft.gravestone.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

import org.jetbrains.annotations.NotNull;

import pro.ixrorix.minecraft.gravestone.data.GraveRecord;
import pro.ixrorix.minecraft.gravestone.data.GraveRegistry;
import pro.ixrorix.minecraft.gravestone.message.GraveMessages;

public final class GraveCommands
{
    private GraveCommands()
    {
    }

    public static void register(@NotNull final CommandDispatcher<CommandSourceStack> dispatcher)
    {
        // The permission check sits only on the argument nodes, so anyone may run the bare
        // subcommands on their own graves.
        dispatcher.register(Commands.literal("grave")
                .then(Commands.literal("locate")
                        .executes(context -> locateOwn(context.getSource()))
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(context -> locateOther(context.getSource(), GameProfileArgument.getGameProfiles(context, "player")))))
                .then(Commands.literal("list")
                        .executes(context -> listOwn(context.getSource()))
                        .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(context -> listOther(context.getSource(), GameProfileArgument.getGameProfiles(context, "player")))))
        );
    }

    /**
     * getPlayerOrException throws a CommandSyntaxException when the source is not a player, such
     * as the server console, and Brigadier reports that as a command error.
     */
    private static int locateOwn(@NotNull final CommandSourceStack source) throws CommandSyntaxException
    {
        final ServerPlayer player = source.getPlayerOrException();
        return showLatest(source, player.getUUID(), player.getName().getString(), false);
    }

    private static int listOwn(@NotNull final CommandSourceStack source) throws CommandSyntaxException
    {
        final ServerPlayer player = source.getPlayerOrException();
        return showList(source, player.getUUID(), player.getName().getString(), false);
    }

    private static int locateOther(@NotNull final CommandSourceStack source, @NotNull final Collection<NameAndId> profiles)
    {
        // Only the first resolved profile is used; any further matches from a selector are
        // ignored.
        final NameAndId profile = profiles.iterator().next();
        return showLatest(source, profile.id(), profile.name(), true);
    }

    private static int listOther(@NotNull final CommandSourceStack source, @NotNull final Collection<NameAndId> profiles)
    {
        final NameAndId profile = profiles.iterator().next();
        return showList(source, profile.id(), profile.name(), true);
    }

    /**
     * findByOwner returns graves newest first, so the first element is the most recent grave.
     * Returns 0 when the owner has none and 1 otherwise. The message carries the owner, clickable
     * coordinates, dimension id, age, item count and the distance from the caller.
     */
    private static int showLatest(@NotNull final CommandSourceStack source, @NotNull final UUID ownerUuid, @NotNull final String ownerName, final boolean showOwner)
    {
        final List<GraveRecord> graves = GraveRegistry.get(source.getLevel()).findByOwner(ownerUuid);
        if (graves.isEmpty())
        {
            sendNoGraves(source, ownerName, showOwner);
            return 0;
        }

        final GraveRecord grave = graves.getFirst();
        final Component message = Component.translatable(
                showOwner ? "command.ixrorix_gravestone.locate.other" : "command.ixrorix_gravestone.locate.self",
                ownerName,
                GraveMessages.clickableCoordinates(grave),
                grave.dimension().toString(),
                GraveMessages.age(grave.createdAtEpochMillis()),
                grave.itemCount(),
                distance(source, grave)).withStyle(ChatFormatting.GOLD);
        // The false flag keeps the reply from being broadcast to other operators.
        source.sendSuccess(() -> message, false);
        return 1;
    }

    /**
     * Sends a header with the total, then one line per grave numbered from 1 in newest-first
     * order. Returns the grave count, or 0 with a failure message when there are none.
     */
    private static int showList(@NotNull final CommandSourceStack source, @NotNull final UUID ownerUuid, @NotNull final String ownerName, final boolean showOwner)
    {
        final List<GraveRecord> graves = GraveRegistry.get(source.getLevel()).findByOwner(ownerUuid);
        if (graves.isEmpty())
        {
            sendNoGraves(source, ownerName, showOwner);
            return 0;
        }

        final Component header = Component.translatable(
                showOwner ? "command.ixrorix_gravestone.list.header.other" : "command.ixrorix_gravestone.list.header.self",
                ownerName,
                graves.size()).withStyle(ChatFormatting.GOLD);
        source.sendSuccess(() -> header, false);

        for (int index = 0; index < graves.size(); index++)
        {
            final GraveRecord grave = graves.get(index);
            final Component entry = Component.translatable(
                    "command.ixrorix_gravestone.list.entry",
                    index + 1,
                    GraveMessages.clickableCoordinates(grave),
                    grave.dimension().toString(),
                    GraveMessages.age(grave.createdAtEpochMillis()),
                    grave.itemCount()).withStyle(ChatFormatting.GRAY);
            source.sendSuccess(() -> entry, false);
        }

        return graves.size();
    }

    private static void sendNoGraves(@NotNull final CommandSourceStack source, @NotNull final String ownerName, final boolean showOwner)
    {
        source.sendFailure(Component.translatable(
                showOwner ? "command.ixrorix_gravestone.none.other" : "command.ixrorix_gravestone.none.self",
                ownerName));
    }

    @NotNull
    private static Component distance(@NotNull final CommandSourceStack source, @NotNull final GraveRecord grave)
    {
        // A grave in another dimension gets a fixed text instead of a number, because coordinates
        // from different dimensions cannot be compared.
        if (!source.getLevel().dimension().identifier().equals(grave.dimension()))
        {
            return Component.translatable("command.ixrorix_gravestone.distance.other_dimension");
        }

        final double deltaX = source.getPosition().x() - grave.position().getX();
        final double deltaY = source.getPosition().y() - grave.position().getY();
        final double deltaZ = source.getPosition().z() - grave.position().getZ();
        final long blocks = Math.round(Math.sqrt((deltaX * deltaX) + (deltaY * deltaY) + (deltaZ * deltaZ)));
        return Component.translatable("command.ixrorix_gravestone.distance.blocks", blocks);
    }
}
