/*
 * Each test starts a fresh server process through ServerRun and feeds it console lines: first the
 * SHELF setup, in which Alex owns a player shelf linked to a chest, then its own steps. It then
 * checks the printed block states, block entity data, action-bar lines and denial messages, either
 * by substring search (has) or by counting occurrences (count). The persistence test calls run and
 * then server.run on the same ServerRun, so the second process starts in the same run folder as
 * the first.
 */
package me.andy.shopshelves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** Protection, link upkeep and persistence of shop shelves, tried from the console as the owner Alex and as Bob. */
class ProtectionTest {
    /**
     * The denial printed to Bob. Tests compare exact counts of it, so a blocked action that
     * printed it twice, or a new path that printed none, would change the totals.
     */
    private static final String PROTECTED = "[Bob] This container is linked to a shop and cannot be accessed.";
    /** Alex's player shelf at 0 64 1 (facing north), linked to the chest at 0 64 2. */
    private static final String[] SHELF = {"join Alex", "op Alex", "join Bob", "setblock 0 64 2 minecraft:chest north",
            "give Alex minecraft:oak_shelf", "sneak Alex on", "use Alex 0 64 2 north", "sneak Alex off"};

    /**
     * Puts the SHELF lines before the test's own lines and runs them as one script, so every test
     * starts with both players joined and Alex's shelf linked to the chest at 0 64 2.
     */
    private static String run(ServerRun server, String... lines) {
        return server.run(Stream.concat(Stream.of(SHELF), Stream.of(lines)).toArray(String[]::new));
    }

    /**
     * Fails on the first fragment that is not a substring of the output; the message names that
     * fragment and includes the whole output.
     */
    private static void has(String out, String... fragments) {
        for (String f : fragments) assertTrue(out.contains(f), "missing " + f + " in\n" + out);
    }

    /**
     * Counts occurrences by splitting: limit -1 keeps trailing empty pieces, so n matches always
     * give n+1 pieces, e.g. "a|X|" split at "X" gives two pieces and returns 1. Pattern.quote
     * keeps characters such as [ ] in the text from acting as regex.
     */
    private static int count(String out, String line) {
        return out.split(java.util.regex.Pattern.quote(line), -1).length - 1;
    }

    @Test
    void explosionLeavesShopShelvesAndLinkedContainerStanding() {
        // Alex toggles /shops admin on, stocks a shelf at 1 64 4 with a diamond, then toggles it
        // off. Stone at 1 64 2 and a plain shelf at -1 64 4 are placed, and the explosion at 0 64
        // 3 lies between all of them.
        String out = run(new ServerRun(), "setblock 1 64 4 minecraft:oak_shelf south", "give Alex minecraft:diamond",
                "Alex: /shops admin", "use Alex 1 64 4 south", "Alex: /shops admin",
                "setblock 1 64 2 minecraft:stone", "setblock -1 64 4 minecraft:oak_shelf south", "explode 0 64 3",
                "look 0 64 1", "look 0 64 2", "look 1 64 4", "look 1 64 2", "look -1 64 4");
        // BUY mode shows that 1 64 4 became an admin shop. The plain shelf at -1 64 4 is placed at
        // the mirror position across the blast and turns to air, so the shop shelf staying is down
        // to its protection, not its distance.
        has(out, "[Alex actionbar] Set slot 2 to 1x Diamond", "block 0 64 1: minecraft:oak_shelf[facing=north",
                "block 0 64 2: minecraft:chest[facing=north", "block 1 64 4: minecraft:oak_shelf[facing=south",
                "ShopShelves_ShopMode:\"BUY\"", "block 1 64 2: minecraft:air", "block -1 64 4: minecraft:air");
    }

    @Test
    void hoppersMoveNothingThroughActiveShopShelves() {
        // Alex puts two emeralds on the shop shelf. Hoppers sit below it (0 63 1) and point into
        // it from 0 64 0 under a chest. A plain shelf at 3 64 1 gets the same hoppers and chest,
        // and each chest receives one iron ingot through the clicks before the hoppers are ticked.
        String out = run(new ServerRun(), "give Alex minecraft:emerald 2", "use Alex 0 64 1 north",
                "setblock 0 63 1 minecraft:hopper[facing=down]", "hopper 0 63 1",
                "setblock 0 64 0 minecraft:hopper[facing=south]", "setblock 0 65 0 minecraft:chest north",
                "setblock 3 64 1 minecraft:oak_shelf north", "setblock 3 64 0 minecraft:hopper[facing=south]",
                "setblock 3 65 0 minecraft:chest north", "setblock 3 63 1 minecraft:hopper[facing=down]",
                "give Alex minecraft:iron_ingot", "use Alex 0 65 0 up", "click Alex 54", "click Alex 0", "close Alex",
                "give Alex minecraft:iron_ingot", "use Alex 3 65 0 up", "click Alex 54", "click Alex 0", "close Alex",
                "hopper 0 64 0", "hopper 3 64 0", "hopper 3 64 0", "hopper 3 63 1",
                "look 0 64 1", "look 0 65 0", "look 3 63 1");
        // The two ticks on the shop shelf's hoppers move nothing. The three ticks on the plain
        // shelf's hoppers all move the iron, so it passes through that shelf and lands in 3 63 1.
        assertEquals(2, count(out, "Hopper moved nothing"), out);
        assertEquals(3, count(out, "Hopper moved an item"), out);
        // The emeralds stay at count 2 on the shop shelf, the iron stays in the chest above the
        // shop shelf's feeder, and the other iron ends in the hopper under the plain shelf.
        has(out, "data {Items:[{Slot:1,id:\"minecraft:emerald\",count:2}],ShopShelves_ShopMode:\"PLAYERSHELF\"",
                "block 0 65 0: minecraft:chest[facing=north,type=single,waterlogged=false]\ndata {Items:[{Slot:0,id:\"minecraft:iron_ingot\",count:1}]}",
                "block 3 63 1: minecraft:hopper[facing=down]\ndata {Items:[{Slot:0,id:\"minecraft:iron_ingot\",count:1}]}");
    }

    @Test
    void othersCannotAttackOpenBucketOrExtendAProtectedChestOrShelf() {
        // Bob tries, in order: breaking the linked chest, opening it, emptying a water bucket on
        // it, placing a chest next to it, using a shelf item on it, then breaking and opening the
        // shelf. The chest at 5 64 5 has no link and serves as the control.
        String out = run(new ServerRun(), "attack Bob 0 64 2 north", "use Bob 0 64 2 north",
                "give Bob minecraft:water_bucket", "use Bob 0 64 2 north", "give Bob minecraft:chest", "slot Bob 1",
                "use Bob 1 64 2 up", "give Bob minecraft:oak_shelf", "slot Bob 2", "use Bob 0 64 2 north",
                "slot Bob 0", "attack Bob 0 64 1 west", "use Bob 0 64 1 west",
                "look 0 64 1", "look 0 64 2", "look 1 64 2", "inv Bob", "use Alex 0 64 2 north", "inv Alex",
                "setblock 5 64 5 minecraft:chest north", "attack Bob 5 64 5 north", "look 5 64 5");
        // The count is exact, so an action that printed the denial twice, or one that printed
        // none, would change it.
        assertEquals(5, count(out, PROTECTED), out); // also holding a shelf item
        // Nothing changed. The shelf and the single chest remain, no chest appeared at 1 64 2, and
        // Bob still holds his water bucket and chest. Alex, as owner, can open the linked chest's
        // screen, while Bob's attack on the unlinked chest at 5 64 5 leaves air.
        has(out, "block 0 64 1: minecraft:oak_shelf[facing=north,powered=false,side_chain=unconnected,waterlogged=false]",
                "block 0 64 2: minecraft:chest[facing=north,type=single,waterlogged=false]", "block 1 64 2: minecraft:air",
                "0: 1 minecraft:water_bucket", "1: 1 minecraft:chest", "Alex inventory (selected slot 0, balance 0.0)\n  screen \"Chest\"",
                "  2: 1 minecraft:oak_shelf \"Oak Shelf\"\nAlex inventory", "block 5 64 5: minecraft:air");
    }

    @Test
    void linkedChestsAndShopShelvesDryOutAndShopShelvesDoNotChain() {
        // With sneak on, Alex uses water buckets from slots 0 to 3 on the linked chest, the
        // unlinked chest at 5 64 5, the shop shelf and the unlinked shelf at 5 64 7. He then uses
        // shelf items beside the shop shelf and at 0 64 8 and 1 64 8.
        String out = run(new ServerRun(), "give Alex minecraft:water_bucket 4", "setblock 5 64 5 minecraft:chest north",
                "setblock 5 64 7 minecraft:oak_shelf north", "sneak Alex on", "use Alex 0 64 2 north", "slot Alex 1",
                "use Alex 5 64 5 north", "slot Alex 2", "use Alex 0 64 1 west", "slot Alex 3", "use Alex 5 64 7 west",
                "sneak Alex off", "give Alex minecraft:oak_shelf 4", "slot Alex 4", "use Alex 1 64 1 up", "use Alex -1 64 1 up",
                "use Alex 0 64 8 up", "use Alex 1 64 8 up", "inv Alex",
                "look 0 64 2", "look 5 64 5", "look 0 64 1", "look 5 64 7", "look 0 64 8", "look 1 64 8");
        // The linked chest and shop shelf end unwaterlogged while the unlinked chest and shelf
        // stay waterlogged. The shop shelf stays side_chain=unconnected despite neighbours, while
        // the plain pair at 0 64 8 and 1 64 8 chains right and left.
        has(out, "  0: 1 minecraft:bucket", "  3: 1 minecraft:bucket",
                "block 0 64 2: minecraft:chest[facing=north,type=single,waterlogged=false]",
                "block 5 64 5: minecraft:chest[facing=north,type=single,waterlogged=true]",
                "block 0 64 1: minecraft:oak_shelf[facing=north,powered=false,side_chain=unconnected,waterlogged=false]",
                "block 5 64 7: minecraft:oak_shelf[facing=north,powered=false,side_chain=unconnected,waterlogged=true]",
                "block 0 64 8: minecraft:oak_shelf[facing=north,powered=false,side_chain=right",
                "block 1 64 8: minecraft:oak_shelf[facing=north,powered=false,side_chain=left");
    }

    @Test
    void doubleChestCarriesTheLinkAndBreakingShelfOrContainerUndoesIt() {
        ServerRun server = new ServerRun();
        // Alex's chest at 1 64 2 joins the linked chest as the right half of a double chest. Bob's
        // attack on that half is denied, while Alex's succeeds, which unlinks the shelf (mode
        // NONE) and lets Bob open the chest. A barrel linked to a new shelf can be broken by Bob
        // only after break 5 64 1 removes that shelf.
        String out = run(server, "give Alex minecraft:chest", "use Alex 1 64 2 up", "look 0 64 2", "look 1 64 2",
                "attack Bob 1 64 2 north", "attack Alex 1 64 2 north", "look 0 64 2", "look 0 64 1",
                "use Bob 0 64 2 north", "inv Bob", "close Bob",
                "setblock 5 64 2 minecraft:barrel north", "give Alex minecraft:oak_shelf", "sneak Alex on",
                "use Alex 5 64 2 north", "sneak Alex off", "attack Bob 5 64 2 north", "look 5 64 1", "break 5 64 1",
                "look 5 64 1", "attack Bob 5 64 2 north", "look 5 64 2");
        has(out, "block 0 64 2: minecraft:chest[facing=north,type=left", "block 1 64 2: minecraft:chest[facing=north,type=right",
                "block 0 64 2: minecraft:chest[facing=north,type=single", "block 0 64 1: minecraft:oak_shelf[facing=north,powered=false,side_chain=unconnected,waterlogged=false]\ndata {ShopShelves_ShopMode:\"NONE\"}\n",
                "Bob inventory (selected slot 0, balance 0.0)\n  screen \"Chest\"", "display \"[ Alex's Shop ]\"",
                "block 5 64 1: minecraft:air", "block 5 64 2: minecraft:air");
        // Two denials: Bob on the double chest's added half, and Bob on the barrel while its shelf
        // still stood.
        assertEquals(2, count(out, PROTECTED), out);
        // Exactly one display line appears, from the look at the barrel's shelf while the link
        // stands. The looks at 0 64 1 come only after that shelf was unlinked.
        assertEquals(1, count(out, "display \"[ Alex's Shop ]\""), out);
        // Both links are undone, so the saved link file must contain no "y": 64 entry.
        assertFalse(server.file("world/data/shopshelves.json").contains("\"y\": 64"), server.file("world/data/shopshelves.json"));
    }

    @Test
    void shopDataSurvivesRestartUntilItsContainerBreaks() {
        ServerRun server = new ServerRun();
        // Alex stocks slot 2 with a diamond and fills the linked chest with five more. He then
        // sneak-uses the top band to open the editor, sets the label with button 5 and the prices
        // "30 10" with button 25. Bob, given 100, buys with a use and sells back with an attack.
        String out = run(server, "give Alex minecraft:diamond", "use Alex 0 64 1 north", "give Alex minecraft:diamond 5",
                "use Alex 0 64 2 north", "click Alex 54", "click Alex 0", "close Alex",
                "sneak Alex on", "use Alex 0 64 1 north 0.5 0.9", "click Alex 5", "Alex: Corner Shop", "click Alex 25",
                "Alex: 30 10", "sneak Alex off", "eco Bob 100", "eco Alex 100", "use Bob 0 64 1 north",
                "attack Bob 0 64 1 north", "look 0 64 1");
        // Expected shelf data after one buy and one sell. The shelf slot shown as 2 is stored as
        // index 1 with amount 1, and the profit and loss totals of 30 and 10 match the two trades.
        String data = "data {Items:[{Slot:1,id:\"minecraft:diamond\",count:1}],ShopShelves_ShopMode:\"PLAYERSHELF\","
                + "ShopShelves_Owner:\"36532b5e-c442-3dbb-a24c-c7e55d0f979a\",ShopShelves_LinkedPos:8256L,ShopShelves_Label:\"Corner Shop\","
                + "\"shopshelves:price_slot_1_buy\":\"30.0\",\"shopshelves:price_slot_1_sell\":\"10.0\",\"shopshelves:price_slot_1_amount\":\"1\","
                + "ShopShelves_Profit_1:\"30.0\",ShopShelves_Loss_1:\"10.0\"}\ndisplay \"[ Corner Shop ]\"";
        has(out, "[Bob actionbar] BOUGHT: 1x Diamond for $30.00", "[Bob actionbar] SOLD: 1x Diamond for $10.00", data);

        // A second process in the same folder. The players must join again, and the first look
        // must print the same data line. Bob is still denied the chest; Alex breaks it.
        String again = server.run("look 0 64 1", "join Bob", "attack Bob 0 64 2 north", "join Alex", "attack Alex 0 64 2 north",
                "look 0 64 1", "look 0 64 2");
        // After the chest breaks, the shelf keeps only its diamond and mode NONE. Owner, link,
        // label, prices and totals are all gone from its data.
        has(again, data, PROTECTED, "block 0 64 2: minecraft:air",
                "block 0 64 1: minecraft:oak_shelf[facing=north,powered=false,side_chain=unconnected,waterlogged=false]\n"
                        + "data {Items:[{Slot:1,id:\"minecraft:diamond\",count:1}],ShopShelves_ShopMode:\"NONE\"}\nblock 0 64 2");
    }
}
