// Stand-in for NeoForge's ServerTickEvent (not served here).
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {

    /** Posted at the end of each server tick. */
    public static class Post extends ServerTickEvent {
    }
}
