// Stand-in for NeoForge's ClientPlayerNetworkEvent (not served here).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {

    /** The client is leaving the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
