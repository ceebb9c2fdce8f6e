package com.belrivia.mod;

import com.belrivia.mod.client.ClientEventHandler;
import com.belrivia.mod.config.ChainConfig;
import com.belrivia.mod.events.ServerEventHandler;
import com.belrivia.mod.network.NetworkHandler;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Main entry point for the Chained Together mod.
 *
 * This class is annotated with {@link Mod} so that NeoForge loads it
 * automatically at startup.
 *
 * Event bus registration happens directly in the constructor.
 */
@Mod(BelriViaMod.MOD_ID)
public class BelriViaMod
{
    public static final String MOD_ID = "belrivia";

    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    /**
     * Constructor receives the mod event bus provided by the mod loader.
     */
    public BelriViaMod(IEventBus modEventBus) {

        // ── Mod bus listeners (lifecycle events) ─────────────────────────
        modEventBus.addListener(this::commonSetup);

        // ── Configuration ────────────────────────────────────────────────
        ChainConfig.init();

        // ── Network ──────────────────────────────────────────────────────
        // Payload/packet channels must be registered on the mod bus.
        NetworkHandler.register(modEventBus);

        // ── Forge bus listeners (gameplay events) ────────────────────────
        NeoForge.EVENT_BUS.register(ServerEventHandler.class);

        // Client-only subscribers — guarded so the server JVM never loads
        // client classes.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            // Key mappings are registered through a mod-bus event, so this listener goes on the
            // mod bus rather than the game bus.
            modEventBus.addListener(ClientEventHandler::onRegisterKeyMappings);
            // Registering the class rather than an instance subscribes only its static
            // @SubscribeEvent methods.
            NeoForge.EVENT_BUS.register(ClientEventHandler.class);
        }

        // Reaching this line means every registration above ran without throwing.
        LOGGER.info("[BelriVia] Mod initialised successfully.");
    }

    // ─────────────────────────────────────────────────────────────────────
    //  Common setup — runs on both sides.
    // ─────────────────────────────────────────────────────────────────────
    private void commonSetup(final FMLCommonSetupEvent event) {
    }
}
