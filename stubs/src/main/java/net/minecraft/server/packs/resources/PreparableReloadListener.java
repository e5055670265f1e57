// Stand-in for the game's PreparableReloadListener: a part that reloads with the resources.
package net.minecraft.server.packs.resources;

import java.util.concurrent.Executor;

public interface PreparableReloadListener {

    /** Prepares on the background executor, then applies on the calling (main) thread. */
    void reload(ResourceManager manager, Executor backgroundExecutor);
}
