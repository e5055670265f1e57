/*
 * Hooks the name generator manager into the client's resource reload cycle on the mod bus, so
 * generator data loads together with client resources.
 */
package org.soldanex.name_forging.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.soldanex.name_forging.NameForging;
import org.soldanex.name_forging.data.NameGeneratorManager;

/**
 * Client-side wiring: registers the name-generator reload listener.
 */
@EventBusSubscriber(modid = NameForging.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class NameForgingClient {

    private NameForgingClient() {
    }

    @SubscribeEvent
    static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // Registration has to happen inside this event; the listener then runs on each later
        // client resource reload.
        event.registerReloadListener(NameGeneratorManager.INSTANCE);
    }
}
