/*
 * Each test drives the shop shelf menus by console clicks and chat input in a fresh server run. It
 * reads screen contents from inventory dumps and stored prices and display text from block looks.
 * Scripts start from ADMIN_SHOP (an admin shelf with 16 iron in the slot stored as index 1) or
 * BOB_SHELF (a linked player shelf with an 8-stack and a 4-stack), joined to further lines by
 * lines. The output is cut at a repeated marker with parts so each snapshot is checked on its own,
 * and data picks the stored-data line out of a look. Two tests write a config.yml into the run
 * folder before running to turn on limit_playershelf_to_single_type.
 */
package me.andy.shopshelves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ShopGuiTest {
    /** Alex (admin mode) stocks an admin shelf at 0 64 2 with 16 iron in slot 2 and empties his hand. */
    private static final List<String> ADMIN_SHOP = List.of("join Alex", "op Alex", "Alex: /shops admin",
            "give Alex minecraft:iron_ingot 16", "setblock 0 64 2 minecraft:oak_shelf north",
            "use Alex 0 64 2 north 0.5 0.5", "slot Alex 1");
    /**
     * A sneak-use near the top of the face (y 0.9) opens the Custom Prices editor for the owner.
     * The same gesture by another player opens the Shop Info viewer instead.
     */
    private static final String OPEN_EDITOR_ALEX = "use Alex 0 64 2 north 0.5 0.9";

    /** Bob (op 2) places a player shelf at 3 64 2 on a chest and stocks 8 iron on the left, 4 in the middle. */
    private static final List<String> BOB_SHELF = List.of("join Bob", "op Bob 2", "give Bob minecraft:oak_shelf",
            "setblock 3 64 3 minecraft:chest north", "sneak Bob on", "use Bob 3 64 3 north", "sneak Bob off",
            "give Bob minecraft:iron_ingot 8", "use Bob 3 64 2 west 0.2 0.5",
            "give Bob minecraft:iron_ingot 4", "use Bob 3 64 2 west 0.5 0.5", "sneak Bob on",
            "use Bob 3 64 2 west 0.5 0.1");

    /**
     * Copies first because the List.of constants are immutable and addAll on them would throw.
     */
    private static String[] lines(List<String> first, String... more) {
        List<String> all = new ArrayList<>(first);
        all.addAll(List.of(more));
        return all.toArray(String[]::new);
    }

    /** The output split at each occurrence of marker: part i is what follows the i-th marker. */
    private static String[] parts(String out, String marker) {
        // Limit -1 keeps trailing empty parts, so the length is always the occurrence count plus
        // one, and part 0 is the text before the first marker.
        return out.split(java.util.regex.Pattern.quote(marker), -1);
    }

    /** The block entity data line of a look. */
    private static String data(String look) {
        // orElseThrow fails the test if the look printed no data line, rather than asserting on
        // nothing.
        return look.lines().filter(l -> l.startsWith("data ")).findFirst().orElseThrow();
    }

    @Test
    void priceEditorButtonsChangePricesAndTakeNothing() {
        // Four price buttons are clicked with mouse button 0 or 1. Then the shown item (21) and
        // Alex's own stack (72) are clicked and must move nothing. Button 24 resets the slot's
        // prices, and 40 closes the editor.
        String out = new ServerRun().run(lines(ADMIN_SHOP, "sneak Alex on", OPEN_EDITOR_ALEX,
                "click Alex 22 0", "click Alex 23 1", "click Alex 19 0", "click Alex 20 1",
                "click Alex 21", "click Alex 72", "inv Alex", "look 0 64 2",
                "click Alex 24", "look 0 64 2", "click Alex 40", "inv Alex"));
        // inv[1] is the dump taken with the editor open; inv[2] is taken after Close.
        String[] inv = parts(out, "Alex inventory");
        assertTrue(inv[1].contains("screen \"Custom Prices\""), out);
        // sell 96 +1 -10 = 87 (left clicks), buy 320 +10 -1 = 329 (right clicks)
        assertTrue(inv[1].contains("screen 22: 1 minecraft:lime_candle \"LEFT sell price +1\" | RIGHT buy price +1 |  | Buy:  $329.00 | Sell: $87.00"), out);
        assertTrue(inv[1].contains("screen 4: 1 minecraft:written_book \"Shop Shelf Statistics\""), out);
        assertTrue(inv[1].contains("screen 40: 1 minecraft:barrier \"Close\""), out);
        // the item and the player's own stack stay where they are
        assertTrue(inv[1].contains("screen 21: 16 minecraft:iron_ingot") && inv[1].contains("screen 72: 16 minecraft:iron_ingot"), out);
        assertTrue(inv[1].contains("  0: 16 minecraft:iron_ingot") && !out.contains("cursor:"), out);
        // look[1] is before the reset and look[2] after it. There the price keys are gone and the
        // display falls back from $329 to the default buy price of $320.
        String[] look = parts(out, "block 0 64 2");
        assertTrue(look[1].contains("\"shopshelves:price_slot_1_buy\":\"329.0\",\"shopshelves:price_slot_1_sell\":\"87.0\""), out);
        assertTrue(look[1].contains("display \"$329\""), out);
        assertTrue(out.contains("[Alex] Slot 2 price reset to config defaults."), out);
        assertFalse(data(look[2]).contains("price_slot_1"), out);
        assertTrue(look[2].contains("display \"$320\""), out);
        assertFalse(inv[2].contains("screen"), out);
    }

    @Test
    void viewerShowsItemsAndStatsAndTakesNothing() {
        // Cat, given 1000, buys with a plain use and sells back with an attack. He then sneak-uses
        // the top band to open the viewer and clicks the item (2), the stats book (5, right
        // button) and his own slot (36). He closes with 8, and a sneak-attack on the top band
        // opens the viewer again.
        String out = new ServerRun().run(lines(ADMIN_SHOP, "sneak Alex on", "use Alex 0 64 2 north 0.5 0.5",
                "use Alex 0 64 2 north 0.5 0.5", "join Cat", "eco Cat 1000",
                "use Cat 0 64 2 north 0.5 0.5", "attack Cat 0 64 2 north 0.5 0.5", "give Cat minecraft:dirt 3",
                "sneak Cat on", "use Cat 0 64 2 north 0.5 0.9", "inv Cat",
                "click Cat 2", "click Cat 5 1", "click Cat 36", "inv Cat", "click Cat 8", "inv Cat",
                "attack Cat 0 64 2 north 0.5 0.9", "inv Cat"));
        String[] inv = parts(out, "Cat inventory");
        // 776 = 1000 - 320 paid for the iron + 96 received for selling it back, the default buy
        // and sell prices also seen in the editor test.
        assertTrue(inv[1].startsWith(" (selected slot 0, balance 776.0)"), out);
        assertTrue(inv[1].contains("screen \"Shop Info\""), out);
        assertTrue(inv[1].contains("screen 2: 16 minecraft:iron_ingot \"Iron Ingot\""), out);
        // The stats book counts the 320 buy as profit and the 96 sell as cost on Slot 2, the slot
        // that holds the iron.
        assertTrue(inv[1].contains("screen 5: 1 minecraft:written_book \"Shop Shelf Statistics\" | Slot 1: Empty x0 | Profit: $0.00 Cost: $0.00 |  | "
                + "Slot 2: Iron Ingot x16 | Profit: $320.00 Cost: $96.00"), out);
        assertTrue(inv[1].contains("screen 8: 1 minecraft:barrier \"Close\""), out);
        assertEquals(inv[1], inv[2], out); // clicks took nothing
        assertTrue(inv[2].contains("  0: 3 minecraft:dirt") && !out.contains("cursor:"), out);
        assertFalse(inv[3].contains("screen"), out); // the close button closed it
        assertTrue(inv[4].contains("screen \"Shop Info\""), out); // sneak-attack on the top band
    }

    @Test
    void chatPricesParseAndScaleToTheSharedPrice() throws IOException {
        ServerRun server = new ServerRun();
        // The config must exist before the run starts. The Bob half of this test relies on it for
        // the single price shared by all of the shelf's slots.
        Files.createDirectories(server.dir.resolve("config/shopshelves"));
        Files.writeString(server.dir.resolve("config/shopshelves/config.yml"), "limit_playershelf_to_single_type: true\n");
        List<String> all = new ArrayList<>(ADMIN_SHOP);
        // Each click on 25 asks for a price in chat. The answers are one word, a non-number, a
        // negative, then 100 50 8 (buy, sell, amount), then 0 5, then 0 0.
        all.addAll(List.of("sneak Alex on", OPEN_EDITOR_ALEX,
                "click Alex 25", "Alex: abc", "click Alex 25", "Alex: 1 x", "click Alex 25", "Alex: -1 5",
                "click Alex 25", "Alex: 100 50 8", "inv Alex", "look 0 64 2", "click Alex 25", "Alex: 0 5", "look 0 64 2",
                "click Alex 25", "Alex: 0 0", "look 0 64 2"));
        all.addAll(BOB_SHELF);
        all.addAll(List.of("click Bob 22", "look 3 64 2", "click Bob 25", "Bob: 10 5", "look 3 64 2",
                "click Bob 25", "Bob: 10 5 2", "look 3 64 2", "click Bob 33", "look 3 64 2"));
        String out = server.run(all.toArray(String[]::new));

        assertTrue(out.contains("[Alex] Enter price for slot 2:"), out);
        assertTrue(out.contains("[Alex] Invalid format. Use: <buy> <sell> [amount]"), out);
        assertTrue(out.contains("[Alex] Prices must be numbers. Use: <buy> <sell> [amount]"), out);
        assertTrue(out.contains("[Alex] Prices cannot be negative."), out);
        assertFalse(out.contains("<Alex>"), out); // price input is not broadcast
        // 100 for 8 and 50 for 8, scaled to the 16 on the shelf
        assertTrue(out.contains("screen 22: 1 minecraft:lime_candle \"LEFT sell price +1\" | RIGHT buy price +1 |  | Buy:  $200.00 | Sell: $100.00"), out);
        // admin[1] follows "100 50 8", admin[2] follows "0 5" and admin[3] follows "0 0". The
        // prices are stored per 8, and the display scales them to the 16 on the shelf: 100 * 16 /
        // 8 = 200.
        String[] admin = parts(out, "block 0 64 2");
        assertTrue(admin[1].contains("\"shopshelves:price_slot_1_buy\":\"100.0\",\"shopshelves:price_slot_1_sell\":\"50.0\",\"shopshelves:price_slot_1_amount\":\"8\""), out);
        assertTrue(admin[1].contains("display \"$200\""), out);
        // 0 clears a side: the buy side falls back to the configured price
        assertTrue(admin[2].contains("{Slot:1,id:\"minecraft:iron_ingot\",count:16}],ShopShelves_ShopMode:\"BUY\",ShopShelves_Owner:\"36532b5e-c442-3dbb-a24c-c7e55d0f979a\",\"shopshelves:price_slot_1_sell\":\"5.0\""), out);
        // With buy cleared by the 0, the display shows the configured $320 again, while sell keeps
        // the typed 5.
        assertTrue(admin[2].contains("display \"$320\""), out);
        assertTrue(out.contains("[Alex] Slot 2 price cleared."), out);
        // "0 0" clears both sides, so no price key is left in the data.
        assertFalse(data(admin[3]).contains("price_slot"), out);

        // bob[1] follows the left click on 22, bob[2] follows "10 5", bob[3] follows "10 5 2", and
        // bob[4] follows the reset with 33.
        String[] bob = parts(out, "block 3 64 2");
        // +1 on the 4-stack adds 2 to the shared price of the 8-stack
        assertTrue(bob[1].contains("\"shopshelves:price_slot_0_sell\":\"50.0\",\"shopshelves:price_slot_0_amount\":\"8\""), out);
        // Shown for the 4-stack: the default buy of 160 per 8 halves to 80, and the sell of 48 per
        // 8 halves to 24, then the +1 makes 25, which is 50 per 8.
        assertTrue(bob[1].contains("display \"B:80 S:25\""), out);
        // 10 5 typed for the 4-stack is stored as 20 10 for 8, in all three slots
        assertTrue(bob[2].contains("\"shopshelves:price_slot_0_buy\":\"20.0\",\"shopshelves:price_slot_0_sell\":\"10.0\",\"shopshelves:price_slot_0_amount\":\"8\""), out);
        assertTrue(bob[2].contains("\"shopshelves:price_slot_2_buy\":\"20.0\""), out);
        // The typed 10 5 is read as the price of the 4-stack, so the 8-stack shows 20 10.
        assertTrue(bob[2].contains("display \"B:20 S:10\"") && bob[2].contains("display \"B:10 S:5\""), out);
        // 10 5 for an explicit 2 is 40 20 for 8
        assertTrue(bob[3].contains("\"shopshelves:price_slot_0_buy\":\"40.0\",\"shopshelves:price_slot_0_sell\":\"20.0\""), out);
        // An explicit amount of 2 makes 10 5 mean 40 20 per 8 and 20 10 per 4.
        assertTrue(bob[3].contains("display \"B:20 S:10\"") && bob[3].contains("display \"B:40 S:20\""), out);
        assertTrue(out.contains("[Bob] Shop price reset to config defaults."), out);
        assertFalse(bob[4].contains("price_slot"), out);
        // After the reset the 8-stack shows the defaults per 8, half of the 320 and 96 charged per
        // 16.
        assertTrue(bob[4].contains("display \"B:160 S:48\""), out);
    }

    @Test
    void buttonsKeepADisabledSideAndPriceTheSharedSlotPerItem() throws IOException {
        ServerRun server = new ServerRun();
        Files.createDirectories(server.dir.resolve("config/shopshelves"));
        Files.writeString(server.dir.resolve("config/shopshelves/config.yml"), "limit_playershelf_to_single_type: true\n");
        // only the middle slot holds 4 iron; 8 0 sets the shared buy price and no sell price, then buy +1
        String out = server.run(lines(BOB_SHELF.subList(0, 7), "give Bob minecraft:iron_ingot 4", "use Bob 3 64 2 west 0.5 0.5",
                "sneak Bob on", "use Bob 3 64 2 west 0.5 0.1", "click Bob 25", "Bob: 8 0", "click Bob 22 1", "look 3 64 2"));
        String look = parts(out, "block 3 64 2")[1];
        // endsWith pins the exact tail of the data: each of the three slots stores buy 9 (8 + 1)
        // for amount 4, and none has a sell key.
        assertTrue(data(look).endsWith("\"shopshelves:price_slot_0_buy\":\"9.0\",\"shopshelves:price_slot_0_amount\":\"4\","
                + "\"shopshelves:price_slot_1_buy\":\"9.0\",\"shopshelves:price_slot_1_amount\":\"4\","
                + "\"shopshelves:price_slot_2_buy\":\"9.0\",\"shopshelves:price_slot_2_amount\":\"4\"}"), out);
        // With only a buy side, the display shows a single price rather than the B: S: pair.
        assertTrue(look.contains("display \"$9\""), out);
    }

    @Test
    void labelsAreStrippedTrimmedAndNeedPermission() {
        String longLabel = "x".repeat(70);
        // Bob, at op level 2, sets a label with colour codes and typed \n escapes, then a
        // 70-character label, then clears it with a right click on 5. At level 4 he sets a
        // coloured label; at level 0 he tries to set and to clear again.
        String out = new ServerRun().run(lines(BOB_SHELF,
                "click Bob 5", "Bob: &cRed &lShop \\n second \\n third", "look 3 64 2",
                "click Bob 5", "Bob: " + longLabel, "look 3 64 2",
                "click Bob 5 1", "look 3 64 2",
                "op Bob 4", "click Bob 5", "Bob: &aGreen", "look 3 64 2",
                "op Bob 0", "click Bob 5", "click Bob 5 1", "look 3 64 2"));
        String[] look = parts(out, "block 3 64 2");
        assertTrue(out.contains("[Bob] Enter a custom label for this shop:"), out);
        // no colour permission: codes dropped; one line break kept
        assertTrue(look[1].contains("ShopShelves_Label:\"Red Shop\\\\nsecondthird\""), out);
        assertTrue(look[1].contains("display \"[ Red Shop ]\\n[ secondthird ]\""), out);
        // The 70-character label is cut to 64 characters.
        assertTrue(look[2].contains("ShopShelves_Label:\"" + "x".repeat(64) + "\""), out);
        assertTrue(out.contains("[Bob] Custom label cleared."), out);
        assertFalse(data(look[3]).contains("ShopShelves_Label"), out);
        // With no label, the display falls back to the owner's name.
        assertTrue(look[3].contains("display \"[ Bob's Shop ]\""), out);
        // op 4 may colour it
        assertTrue(look[4].contains("ShopShelves_Label:\"&aGreen\""), out);
        assertTrue(look[4].contains("display \"[ Green ]\""), out);
        // without shopshelves.setlabel neither set nor clear
        assertEquals(2, parts(out, "[Bob] You do not have permission to use color codes in labels.").length - 1, out);
        // The label set at level 4 is still there after the level-0 clicks.
        assertTrue(look[5].contains("ShopShelves_Label:\"&aGreen\""), out);
    }
}
