// Stand-in for NeoForge's RegisterPayloadHandlersEvent (not served here), posted on the mod bus.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    /** Client and server are one JVM here, so there is no version to negotiate. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
