/*
 * Runs a server script in which an operator sends /shops and an oak shelf facing south is placed
 * and looked at. It then checks the chat echo, the shelf's stored shop mode NONE, the three config
 * files and the JSON save that the run leaves behind.
 */
package me.andy.shopshelves;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartStopTest {
    @Test
    void startCopiesConfigsAppliesMixinsAndSavesOnStop() {
        ServerRun server = new ServerRun();
        String out = server.run("join Alex", "op Alex", "Alex: /shops", "setblock 0 64 2 minecraft:oak_shelf south", "look 0 64 2");
        assertTrue(out.contains("[Alex] /shops reload"), out);
        assertTrue(out.contains("ShopShelves_ShopMode:\"NONE\""), out);
        assertTrue(server.file("config/shopshelves/config.yml").contains("default_player_shelf_limit: 2"));
        assertTrue(server.file("config/shopshelves/messages.yml").contains("buy_display_format"));
        assertTrue(server.file("config/shopshelves/pricing.yml").contains("minecraft:iron_ingot"));
        assertTrue(server.file("world/data/shopshelves.json").startsWith("{"));

        // A second run on the same ServerRun must still find the shelf facing south and print no
        // ERROR line.
        String again = server.run("look 0 64 2");
        assertTrue(again.contains("minecraft:oak_shelf[facing=south"), again);
        assertFalse(again.contains("ERROR"), again);
    }
}
