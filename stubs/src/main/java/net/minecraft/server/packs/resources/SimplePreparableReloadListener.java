// Stand-in for the game's SimplePreparableReloadListener: prepare off the main thread, then apply.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {

    @Override
    public final void reload(ResourceManager manager, Executor backgroundExecutor) {
        // Blocks on join here, while the game's listener chains apply as a future instead.
        T prepared = CompletableFuture.supplyAsync(() -> prepare(manager, ProfilerFiller.EMPTY), backgroundExecutor).join();
        apply(prepared, manager, ProfilerFiller.EMPTY);
    }

    protected abstract T prepare(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager manager, ProfilerFiller profiler);
}
