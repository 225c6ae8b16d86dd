// Stand-in for NeoForge's RenderFrameEvent, with just the members the mod calls, so it builds and runs outside the game.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderFrameEvent extends Event {
    public static class Post extends RenderFrameEvent {
    }
}
