/*
 * Covers shelves that players link to a chest or barrel. The tests place them, stock and price
 * them, trade through the linked container, keep other players out of it, and apply the limits
 * from config.yml and op levels. Most tests run the STOCKED setup plus extra lines through run,
 * then check substrings of the transcript or of the saved link file. Trades move items between the
 * container and the customer, and money between customer and owner through the eco balances.
 */
package me.andy.shopshelves;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Player shelves: creation on a chest or barrel, stocking, price stamps, buying and selling through the container. */
class PlayerShelfTest {
    /**
     * Owner tag expected on every shelf Carol creates, kept as the literal text the block data
     * prints.
     */
    static final String CAROL = "ShopShelves_Owner:\"0af3f783-cbb9-32f0-953c-0d7e29e82d58\"";
    /**
     * Look output of the chest behind Carol's shelf, up to the iron count. Callers append the
     * expected count and the closing brackets.
     */
    static final String CHEST = "block 0 64 3: minecraft:chest[facing=north,type=single,waterlogged=false]\ndata {Items:[{Slot:0,id:\"minecraft:iron_ingot\",count:";
    /**
     * Start of the shelf data once STOCKED has put 2 stamped iron on slot 0. The linked position
     * and the price keys follow it.
     */
    static final String SHELF = "data {Items:[{Slot:0,id:\"minecraft:iron_ingot\",count:2}],ShopShelves_ShopMode:\"PLAYERSHELF\"," + CAROL;

    /** Carol's shelf at 0 64 2 on a chest at 0 64 3; she puts 5 iron into the chest and 2 iron stamped at 10 (both) on slot 0. */
    static final List<String> STOCKED = List.of("join Carol", "join Dan", "give Carol minecraft:oak_shelf 1", "give Carol minecraft:iron_ingot 5",
            "setblock 0 64 3 minecraft:chest north", "sneak Carol on", "use Carol 0 64 3 north", "sneak Carol off",
            "use Carol 0 64 3 up", "click Carol 55", "click Carol 0", "close Carol",
            "give Carol minecraft:iron_ingot 2", "Carol: /shops price 10 both", "use Carol 0 64 2 north 0.2 0.5");

    /**
     * Joins the setup and the extra lines into one run, so the extra lines see the world the setup
     * built.
     */
    static String run(ServerRun server, List<String> setup, String... lines) {
        List<String> all = new ArrayList<>(setup);
        all.addAll(List.of(lines));
        return server.run(all.toArray(String[]::new));
    }

    /**
     * Edits config.yml by a literal text replacement, starting from the bundled default when the
     * server has no copy yet. A from string that is not present leaves the text unchanged.
     */
    static void config(ServerRun server, String from, String to) throws IOException {
        Path file = server.dir.resolve("config/shopshelves/config.yml");
        String text = Files.exists(file) ? Files.readString(file) : Files.readString(Path.of("src/main/resources/config.yml"));
        Files.createDirectories(file.getParent());
        Files.writeString(file, text.replace(from, to));
    }

    /**
     * A sneaking use on a container face places a shelf on the block in front of that face and
     * links it. The second chest joins the first into a double chest, so the shelf at 1 64 2 links
     * both halves, and a further link on it is refused. The barrel takes the second shelf, after
     * which the limit of 2 stops the chest at 6 64 3, and Carol keeps 2 of her 4 shelves.
     */
    @Test
    void sneakUsingAShelfOnAChestOrBarrelPlacesLinkedPlayerShelvesUpToTheLimit() {
        ServerRun server = new ServerRun();
        String out = (server.run("join Carol", "give Carol minecraft:chest 1", "setblock 0 64 3 minecraft:chest north",
                "setblock 1 63 3 minecraft:stone", "use Carol 1 63 3 up", "give Carol minecraft:oak_shelf 4",
                "setblock 0 64 -3 minecraft:barrel north", "setblock 6 64 3 minecraft:chest north", "sneak Carol on",
                "use Carol 1 64 3 north", "use Carol 0 64 3 up", "use Carol 0 64 -3 south", "use Carol 6 64 3 north",
                "look 0 64 3", "look 1 64 2", "look 0 64 -2", "look 6 64 2", "inv Carol"));
        assertTrue(out.contains("block 0 64 3: minecraft:chest[facing=north,type=left"), out);
        assertTrue(out.contains("data {ShopShelves_ShopMode:\"PLAYERSHELF\"," + CAROL + ",ShopShelves_LinkedPos:"), out);
        assertTrue(out.contains("display \"[ Carol's Shop ]\""), out);
        assertTrue(out.contains("block 0 64 -2: minecraft:oak_shelf[facing=south"), out);
        assertTrue(out.contains("[Carol] This container is already linked to another shop."), out);
        assertTrue(out.contains("[Carol] You have reached your shop limit of 2."), out);
        assertTrue(out.contains("block 6 64 2: minecraft:air\nCarol inventory (selected slot 0, balance 0.0)\n  0: 2 minecraft:oak_shelf"), out);
        // Links are saved as pairs of container and shelf coordinates. Whitespace is stripped so
        // the file's formatting does not matter.
        String links = server.file("world/data/shopshelves.json").replaceAll("\\s", "");
        assertTrue(links.contains("[{\"x\":0,\"y\":64,\"z\":3},{\"x\":1,\"y\":64,\"z\":2}]"), links);
        assertTrue(links.contains("[{\"x\":1,\"y\":64,\"z\":3},{\"x\":1,\"y\":64,\"z\":2}]"), links);
    }

    @Test
    void ownerStocksTheShelfAndStampsItsSharedPrice() {
        String out = run(new ServerRun(), STOCKED, "look 0 64 2", "give Carol minecraft:iron_ingot 1", "Carol: /shops price 0 buy",
                "use Carol 0 64 2 north 0.5 0.5", "give Carol minecraft:gold_ingot 1", "use Carol 0 64 2 north 0.5 0.5",
                "look 0 64 2", "eco Dan 50", "use Dan 0 64 2 north 0.2 0.5", "inv Carol");
        assertTrue(out.contains("[Carol actionbar] Price for Held Iron Ingot updated!\n[Carol actionbar] Custom price set!"), out);
        // Slot 0's stamp is stored as per-slot keys: 10 both ways for an amount of 2.
        assertTrue(out.contains(SHELF + ",ShopShelves_LinkedPos:12352L,\"shopshelves:price_slot_0_buy\":\"10.0\",\"shopshelves:price_slot_0_sell\":\"10.0\",\"shopshelves:price_slot_0_amount\":\"2\""), out);
        // The display shows both prices of slot 0 in short form.
        assertTrue(out.contains("display \"B:10 S:10\""), out);
        // a price of 0 removes the buy side; a different item on a priced slot clears that slot's price
        assertTrue(out.contains("{Slot:1,id:\"minecraft:gold_ingot\",count:1}],"), out);
        assertTrue(out.contains("LinkedPos:12352L,\"shopshelves:price_slot_0_sell\":\"10.0\",\"shopshelves:price_slot_0_amount\":\"1\",\"shopshelves:price_slot_2_sell\":\"10.0\",\"shopshelves:price_slot_2_amount\":\"1\"}"), out);
        // Slot 0 has lost its buy side, so Dan cannot buy from it.
        assertTrue(out.contains("[Dan] You can not buy this item."), out);
        assertTrue(out.contains("Carol inventory (selected slot 0, balance 0.0)\n  0: 1 minecraft:iron_ingot"), out);
    }

    @Test
    void othersBuyFromAndSellIntoTheLinkedContainerPayingTheOwner() {
        // Each purchase takes 2 iron from the chest, 5 → 3 → 1, so the third finds too few and
        // reports out of stock while the shelf's 2 stay put. Dan pays 2 × $10 to Carol and keeps
        // 5. Selling 2 back brings the chest to 3 and moves 10 from Carol to Dan (20 → 10, 5 →
        // 15), which is booked as loss on slot 0.
        String out = run(new ServerRun(), STOCKED, "eco Dan 25", "use Dan 0 64 2 north 0.2 0.5", "use Dan 0 64 2 north 0.2 0.5",
                "use Dan 0 64 2 north 0.2 0.5", "inv Dan", "eco Carol", "look 0 64 3",
                "attack Dan 0 64 2 north 0.2 0.5", "inv Dan", "eco Carol", "look 0 64 3",
                "use Carol 0 64 2 north 0.2 0.5", "inv Carol", "look 0 64 2");
        assertTrue(out.contains("[Dan actionbar] BOUGHT: 2x Iron Ingot for $10.00\n[Dan actionbar] BOUGHT: 2x Iron Ingot for $10.00\n[Dan] This shop is out of stock."), out);
        assertTrue(out.contains("Dan inventory (selected slot 0, balance 5.0)\n  0: 4 minecraft:iron_ingot"), out);
        assertTrue(out.contains("Carol balance: 20.0\n" + CHEST + "1}]}"), out);
        assertTrue(out.contains("[Dan actionbar] SOLD: 2x Iron Ingot for $10.00\nDan inventory (selected slot 0, balance 15.0)\n  0: 2 minecraft:iron_ingot"), out);
        assertTrue(out.contains("Carol balance: 10.0\n" + CHEST + "3}]}"), out);
        assertTrue(out.contains("ShopShelves_Profit_0:\"20.0\",ShopShelves_Loss_0:\"10.0\""), out);
        // the owner's own use is no purchase: she takes her stack back and no money moves
        assertTrue(out.contains("Carol inventory (selected slot 0, balance 10.0)\n  0: 2 minecraft:iron_ingot"), out);
        assertFalse(out.contains("[Carol actionbar] BOUGHT"), out);
    }

    @Test
    void buyingAndSellingStopOnStockSpaceMoneyAndPrice() {
        // The shelf at 0 64 2 trades iron both ways at 4 per 2 in front of a chest full of dirt.
        // The shelf at 0 64 -2 only sells gold to customers, at 10 per 2 from the barrel.
        List<String> lines = new ArrayList<>(List.of("join Carol", "join Dan", "give Carol minecraft:oak_shelf 2", "give Carol minecraft:dirt 27",
                "setblock 0 64 3 minecraft:chest north", "setblock 0 64 -3 minecraft:barrel north", "sneak Carol on",
                "use Carol 0 64 3 north", "use Carol 0 64 -3 south", "sneak Carol off", "use Carol 0 64 3 up", "click Carol 55"));
        for (int i = 0; i < 27; i++) lines.add("click Carol " + i + " 1"); // the chest: 27 single dirt, no room for iron
        lines.addAll(List.of("close Carol", "give Carol minecraft:gold_ingot 2", "use Carol 0 64 -3 up", "click Carol 54", "click Carol 0", "close Carol",
                "give Carol minecraft:iron_ingot 2", "Carol: /shops price 4 both", "use Carol 0 64 2 north 0.2 0.5",
                "give Carol minecraft:gold_ingot 2", "Carol: /shops price 10 buy", "use Carol 0 64 -2 south 0.2 0.5",
                "give Dan minecraft:iron_ingot 1", "attack Dan 0 64 2 north 0.2 0.5", "eco Carol 50", "attack Dan 0 64 2 north 0.2 0.5",
                "give Dan minecraft:iron_ingot 1", "attack Dan 0 64 2 north 0.2 0.5", "use Dan 0 64 2 north 0.2 0.5",
                "attack Dan 0 64 -2 south 0.2 0.5", "eco Dan 5", "use Dan 0 64 -2 south 0.2 0.5",
                "give Dan minecraft:stone 2304", "eco Dan 20", "use Dan 0 64 -2 south 0.2 0.5", "eco Carol", "look 0 64 -3"));
        String out = (new ServerRun().run(lines.toArray(String[]::new)));
        // The refusals come in a fixed order. With Carol at 0 the owner cannot pay. With 50 but
        // Dan holding 1 iron, he is short. With 2 iron, the chest is full. Buying iron finds no
        // stock, selling gold finds no sell price, and with 5 Dan cannot pay 10.
        assertTrue(out.contains("[Dan] The shop owner cannot afford to buy your items.\nCarol balance: 50.0\n"
                + "[Dan] You don't have 2x Iron Ingot to sell.\nGave 1 [Iron Ingot] to Dan\n"
                + "[Dan] This shop's container is full.\n[Dan] This shop is out of stock.\n[Dan] You can not sell this item.\nDan balance: 5.0\n"
                + "[Dan] You can't afford this. Price: $10.00\n"), out);
        // 2304 stone is 36 × 64 and fills every main slot. eco adds 20 to Dan's 5, yet the
        // purchase fails for lack of space, so Carol keeps 50 and the barrel keeps both gold.
        assertTrue(out.contains("Dan balance: 25.0\n[Dan] You don't have enough inventory space.\nCarol balance: 50.0\n"
                + "block 0 64 -3: minecraft:barrel[facing=north]\ndata {Items:[{Slot:0,id:\"minecraft:gold_ingot\",count:2}]}"), out);
    }

    @Test
    void othersCannotOpenBreakOrExtendTheLinkedContainer() {
        // Dan tries to open the linked chest, break the linked chest and the barrel, and place a
        // chest beside the linked one at 1 64 3. All four are refused, and the chest stays single.
        // Carol can open her barrel, and the separate chest at 0 64 4, placed by setblock, can be
        // broken.
        String out = (new ServerRun().run("join Carol", "join Dan", "give Carol minecraft:oak_shelf 2",
                "setblock 0 64 3 minecraft:chest north", "setblock 0 64 4 minecraft:chest north", "setblock 0 64 -3 minecraft:barrel north",
                "sneak Carol on", "use Carol 0 64 3 north", "use Carol 0 64 -3 south", "sneak Carol off", "use Dan 0 64 3 up", "inv Dan",
                "give Dan minecraft:chest 1", "attack Dan 0 64 3 up", "attack Dan 0 64 -3 up", "use Dan 1 64 3 north",
                "look 0 64 3", "look 0 64 -3", "look 1 64 3", "use Carol 0 64 -3 up", "inv Carol",
                "attack Dan 0 64 4 up", "look 0 64 4"));
        assertTrue(out.contains("[Dan] This container is linked to a shop and cannot be accessed.\n"
                + "Dan inventory (selected slot 0, balance 0.0)\nGave 1 [Chest] to Dan\n"
                + "[Dan] This container is linked to a shop and cannot be accessed.\n".repeat(3)
                + "block 0 64 3: minecraft:chest[facing=north,type=single"), out);
        assertTrue(out.contains("block 0 64 -3: minecraft:barrel[facing=north]\ndata {}\nblock 1 64 3: minecraft:air"), out);
        assertTrue(out.contains("  screen \"Barrel\""), out); // the owner opens it
        assertTrue(out.contains("block 0 64 4: minecraft:air"), out); // the single chest behind is not linked
    }

    @Test
    void limitsAndPermissionsGoByOpLevelThroughThePermissionsApi() throws IOException {
        ServerRun server = new ServerRun();
        // allowed_worlds lists only the nether, so Dan's overworld shelf is refused until op level
        // 4 lets him past the world list.
        config(server, "allowed_worlds: []", "allowed_worlds: [the_nether]");
        String notAllowed = server.run("join Dan", "give Dan minecraft:oak_shelf 1", "setblock 0 64 3 minecraft:barrel north",
                "sneak Dan on", "use Dan 0 64 3 north", "op Dan 4", "use Dan 0 64 3 north", "look 0 64 2");
        assertTrue(notAllowed.contains("[Dan] Player shops are not allowed in this world."), notAllowed);
        assertTrue(notAllowed.contains("ShopShelves_ShopMode:\"PLAYERSHELF\""), notAllowed); // op 4: every world, no limit

        // The overworld is now allowed, but the default limit is 0. Carol is refused with no op
        // and at op 2, while at op 4 she places two shelves with no limit message and keeps 1 of
        // her 3.
        config(server, "allowed_worlds: [the_nether]\n", "allowed_worlds: [overworld]\n");
        config(server, "default_player_shelf_limit: 2", "default_player_shelf_limit: 0");
        String out = server.run("join Carol", "give Carol minecraft:oak_shelf 3", "setblock 3 64 3 minecraft:barrel north",
                "setblock 3 64 -3 minecraft:barrel north", "setblock -3 64 3 minecraft:barrel north", "sneak Carol on",
                "use Carol 3 64 3 north", "op Carol 2", "use Carol 3 64 3 north", "op Carol 4", "use Carol 3 64 -3 north", "use Carol -3 64 3 north", "inv Carol");
        // op 2 gets the configured default like everyone, not a numbered limit node
        assertTrue(out.contains("[Carol] You do not have permission to create a player shop.\nMade Carol a server operator\n"
                + "[Carol] You do not have permission to create a player shop.\nMade Carol a server operator\n"), out);
        assertFalse(out.contains("shop limit"), out); // op 4: unlimited
        assertTrue(out.contains("Carol inventory (selected slot 0, balance 0.0)\n  0: 1 minecraft:oak_shelf \""), out);
    }

    @Test
    void singleTypeShelfAcceptsOnlyItsFirstItemAndPricesBySlotZero() throws IOException {
        ServerRun server = new ServerRun();
        // With single-type on, the shelf takes only the item type already on slot 0. So the gold
        // is refused and stays in Carol's slot 0, while a second iron goes to the middle slot.
        config(server, "limit_playershelf_to_single_type: false", "limit_playershelf_to_single_type: true");
        // Dan buys from the middle slot at slot 0's price of 10 per 2, so 1 iron costs 5, and the
        // profit is booked on slot 0.
        String out = run(server, STOCKED, "give Carol minecraft:gold_ingot 1", "use Carol 0 64 2 north 0.5 0.5",
                "give Carol minecraft:iron_ingot 1", "slot Carol 1", "use Carol 0 64 2 north 0.5 0.5", "inv Carol",
                "eco Dan 10", "use Dan 0 64 2 north 0.5 0.5", "eco Carol", "look 0 64 2");
        assertTrue(out.contains("[Carol] This shop only accepts items of type: Iron Ingot"), out);
        assertTrue(out.contains("Carol inventory (selected slot 1, balance 0.0)\n  0: 1 minecraft:gold_ingot \"Gold Ingot\"\n"), out);
        assertTrue(out.contains("[Dan actionbar] BOUGHT: 1x Iron Ingot for $5.00\nCarol balance: 5.0"), out);
        assertTrue(out.contains("{Slot:1,id:\"minecraft:iron_ingot\",count:1}],") && out.contains("ShopShelves_Profit_0:\"5.0\""), out);
    }
}
