// Stand-in for FML's FMLClientSetupEvent, with just the members the mod calls, so it builds and runs outside the game.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
}
