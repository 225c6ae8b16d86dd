package com.obtarix.complexclient;

import com.obtarix.complexclient.core.ComplexCore;
import com.obtarix.complexclient.core.network.data.PacketProcessor;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The mod's entry point: registers the payload channel and sets up ComplexCore at client setup.
 */
@Mod("complexclient")
public class ComplexClient {
    public ComplexClient(IEventBus modBus) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, PacketProcessor::registerPackets);
        modBus.addListener(FMLClientSetupEvent.class, event -> ComplexCore.get().onInitialize());
    }
}
