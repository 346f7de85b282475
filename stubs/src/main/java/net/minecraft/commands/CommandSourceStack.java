// Stand-in (stubs/) for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command, where, with which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permissionLevel, String textName,
            Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.worldPosition = pos;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(source, worldPosition, this.level, level, textName, displayName, server, entity);
    }

    public CommandSourceStack withEntity(Entity e) {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, e.m_7755_().getString(), e.m_7755_(),
                server, e);
    }

    /** getEntity (null for the console) */
    public Entity m_81373_() {
        return entity;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getPosition */
    public Vec3 m_81371_() {
        return worldPosition;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public boolean hasPermission(int level) {
        return m_6761_(level);
    }

    /** getPlayer (null when not a player) */
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer p ? p : null;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    public String getTextName() {
        return textName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public CommandSource getSource() {
        return source;
    }

    /** sendFailure: the message in red. */
    public void m_81352_(Component message) {
        if (source.acceptsFailure()) {
            source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
        }
    }

    public void sendFailure(Component message) {
        m_81352_(message);
    }

    /** sendSuccess(message, allowLogging): logged ones are echoed to other operators too. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        boolean tell = source.acceptsSuccess();
        if (!tell && !allowLogging) return;
        Component c = message.get();
        if (tell) source.m_213846_(c);
        if (allowLogging) {
            Component note = Component.m_237113_("[" + textName + ": " + c.getString() + "]")
                    .m_130940_(ChatFormatting.GRAY).m_130940_(ChatFormatting.ITALIC);
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                if (p != source && server.m_6846_().m_11303_(p.m_36316_())) p.m_213846_(note);
            }
            if (source != server) server.m_213846_(note);
        }
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        m_288197_(message, allowLogging);
    }
}
