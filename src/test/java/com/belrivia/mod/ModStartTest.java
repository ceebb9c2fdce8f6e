/*
 * Checks that starting a world in the ChainWorld way wires up the mod. The status command answers,
 * the pull-rope key mapping exists, a chain change reaches the client's data, a frame draws it,
 * and the start-up message is in the log file.
 */
package com.belrivia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belrivia.mod.client.ClientChainData;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ModStartTest extends ChainWorld {

    @Test
    void startRegistersCommandsPayloadsKeyAndListeners() throws Exception {
        assertEquals("Chained Together status: 0 group(s), 0 chained player(s).",
                type(null, "/chain status").successes.get(0));
        assertTrue(client.keyMappings.stream().anyMatch(key -> key.getName().equals("key.belrivia.pull_rope")));

        // The sync payload reaches the client's handler; the client's render listener draws it.
        type(null, "/chain add Alice Bob");
        assertEquals(1, ClientChainData.getGroups().size());
        client.renderFrame();
        // One buffer after one frame shows that the client's render listener drew the link that
        // was just synced.
        assertEquals(1, client.renderBuffers().bufferSource().buffers.size());

        // The log path is relative to the working directory, so the test expects to run from the
        // project root.
        assertTrue(Files.readString(Path.of("logs/latest.log")).contains("Mod initialised"));
    }
}
