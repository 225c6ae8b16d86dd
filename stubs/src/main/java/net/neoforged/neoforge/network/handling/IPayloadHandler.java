// Stand-in for NeoForge's IPayloadHandler, with just the members the mod calls, so it builds and runs outside the game.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
