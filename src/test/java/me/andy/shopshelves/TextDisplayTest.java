/*
 * Drives scripted server runs and checks which text displays each shelf look shows, and which
 * display UUIDs the save and the world keep. Each test feeds ServerRun console, chat and player
 * actions. looks() turns the output into one string per look, in order, and the JSON helpers read
 * the shop save and the world's display list. The tests cover how displays follow items, shop
 * mode, price layout, owner labels, renames and a broken container. They also check that a restart
 * spawns fresh displays and saves their UUIDs, that breaking a shelf drops its displays, that an
 * unchanged shelf keeps them, and that messages.yml and config.yml change the shown text.
 */
package me.andy.shopshelves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TextDisplayTest {
    /**
     * Shared opening of the admin tests: Alex joins, is made operator, runs /shops admin and gets
     * the five diamonds the shelves are stocked with.
     */
    static final String[] ADMIN = {"join Alex", "op Alex", "Alex: /shops admin", "give Alex minecraft:diamond 5"};

    /** Each look's text displays joined by " | "; every display must carry the slowed 200-tick tracker interval. */
    static List<String> looks(String out) {
        List<String> looks = new ArrayList<>();
        // A line starting with "block " opens a new look with empty text, and each later display
        // line is added to the latest look. A display line before any block line makes last equal
        // -1, so the get throws.
        for (String line : out.split("\n")) {
            if (line.startsWith("block ")) looks.add("");
            else if (line.startsWith("display \"")) {
                assertTrue(line.endsWith("\" interval 200"), line);
                // Cuts the 9-character prefix (display and a quote) and the 14-character suffix (a
                // quote, then interval 200), so display "[ Buy ]" interval 200 gives [ Buy ].
                String text = line.substring(9, line.length() - 14);
                int last = looks.size() - 1;
                looks.set(last, looks.get(last).isEmpty() ? text : looks.get(last) + " | " + text);
            }
        }
        return looks;
    }

    /**
     * Puts rest after first, so one run can play ADMIN and then the test's own steps.
     */
    static String[] lines(String[] first, String... rest) {
        List<String> all = new ArrayList<>(List.of(first));
        all.addAll(List.of(rest));
        return all.toArray(String[]::new);
    }

    /**
     * Keeps the order in which level.json lists the displays, and tests compare that order index
     * by index with savedUuids.
     */
    static JsonArray worldDisplays(ServerRun server) {
        return JsonParser.parseString(server.file("world/level.json")).getAsJsonObject().getAsJsonArray("text_displays");
    }

    /** The display UUIDs shopshelves.json keeps per shelf position ("x y z"). */
    static List<String> savedUuids(ServerRun server) {
        List<String> saved = new ArrayList<>();
        // Each entry under minecraft:overworld is a pair: [0] is a position object with x, y and
        // z, and [1] is an array of UUID strings. The numbers print without quotes, so shelf 0 64
        // 2 yields "0 64 2 <uuid>" once per display, shelf by shelf in saved order.
        JsonObject shops = JsonParser.parseString(server.file("world/data/shopshelves.json")).getAsJsonObject().getAsJsonObject("shops");
        for (JsonElement entry : shops.getAsJsonArray("minecraft:overworld")) {
            JsonObject pos = entry.getAsJsonArray().get(0).getAsJsonObject();
            for (JsonElement uuid : entry.getAsJsonArray().get(1).getAsJsonArray())
                saved.add(pos.get("x") + " " + pos.get("y") + " " + pos.get("z") + " " + uuid.getAsString());
        }
        return saved;
    }

    @Test
    void adminShelfDisplaysFollowItemsModeCycleAndPriceLayout() {
        // Diamonds go in the left slot (0.2) and three iron ingots in the right slot (0.8). With
        // slot 5 selected, each sneaking use on the middle cycles the mode: Sell, then ShopShelf,
        // then NONE. The console switch to singleprice comes before the last use.
        String out = new ServerRun().run(lines(ADMIN, "setblock 0 64 2 minecraft:oak_shelf north",
                "use Alex 0 64 2 north 0.2 0.5", "look 0 64 2",
                "give Alex minecraft:iron_ingot 3", "slot Alex 1", "use Alex 0 64 2 north 0.8 0.5", "look 0 64 2",
                "slot Alex 5", "sneak Alex on", "use Alex 0 64 2 north 0.5 0.5", "look 0 64 2",
                "use Alex 0 64 2 north 0.5 0.5", "look 0 64 2",
                "shops mode singleprice", "look 0 64 2",
                "use Alex 0 64 2 north 0.5 0.5", "look 0 64 2"));
        List<String> looks = looks(out);
        assertEquals("[ Buy ] | 5 | $20", looks.get(0), out);
        assertEquals("[ Buy ] | 5 | $20 | 3 | $60", looks.get(1));
        assertTrue(looks.get(2).matches("\\[ Sell \\] \\| 5 \\| \\$\\d+ \\| 3 \\| \\$\\d+"), looks.get(2));
        // In ShopShelf mode each price reads buy/sell for the whole stack: 20/5 for 5 diamonds,
        // 60/18 for 3 ingots.
        assertEquals("[ ShopShelf ] | 5 | 20/5 | 3 | 60/18", looks.get(3));
        // SINGLEPRICE, different items: per slot an amount and its unit price
        assertEquals("[ ShopShelf ] | 5 | 4/1 | 3 | 20/6", looks.get(4));
        assertEquals("", looks.get(5), "a shelf cycled to NONE keeps no display");
    }

    @Test
    void playerShelfShowsOwnerStampedPricesLabelAndIsClearedWhenContainerBreaks() {
        // Bob sneak-uses the chest at 0 64 3 while holding a shelf, and the player shelf then
        // stands at 0 64 2, where every look is taken. Each /shops price command comes before the
        // use that stocks the diamonds.
        String out = new ServerRun().run("join Bob", "op Bob 2", "setblock 0 64 3 minecraft:chest north",
                "give Bob minecraft:oak_shelf 1", "sneak Bob on", "use Bob 0 64 3 north", "sneak Bob off", "look 0 64 2",
                "give Bob minecraft:diamond 4", "Bob: /shops price 10 buy", "use Bob 0 64 2 north 0.2 0.5", "look 0 64 2",
                "give Bob minecraft:diamond 2", "Bob: /shops price 12.6 both 2", "use Bob 0 64 2 north 0.5 0.5", "look 0 64 2",
                "shops mode singleprice", "look 0 64 2",
                "slot Bob 5", "sneak Bob on", "use Bob 0 64 2 north 0.5 0.1", "click Bob 5", "sneak Bob off",
                "Bob: My Shop", "close Bob", "look 0 64 2",
                "break 0 64 3", "look 0 64 2");
        List<String> looks = looks(out);
        assertEquals("[ Bob's Shop ]", looks.get(0), out);
        assertEquals("[ Bob's Shop ] | 4 | $10", looks.get(1));
        // The figures fit 12.6 per 2 diamonds, which is 6.3 each: 4 × 6.3 = 25.2 shows as 25 and 2
        // × 6.3 = 12.6 as 13. The first four diamonds now carry the newer price for both ways too.
        assertEquals("[ Bob's Shop ] | 4 | B:25 S:25 | 2 | B:13 S:13", looks.get(2));
        // SINGLEPRICE, same items: one shared unit-price row, then the amounts
        assertEquals("[ Bob's Shop ] | B:6 S:6 | 4 | 2", looks.get(3));
        // This look follows the sneaking use at 0.5 0.1, the click on slot 5, the chat line and
        // close, and by then the label reads My Shop.
        assertEquals("[ My Shop ] | B:6 S:6 | 4 | 2", looks.get(4));
        // Breaking the linked chest at 0 64 3 leaves the shelf with no display, and its block data
        // must show mode NONE.
        assertEquals("", looks.get(5));
        assertTrue(out.contains("ShopShelves_ShopMode:\"NONE\"}"), out);
    }

    @Test
    void chopStickAndUpdateRebuildAndStartRebuildsFromSave() {
        ServerRun server = new ServerRun();
        // The shelf holds one stack. With slot 1 selected after /shops chopstick, a plain use
        // gives Shop display updated. and a sneaking use sets SELL. The console command shops
        // update must leave the Sell text unchanged.
        String out = server.run(lines(ADMIN, "setblock 0 64 2 minecraft:oak_shelf north", "use Alex 0 64 2 north 0.2 0.5",
                "Alex: /shops chopstick", "slot Alex 1", "use Alex 0 64 2 north 0.5 0.5", "look 0 64 2",
                "sneak Alex on", "use Alex 0 64 2 north 0.5 0.5", "sneak Alex off", "look 0 64 2",
                "shops update", "look 0 64 2"));
        assertTrue(out.contains("[Alex actionbar] Shop display updated."), out);
        assertTrue(out.contains("[Alex actionbar] Shop mode set to: SELL"), out);
        List<String> looks = looks(out);
        assertEquals("[ Buy ] | 5 | $20", looks.get(0));
        assertTrue(looks.get(1).matches("\\[ Sell \\] \\| 5 \\| \\$\\d+"), looks.get(1));
        assertEquals(looks.get(1), looks.get(2));
        List<String> before = savedUuids(server);
        // The three saved UUIDs match the three parts of that look: label, amount and price.
        assertEquals(3, before.size());

        // A second run on the same ServerRun must show only the Sell text, now from the displays
        // rebuilt at start.
        String again = server.run("look 0 64 2");
        assertEquals(List.of(looks.get(1)), looks(again), again);
        List<String> after = savedUuids(server);
        JsonArray inWorld = worldDisplays(server);
        assertEquals(3, inWorld.size(), "no leftover display after the rebuild on start");
        // Saved and world entries are paired by index, so both lists must keep the same order, and
        // every new UUID must differ from all the UUIDs saved before.
        for (int i = 0; i < 3; i++) {
            assertTrue(after.get(i).endsWith(inWorld.get(i).getAsJsonObject().get("uuid").getAsString()));
            assertTrue(!before.contains(after.get(i)), "displays are spawned anew on start");
        }
    }

    @Test
    void breakingShelfRemovesItsDisplaysAndTheirUuids() {
        ServerRun server = new ServerRun();
        // Three shelves with one stack each give nine displays. Breaking 1 64 2 must leave 9 − 3 =
        // 6 in both the save and the world, with none left for that position.
        String out = server.run(lines(ADMIN, "setblock 0 64 2 minecraft:oak_shelf north", "setblock 1 64 2 minecraft:oak_shelf north",
                "setblock 0 65 2 minecraft:oak_shelf north", "use Alex 0 64 2 north 0.2 0.5", "use Alex 1 64 2 north 0.8 0.5",
                "use Alex 0 65 2 north 0.5 0.5", "look 0 64 2", "break 1 64 2", "look 1 64 2"));
        // The look at the broken position is still counted, as an empty string.
        assertEquals(List.of("[ Buy ] | 5 | $20", ""), looks(out), out);
        List<String> saved = savedUuids(server);
        assertEquals(6, saved.size());
        assertTrue(saved.stream().noneMatch(s -> s.startsWith("1 64 2")), saved.toString());
        assertEquals(6, worldDisplays(server).size());
    }

    @Test
    void unchangedShelfKeepsItsDisplaysOnMarkDirty() {
        ServerRun server = new ServerRun();
        // Both shelves hold diamonds in the left slot. Cara gets 100 through eco and buys the
        // stack at 0 64 2.
        String out = server.run(lines(ADMIN, "setblock 0 64 2 minecraft:oak_shelf north", "setblock 2 64 2 minecraft:oak_shelf north",
                "use Alex 0 64 2 north 0.2 0.5", "use Alex 2 64 2 north 0.2 0.5",
                "join Cara", "eco Cara 100", "use Cara 0 64 2 north 0.2 0.5"));
        assertTrue(out.contains("[Cara actionbar] BOUGHT: 5x Diamond for $20.00"), out);
        // the sale marked the shelf dirty; its content is unchanged, so its displays were not respawned after the other shelf's
        JsonArray inWorld = worldDisplays(server);
        List<String> saved = savedUuids(server);
        assertEquals(6, inWorld.size());
        for (int i = 0; i < 3; i++) {
            // A display whose x position starts with 0. sits on shelf 0 64 2 rather than on 2 64
            // 2.
            assertTrue(inWorld.get(i).getAsJsonObject().get("pos").getAsString().startsWith("0."), inWorld.toString());
            String uuid = inWorld.get(i).getAsJsonObject().get("uuid").getAsString();
            assertTrue(saved.contains("0 64 2 " + uuid), saved.toString());
        }
    }

    @Test
    void formatsFromMessagesAndConfigLabelsRoundingAndOutOfOrder() throws IOException {
        ServerRun server = new ServerRun();
        // These files are written before the first run, so the mod reads them when it starts. The
        // & codes must not reach the display text: &aWe sell shows as We sell.
        Files.createDirectories(server.dir.resolve("config/shopshelves"));
        Files.writeString(server.dir.resolve("config/shopshelves/messages.yml"), String.join("\n",
                "buy_display_format: \"&aWe sell\"", "playershelf_outoforder_format: \"&cClosed\"",
                "admin_label_bracket_open: \"-= \"", "admin_label_bracket_close: \" =-\"",
                "tripleprice_display_formats:", "  buy: \"&a%price% coins\"", ""));
        // With rounding off, 12.5 per 2 diamonds gives 5 × 6.25 = 31.25, shown in full.
        Files.writeString(server.dir.resolve("config/shopshelves/config.yml"), "round_off_display_prices: false\n");
        String out = server.run(lines(ADMIN, "setblock 0 64 2 minecraft:oak_shelf north", "Alex: /shops price 12.5 buy 2",
                "use Alex 0 64 2 north 0.2 0.5", "look 0 64 2",
                "slot Alex 5", "sneak Alex on", "use Alex 0 64 2 north 0.5 0.1", "click Alex 5", "sneak Alex off",
                "Alex: Gems", "close Alex", "look 0 64 2",
                "join Bob", "setblock 0 64 6 minecraft:chest north", "give Bob minecraft:oak_shelf 1",
                "sneak Bob on", "use Bob 0 64 6 north", "sneak Bob off", "give Bob minecraft:diamond 3",
                "use Bob 0 64 5 north 0.2 0.5", "look 0 64 5"));
        // Bob's shelf at 0 64 5 gets no price command, and its 3 diamonds show B:12 S:3. That is 4
        // and 1 per diamond, the same rates that 20/5 for five diamonds gives in the admin shelf
        // test.
        assertEquals(List.of("We sell | 5 | 31.25 coins", "-= Gems =- | 5 | 31.25 coins", "[ Bob's Shop ] | 3 | B:12 S:3"), looks(out), out);

        // the linked chest vanishes without the mod hearing of it: the player shelf is out of order on the next start
        JsonObject level = JsonParser.parseString(server.file("world/level.json")).getAsJsonObject();
        // Gson's asList() is a live view, so removeIf removes the chest entry from the array
        // itself before the array is written back.
        level.getAsJsonArray("blocks").asList().removeIf(b -> b.getAsJsonObject().get("pos").getAsString().equals("0 64 6"));
        Files.writeString(server.dir.resolve("world/level.json"), level.toString());
        // In the next run, the shelf whose chest is gone must show the out-of-order text Closed,
        // while the admin shelf keeps its text.
        String again = server.run("look 0 64 5", "look 0 64 2");
        assertEquals(List.of("Closed", "-= Gems =- | 5 | 31.25 coins"), looks(again), again);
    }
}
