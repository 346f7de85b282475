/*
 * Works out who or what caused the current world change. Server code registers its thread once
 * with setServerThread; push/pop and enterEntity/leaveEntity then keep two stacks of 48 slots, one
 * of explicit causes and one of entities being ticked, and ignore calls from other threads.
 * current() prefers the innermost explicit cause and otherwise resolves the innermost ticking
 * entity through ofEntity. ofEntity checks, in order, players, causes saved with rememberEntity,
 * IV builders, riders and owners. reset() clears all of this along with the StorageHooks and
 * ExplosionCauses state.
 */
package com.milatix.worldlog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Tracks what is causing the current world mutation: an explicit scope
 * stack, then the entity whose tick is in progress.
 */
public final class CauseTracker {

    private CauseTracker() {}

    /**
     * Volatile so that other threads calling onServerThread see the registered thread; until it is
     * set, onServerThread is false everywhere and every stack call does nothing.
     */
    private static volatile Thread serverThread;

    public static void setServerThread(Thread thread) {
        serverThread = thread;
    }

    /** Are we on the server thread right now? Scopes and ticks are only tracked there. */
    public static boolean onServerThread() {
        return Thread.currentThread() == serverThread;
    }

    private static final int MAX_DEPTH = 48;
    private static final Cause[] SCOPES = new Cause[MAX_DEPTH];
    /**
     * Keeps counting past MAX_DEPTH so that pushes and pops stay balanced: after 50 pushes depth
     * is 50 and only slots 0 to 47 hold values, and the first two pops then only bring the count
     * back to 48.
     */
    private static int depth;

    private static final Entity[] TICKING = new Entity[MAX_DEPTH];
    private static int tickingDepth;

    /** Oldest entries are dropped once it holds more than 20,000. */
    private static final Map<UUID, Cause> ENTITY_CAUSES =
            new LinkedHashMap<>(256, 0.75f, false) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<UUID, Cause> eldest) {
                    // Runs after each put, so the map never holds more than 20,000 causes; the
                    // 20,001st insert evicts one.
                    return size() > 20_000;
                }
            };

    /**
     * Not limited to the server thread and not stacked: each call replaces the previous position.
     */
    private static BlockPos interaction;

    public static void push(Cause cause) {
        if (!onServerThread()) return;
        if (depth < MAX_DEPTH) SCOPES[depth] = cause;
        depth++;
    }

    public static void pop() {
        // A pop with nothing pushed is ignored, so the depth never goes negative.
        if (!onServerThread() || depth == 0) return;
        depth--;
        // Levels past the array were only counted, never stored, so there is nothing to clear for
        // them.
        if (depth < MAX_DEPTH) SCOPES[depth] = null;
    }

    /** Last clicked block position. */
    public static void setInteraction(BlockPos pos) {
        interaction = pos;
    }

    public static BlockPos interaction() {
        return interaction;
    }

    /** Mark the entity whose tick is in progress. */
    public static void enterEntity(Entity entity) {
        if (!onServerThread()) return;
        if (tickingDepth < MAX_DEPTH) TICKING[tickingDepth] = entity;
        tickingDepth++;
        // Every tick entry of an IV builder also goes to IvCompat, even when the tick stack is
        // full.
        if (IvProbe.isBuilder(entity)) IvCompat.track(entity);
    }

    public static void leaveEntity() {
        if (!onServerThread() || tickingDepth == 0) return;
        tickingDepth--;
        if (tickingDepth < MAX_DEPTH) TICKING[tickingDepth] = null;
    }

    /**
     * Clears everything regardless of thread and sets both counters to zero, dropping any
     * unmatched push or enterEntity.
     */
    public static void reset() {
        Arrays.fill(SCOPES, null);
        Arrays.fill(TICKING, null);
        depth = 0;
        tickingDepth = 0;
        interaction = null;
        StorageHooks.resetOp();
        ExplosionCauses.reset();
    }

    public static Cause scoped() {
        // Searches from the innermost stored level outward and skips nulls, so push(null) exposes
        // the enclosing scope; once the depth passes 48, slot 47 is the innermost that can be
        // seen.
        for (int i = Math.min(depth, MAX_DEPTH) - 1; i >= 0; i--) {
            if (SCOPES[i] != null) return SCOPES[i];
        }
        return null;
    }

    public static Entity tickingEntity() {
        // Unlike scoped(), only the top stored slot is read, and a null in it is not skipped.
        int i = Math.min(tickingDepth, MAX_DEPTH) - 1;
        return i >= 0 ? TICKING[i] : null;
    }

    /** Explicit scope first, then the entity tick in progress. */
    public static Cause current() {
        Cause scoped = scoped();
        if (scoped != null) return scoped;
        Entity ticking = tickingEntity();
        // The ticking entity is resolved again on every call, so saved causes and ownership are
        // always read as they are now.
        return ticking != null ? ofEntity(ticking) : null;
    }

    public static void rememberEntity(Entity entity, Cause cause) {
        // A null cause is not stored, so it cannot replace a cause already saved for that entity.
        if (cause != null) ENTITY_CAUSES.put(entity.m_20148_(), cause);
    }

    public static Cause rememberedFor(Entity entity) {
        return ENTITY_CAUSES.get(entity.m_20148_());
    }

    public static String typeId(Entity entity) {
        // String.valueOf gives the text "null" when the registry has no key for the type.
        return String.valueOf(
                BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
    }

    /** Attribute an arbitrary entity involved in a mutation. */
    public static Cause ofEntity(Entity entity) {
        return ofEntity(entity, 0);
    }

    /** Follows riders and owners, at most four steps deep. */
    private static Cause ofEntity(Entity entity, int hops) {
        if (entity instanceof Player player) {
            // A player is always blamed directly with an empty via, and the map of saved causes is
            // not checked.
            return Actors.playerCause(player, "");
        }

        // A saved cause takes priority over riders, owners and the entity itself.
        Cause remembered = ENTITY_CAUSES.get(entity.m_20148_());
        if (remembered != null) return remembered;
        if (IvProbe.isBuilder(entity)) {
            Cause iv = IvCompat.cause(entity);
            if (iv != null) return iv;
        }

        // After four owner hops the chain stops and the entity itself is blamed, so ownership
        // cycles cannot recurse forever.
        if (hops < 4) {
            // A riding player wins over an owner, so a ridden mount is blamed on its rider with
            // via "vehicle:" plus the entity label.
            Player rider = riderOf(entity, 0);
            if (rider != null) {
                return Actors.playerCause(rider, "vehicle:" + Describe.entity(entity));
            }
            Entity owner = null;
            String via = "";
            if (entity instanceof PrimedTnt tnt) {
                owner = tnt.m_19749_();
                via = "tnt";
            } else if (entity instanceof Projectile projectile) {
                owner = projectile.m_19749_();
                via = "projectile:" + Describe.entity(entity);
            } else if (entity instanceof OwnableEntity ownable) {
                owner = ownable.m_269323_();
                via = "pet";
            }
            if (owner != null) {
                Cause behind = ofEntity(owner, hops + 1);
                // The via nearest the player is kept. For a projectile whose owner is a pet owned
                // by player P, P gets via "", the pet level sets "pet", and the projectile level
                // keeps "pet" because that via is no longer empty.
                return behind.via().isEmpty() ? behind.withVia(via) : behind;
            }
        }

        // Reached when no owner was found or the hop limit ran out: TNT is then blamed on the
        // system actor "tnt".
        if (entity instanceof PrimedTnt) return new Cause(Actors.systemKey("tnt"), "tnt");

        // Blames the entity itself; non-living entities are marked with via "entity", living ones
        // with an empty via.
        return new Cause(Actors.entityKey(entity), entity instanceof LivingEntity ? "" : "entity");
    }

    /**
     * Checks direct passengers first, then recurses with levels 1 and 2, so passengers up to three
     * tiers deep are searched, breadth first within each entity.
     */
    private static Player riderOf(Entity entity, int passengerLevel) {
        List<Entity> passengers = entity.m_20197_();
        if (passengers.isEmpty()) return null;
        for (Entity p : passengers) {
            if (p instanceof Player rider) return rider;
        }
        if (passengerLevel < 2) {
            for (Entity p : passengers) {
                Player deeper = riderOf(p, passengerLevel + 1);
                if (deeper != null) return deeper;
            }
        }
        return null;
    }

}
