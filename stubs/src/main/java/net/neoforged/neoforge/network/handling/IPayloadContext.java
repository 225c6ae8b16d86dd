// Stand-in for NeoForge's IPayloadContext, with just the members the mod calls, so it builds and runs outside the game.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
    void enqueueWork(Runnable task);
}
