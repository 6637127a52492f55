/*
 * Drives a scripted server through ServerRun with text command lines and checks its printed
 * transcript for shelves set up in admin mode. The tests cover placing and clearing slots, cycling
 * the shop mode, the chop stick, buying and selling against EcoBal balances, and where prices come
 * from. Each test builds its lines, usually starting from ironShelf, runs them in one call and
 * checks fragments of the output with has. Hit positions 0.15, 0.5 and 0.85 across the face pick
 * the left, middle and right slot. Messages number these slots 1 to 3, while block data stores
 * them as Slot 0 to 2.
 */
package me.andy.shopshelves;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Admin shops: setup in admin mode, the chop stick, buying and selling through EcoBal, and the pricing rules. */
class AdminShopTest {
    /**
     * Name-based UUID built from the "OfflinePlayer:" prefix plus the name. The owner tag written
     * on Alex's shelves is compared against it.
     */
    static final String ALEX = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(StandardCharsets.UTF_8)).toString();
    /**
     * Start of the look output for the shelf block. Its property list is left open so that further
     * properties still match.
     */
    static final String SHELF = "block 0 64 2: minecraft:oak_shelf[facing=north";

    /** Alex, in admin mode, puts 8 iron ingots on the left slot of a shelf at 0 64 2 facing the players. */
    static List<String> ironShelf(String... more) {
        // Alex is made operator and switched into admin mode before the shelf is placed, so his
        // first use sets up an admin slot. Bob joins without op and acts as the customer. The 8
        // ingots land in hotbar slot 0, which is the selected slot.
        List<String> lines = new ArrayList<>(List.of("join Alex", "op Alex", "join Bob", "Alex: /shops admin",
                "setblock 0 64 2 minecraft:oak_shelf north", "give Alex minecraft:iron_ingot 8", "use Alex 0 64 2 north 0.15 0.5"));
        // Extra lines run after the setup, in the order given.
        lines.addAll(List.of(more));
        return lines;
    }

    /**
     * Substring check for each part, with the whole transcript in the failure message. The order
     * of the parts is not checked, so tests that care about order compare indexOf results
     * separately.
     */
    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing <" + part + "> in:\n" + out);
    }

    /**
     * Uses with an empty hand: a sneaking use cycles the mode from BUY through SELL, DUAL and NONE
     * back to BUY. A plain use on a filled slot clears that slot and its price keys. The held gold
     * was stamped 30 per 2 for both sides, and those prices move into the price_slot_2 keys.
     */
    @Test
    void adminSetupSetsSlotOwnerModeAndStampedPriceAndEmptyHandClears() {
        String out = new ServerRun().run(ironShelf("give Alex minecraft:gold_ingot 4", "slot Alex 1",
                "Alex: /shops price 30 both 2", "use Alex 0 64 2 north 0.85 0.5", "inv Alex", "look 0 64 2",
                "slot Alex 2", "sneak Alex on", "use Alex 0 64 2 north 0.5 0.5", "use Alex 0 64 2 north 0.5 0.5",
                "use Alex 0 64 2 north 0.5 0.5", "use Alex 0 64 2 north 0.5 0.5", "sneak Alex off",
                "use Alex 0 64 2 north 0.85 0.5", "look 0 64 2", "use Alex 0 64 2 north 0.15 0.5", "look 0 64 2").toArray(String[]::new));
        // The first data fragment is the shelf after the gold went on. The second is after the
        // right slot was cleared. The last is after both slots were cleared, when only the NONE
        // mode is left and the owner tag is gone.
        has(out, "[Alex actionbar] Set slot 1 to 8x Iron Ingot", "[Alex actionbar] Set slot 3 to 4x Gold Ingot",
                // a copy goes on the shelf; the held gold lost its stamp
                "  0: 8 minecraft:iron_ingot \"Iron Ingot\"\n  1: 4 minecraft:gold_ingot \"Gold Ingot\"\n",
                "data {Items:[{Slot:0,id:\"minecraft:iron_ingot\",count:8},{Slot:2,id:\"minecraft:gold_ingot\",count:4}],"
                        + "ShopShelves_ShopMode:\"BUY\",ShopShelves_Owner:\"" + ALEX + "\",\"shopshelves:price_slot_2_buy\":\"30.0\","
                        + "\"shopshelves:price_slot_2_sell\":\"30.0\",\"shopshelves:price_slot_2_amount\":\"2\"}",
                "Shop Mode: SELL\n[Alex actionbar] Shop Mode: DUAL\n[Alex actionbar] Shop Mode: NONE\n[Alex actionbar] Shop Mode: BUY\n",
                "[Alex actionbar] Cleared slot 3",
                "data {Items:[{Slot:0,id:\"minecraft:iron_ingot\",count:8}],ShopShelves_ShopMode:\"BUY\",ShopShelves_Owner:\"" + ALEX + "\"}\n",
                "[Alex actionbar] Cleared slot 1", "data {ShopShelves_ShopMode:\"NONE\"}\n");
        // No stamp component may remain anywhere, neither in Alex's inventory nor in the shelf
        // data.
        assertFalse(out.contains("price_stamp"), out);
    }

    /**
     * The global buy price of 25 reaches the display only once the chop stick refreshes it: $160
     * is 8 × 20 from the pricing.yml iron price, and $200 is 8 × 25. A sneaking chop-stick use
     * then cycles BUY to SELL. Bob builds a player shelf by sneak-using a shelf on the chest at 0
     * 64 6, which puts it at 0 64 5, and Alex's stick may not cycle that one.
     */
    @Test
    void chopStickRefreshesDisplayCyclesModeButNotOnPlayerShelf() {
        String out = new ServerRun().run(ironShelf("Alex: /shops itemprice 25 buy", "look 0 64 2", "Alex: /shops chopstick",
                "slot Alex 1", "use Alex 0 64 2 north 0.15 0.5", "look 0 64 2", "sneak Alex on", "use Alex 0 64 2 north 0.15 0.5",
                "look 0 64 2", "setblock 0 64 6 minecraft:chest north", "give Bob minecraft:oak_shelf 1", "sneak Bob on",
                "use Bob 0 64 6 north 0.5 0.5", "use Alex 0 64 5 north 0.5 0.5", "look 0 64 5").toArray(String[]::new));
        // Splitting on the look header gives one piece per look of the shelf at 0 64 2. Piece 0 is
        // everything printed before the first look.
        String[] looks = out.split("block 0 64 2: ");
        has(looks[1], "display \"$160\"");
        has(looks[2], "display \"$200\"", "ShopShelves_ShopMode:\"BUY\"");
        has(looks[3], "ShopShelves_ShopMode:\"SELL\"", "display \"[ Sell ]\"");
        has(out, "[Alex actionbar] Shop display updated.", "[Alex actionbar] Shop mode set to: SELL",
                "[Alex actionbar] Cannot cycle a player shelf mode.", "ShopShelves_ShopMode:\"PLAYERSHELF\"");
    }

    /**
     * A plain use buys the slot's amount and a sneaking use buys a stack of 64. Iron has no custom
     * price, so the 20.0 from pricing.yml applies: 8 × 20 = 160 and 64 × 20 = 1280. Gold uses its
     * stamp of 30 per 2, so 4 gold cost 60. After these two buys Bob has 500 − 160 − 60 = 280, too
     * little for 1280, and eco adds 1000 to reach exactly 1280.
     */
    @Test
    void buyingTakesTheSlotAmountOrAStackAtThePricingYmlPrice() {
        List<String> lines = ironShelf("give Alex minecraft:bedrock 1", "slot Alex 1", "use Alex 0 64 2 north 0.5 0.5",
                "give Alex minecraft:gold_ingot 4", "slot Alex 2", "Alex: /shops price 30 both 2", "use Alex 0 64 2 north 0.85 0.5",
                "eco Bob 500", "use Bob 0 64 2 north 0.15 0.5", "use Bob 0 64 2 north 0.85 0.5", "use Bob 0 64 2 north 0.5 0.5",
                "sneak Bob on", "use Bob 0 64 2 north 0.15 0.5", "eco Bob 1000", "use Bob 0 64 2 north 0.15 0.5", "inv Bob",
                "look 0 64 2", "join Cara", "eco Cara 100");
        // 36 stacks of 64 stone fill every main inventory slot. Cara's purchase then has nowhere
        // to go, and her 100 stays untouched.
        for (int i = 0; i < 36; i++) lines.add("give Cara minecraft:stone 64");
        lines.addAll(List.of("use Cara 0 64 2 north 0.15 0.5", "eco Cara"));
        ServerRun server = new ServerRun();
        String out = server.run(lines.toArray(String[]::new));
        // The run itself writes pricing.yml with its defaults. The spot checks include an entry
        // whose sell price is null.
        has(server.file("config/shopshelves/pricing.yml"), "minecraft:iron_ingot:\n  amount: 1\n  sellPrice: 6.0\n  buyPrice: 20.0\n",
                "minecraft:iron_nugget:\n  amount: 9\n  sellPrice: 6.0\n", "minecraft:raw_iron_block:\n  amount: 1\n  sellPrice: 54.0\n",
                "minecraft:campfire:\n  amount: 1\n  sellPrice: 1.0\n", "minecraft:light_blue_wool:\n  amount: 1\n  sellPrice: 1.0\n",
                "minecraft:light:\n  amount: 1\n  sellPrice: null\n");
        // The 64 bought ingots top slot 0 up from 8 to 64, and the remaining 8 go to slot 2 behind
        // the gold. Slot 0 profit is 160 + 1280 = 1440, yet the shelf still holds its 8 ingots.
        has(out, "[Bob actionbar] BOUGHT: 8x Iron Ingot for $160.00", "[Bob actionbar] BOUGHT: 4x Gold Ingot for $60.00",
                "[Bob] You can not buy this item.", "[Bob] You can't afford this. Price: $1280.00", "Bob balance: 1280.0",
                "[Bob actionbar] BOUGHT: 64x Iron Ingot for $1280.00",
                "Bob inventory (selected slot 0, balance 0.0)\n  0: 64 minecraft:iron_ingot \"Iron Ingot\"\n"
                        + "  1: 4 minecraft:gold_ingot \"Gold Ingot\"\n  2: 8 minecraft:iron_ingot \"Iron Ingot\"\n",
                "ShopShelves_Profit_0:\"1440.0\"", "ShopShelves_Profit_2:\"60.0\"",
                "{Slot:0,id:\"minecraft:iron_ingot\",count:8}", // the admin shelf keeps its stock
                "[Cara] You don't have enough inventory space.", "Cara balance: 100.0");
    }

    /**
     * Runs on a copy of the built classes with every path containing "ecobal" left out, so the
     * shelf code finds no economy. Non-operator Bob is refused both when buying and when selling,
     * while operator Alex can still cycle the mode. /shops mode both sends replies to chat too,
     * which is why they show as [Bob] and [Alex] lines.
     */
    @Test
    void tradingWithoutEcoBalInstalledIsRefused() throws IOException {
        ServerRun server = new ServerRun();
        Path classes = Path.of("target/classes"), copy = server.dir.resolve("no-ecobal");
        // try-with-resources closes the Files.walk stream, which is consumed once through the
        // iterator cast.
        try (var files = Files.walk(classes)) { // the build's classes as on a server without the EcoBal mod
            // The filter looks at the whole path string, so a directory whose name contains ecobal
            // drops everything beneath it as well.
            for (Path f : (Iterable<Path>) files.filter(f -> !f.toString().contains("ecobal"))::iterator) {
                // Directories yielded by walk are skipped. Parent folders are created before each
                // file copy instead.
                if (Files.isRegularFile(f)) Files.createDirectories(copy.resolve(classes.relativize(f)).getParent());
                if (Files.isRegularFile(f)) Files.copy(f, copy.resolve(classes.relativize(f)));
            }
        }
        // Swaps the absolute target/classes entry for the copy. The classpath must contain exactly
        // that string for the swap to take effect.
        server.classpath = server.classpath.replace(classes.toAbsolutePath().toString(), copy.toString());
        String out = server.run(ironShelf("Alex: /shops mode both", "use Bob 0 64 2 north 0.15 0.5",
                "slot Alex 1", "sneak Alex on", "use Alex 0 64 2 north 0.5 0.5", "use Alex 0 64 2 north 0.5 0.5", "sneak Alex off",
                "give Bob minecraft:iron_ingot 8", "attack Bob 0 64 2 north 0.15 0.5", "look 0 64 2").toArray(String[]::new));
        has(out, "[Bob] Economy not enabled on this server. Action unavailable for non-operators.", "[Alex] Shop mode set to: DUAL",
                "{Slot:0,id:\"minecraft:iron_ingot\",count:8}");
        // Three pieces means the refusal appeared exactly twice: once for Bob's use and once for
        // his attack.
        assertTrue(out.split("Economy not enabled").length == 3, out);
    }

    /**
     * The 6 ingots go to slot 0, and then the 64 top it up to 64 and spill 6 into slot 1. Swap
     * then moves slot 0 to the offhand, slot 40. An attack sells the slot amount of 8 at 6.0 each,
     * taking all 6 from slot 1 and 2 from the offhand: $48, leaving 62. A sneaking attack sells
     * the rest for 62 × 6 = 372, so Bob ends at 420, which is also the loss booked on slot 0.
     */
    @Test
    void sellingTakesItemsFromMainAndOffhandAndAdminsAndOthersCannotBreak() {
        String out = new ServerRun().run(ironShelf("give Alex minecraft:oak_planks 8", "slot Alex 1",
                "use Alex 0 64 2 north 0.85 0.5", "slot Alex 2", "sneak Alex on", "use Alex 0 64 2 north 0.5 0.5", "use Alex 0 64 2 north 0.5 0.5",
                "sneak Alex off", "give Bob minecraft:iron_ingot 6", "give Bob minecraft:iron_ingot 64", "swap Bob", "inv Bob",
                "attack Bob 0 64 2 north 0.15 0.5", "inv Bob", "sneak Bob on", "attack Bob 0 64 2 north 0.15 0.5", "sneak Bob off",
                "inv Bob", "attack Bob 0 64 2 north 0.15 0.5", "attack Bob 0 64 2 north 0.85 0.5", "attack Bob 0 64 2 north 0.5 0.1",
                "attack Alex 0 64 2 north 0.15 0.5", "inv Alex", "look 0 64 2", "attack Alex 0 64 2 north 0.5 0.9", "look 0 64 2")
                .toArray(String[]::new));
        has(out, "Bob inventory (selected slot 0, balance 0.0)\n  1: 6 minecraft:iron_ingot \"Iron Ingot\"\n  40: 64 minecraft:iron_ingot",
                "[Bob actionbar] SOLD: 8x Iron Ingot for $48.00",
                "Bob inventory (selected slot 0, balance 48.0)\n  40: 62 minecraft:iron_ingot \"Iron Ingot\"\n",
                "[Bob actionbar] SOLD: 62x Iron Ingot for $372.00", "Bob inventory (selected slot 0, balance 420.0)\n[Bob] You don't have 8x Iron Ingot to sell.",
                "[Bob] You don't have 8x Iron Ingot to sell.", "[Bob] You can not sell this item.",
                "Alex inventory (selected slot 2, balance 0.0)\n  0: 8 minecraft:iron_ingot",
                SHELF, "ShopShelves_ShopMode:\"DUAL\"", "ShopShelves_Loss_0:\"420.0\"", "block 0 64 2: minecraft:air");
        // Alex's attack on his own admin shelf sells nothing, and his 8 iron are still in slot 0
        // afterwards.
        assertFalse(out.contains("[Alex actionbar] SOLD"), out);
        // The shelf must be seen in a look before the block turns to air, which happens after the
        // final attack at 0.5 0.9.
        assertTrue(out.indexOf(SHELF) < out.indexOf("block 0 64 2: minecraft:air"), out);
    }

    /**
     * pricing.yml is written before the first run, so its entries are what the shelves read. On
     * the shelf at 0 64 2, planks buy at 3.0 per 4, so 8 cost 8 / 4 × 3 = 6. Emerald has amount 0
     * and trades for $0.00, and bedrock has no price either way. On the shelf at 4 64 2 a custom
     * side wins and the other side falls back to the iron entry: sell 5 per 2 gives 8 × 5 / 2 = 20
     * with buy at 8 × 20 = 160, and buy 12 per 3 gives 32 with sell at 8 × 6 = 48.
     */
    @Test
    void pricingRulesCustomOverConfiguredScalingZeroAmountAndPlayerShelfNoFallback() throws IOException {
        ServerRun server = new ServerRun();
        Files.createDirectories(server.dir.resolve("config/shopshelves"));
        Files.writeString(server.dir.resolve("config/shopshelves/pricing.yml"), String.join("\n",
                "minecraft:iron_ingot: {amount: 1, sellPrice: 6.0, buyPrice: 20.0}",
                "minecraft:oak_planks: {amount: 4, sellPrice: null, buyPrice: 3.0}",
                "minecraft:emerald: {amount: 0, sellPrice: 80.0, buyPrice: 250.0}",
                "minecraft:bedrock: {amount: 1, sellPrice: null, buyPrice: null}", ""));
        // Two sneaking empty-hand uses per shelf cycle BUY through SELL to DUAL, so both sides
        // trade. The second /shops admin turns admin mode off again.
        String out = server.run("join Alex", "op Alex", "join Bob", "Alex: /shops admin",
                "setblock 0 64 2 minecraft:oak_shelf north", "setblock 4 64 2 minecraft:oak_shelf north",
                "give Alex minecraft:oak_planks 8", "give Alex minecraft:emerald 3", "give Alex minecraft:bedrock 1",
                "use Alex 0 64 2 north 0.15 0.5", "slot Alex 1", "use Alex 0 64 2 north 0.5 0.5", "slot Alex 2",
                "use Alex 0 64 2 north 0.85 0.5", "give Alex minecraft:iron_ingot 8", "slot Alex 3",
                "Alex: /shops price 5 sell 2", "use Alex 4 64 2 north 0.15 0.5",
                "Alex: /shops price 12 buy 3", "use Alex 4 64 2 north 0.85 0.5", "slot Alex 4", "sneak Alex on",
                "use Alex 0 64 2 north 0.5 0.5", "use Alex 0 64 2 north 0.5 0.5", "use Alex 4 64 2 north 0.5 0.5",
                "use Alex 4 64 2 north 0.5 0.5", "sneak Alex off", "Alex: /shops admin", "eco Bob 1000",
                // configured: amount scaling (3 per 4 planks), no sell price, zero amount (free), no prices at all
                "use Bob 0 64 2 north 0.15 0.5", "attack Bob 0 64 2 north 0.15 0.5", "use Bob 0 64 2 north 0.5 0.5",
                "attack Bob 0 64 2 north 0.5 0.5", "use Bob 0 64 2 north 0.85 0.5", "attack Bob 0 64 2 north 0.85 0.5",
                // custom: sell 5 per 2 with buy falling back to configured; buy 12 per 3 with sell falling back
                "use Bob 4 64 2 north 0.15 0.5", "attack Bob 4 64 2 north 0.15 0.5", "use Bob 4 64 2 north 0.85 0.5",
                "attack Bob 4 64 2 north 0.85 0.5", "eco Bob",
                // a player shelf with only a custom sell price does not fall back to the configured buy price
                "setblock 0 64 6 minecraft:chest north", "give Bob minecraft:oak_shelf 1", "slot Bob 1", "sneak Bob on",
                "use Bob 0 64 6 north 0.5 0.5", "sneak Bob off", "give Bob minecraft:iron_ingot 8",
                "Bob: /shops price 5 sell", "use Bob 0 64 5 north 0.15 0.5", "use Alex 0 64 5 north 0.15 0.5", "look 0 64 5");
        // Bob's balance is 1000 − 6 − 160 + 20 − 32 + 48 = 870, since the emerald trades move
        // nothing.
        has(out, "[Bob actionbar] BOUGHT: 8x Oak Planks for $6.00", "[Bob] You can not sell this item.",
                "[Bob actionbar] BOUGHT: 3x Emerald for $0.00", "[Bob actionbar] SOLD: 3x Emerald for $0.00",
                "[Bob] You can not buy this item.\n[Bob] You can not sell this item.",
                "[Bob actionbar] BOUGHT: 8x Iron Ingot for $160.00", "[Bob actionbar] SOLD: 8x Iron Ingot for $20.00",
                "[Bob actionbar] BOUGHT: 8x Iron Ingot for $32.00", "[Bob actionbar] SOLD: 8x Iron Ingot for $48.00",
                "Bob balance: 870.0", "[Bob actionbar] Custom price set!", "[Alex] You can not buy this item.",
                "ShopShelves_ShopMode:\"PLAYERSHELF\"", "\"shopshelves:price_slot_0_sell\":\"5.0\"");
        // On Bob's player shelf the custom sell price supplies no buy price, and the configured
        // iron buy price is not used there, so Alex cannot buy.
        assertFalse(out.contains("[Alex actionbar] BOUGHT"), out);
    }
}
