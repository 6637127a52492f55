/*
 * Checks the /shops subcommands and the variation ids that key item prices. In the command lines,
 * "Name: /..." runs a player command and a bare command runs from the console. has then matches
 * whole stripped lines of the transcript. Config files under config/shopshelves are written or
 * edited between runs on one ServerRun, whose world and files carry over from run to run. The last
 * test builds item stacks directly and asks ShopHelper.getVariationId for their ids.
 */
package me.andy.shopshelves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import me.andy.shopshelves.logic.ShopHelper;
import net.minecraft.*;
import org.junit.jupiter.api.Test;

class CommandsTest {
    /**
     * Parse error a non-operator gets for the operator subcommands: they are not offered to such a
     * player, so parsing stops after "shops".
     */
    private static final String DENIED = "Incorrect argument for command at position 6: shops <--[HERE]";
    /**
     * Reply when a subcommand that needs a player is run from the console.
     */
    private static final String NO_PLAYER = "A player is required to run this command here";
    private static final String CFG = "config/shopshelves/";
    /** An admin shop: 3 diamonds for sale at 0 64 2 (ServerRun joins the lines with newlines). */
    private static final String SHOP = "join Alex\nop Alex\nsetblock 0 64 2 minecraft:oak_shelf south\n"
            + "give Alex minecraft:diamond 3\nAlex: /shops admin\nuse Alex 0 64 2 south\nAlex: /shops admin";

    /**
     * Each expected text must equal a complete output line after stripping the spaces at both
     * ends. A fragment of a line therefore fails, unlike the substring checks in the other test
     * classes.
     */
    private static void has(String out, String... lines) {
        List<String> all = out.lines().map(String::strip).toList();
        for (String line : lines) assertTrue(all.contains(line.strip()), "missing <" + line + "> in\n" + out);
    }

    /**
     * Creates the config folder first, because a fresh server directory may not have it, then
     * overwrites the named file.
     */
    private static void write(ServerRun server, String name, String text) throws IOException {
        Files.createDirectories(server.dir.resolve(CFG));
        Files.writeString(server.dir.resolve(CFG + name), text);
    }

    @Test
    void helpPageForPlayersAndConsole() {
        // shopshelves is run from the console and must not fail there. Only Bob's lines are
        // counted below.
        String out = new ServerRun().run("join Bob", "Bob: /shops", "shopshelves");
        has(out, "[Bob]                  ShopShelves Helpful Commands", "[Bob] /shops itemprice 'price' 'buy/sell/both' 'amount'",
                "[Bob] /shops is an Alias :)                  [ShopShelves Help Link]", "/shops mode 'mode'");
        // Bob is not an operator, so his page has exactly 20 lines and leaves out admin entries
        // such as the reload description.
        assertEquals(20, out.lines().filter(l -> l.startsWith("[Bob] ")).count(), out);
        // No raw & colour codes and no unfilled <action placeholders may reach the output.
        assertFalse(out.contains("&a") || out.contains("Reloads configs.") || out.contains("<action"), out);
    }

    @Test
    void adminTogglesOwnAndOthersMode() {
        // Alex toggles himself on and off, then turns Bob on. The console then toggles Bob again,
        // which is why that reply reads Disabled.
        String out = new ServerRun().run("join Alex", "join Bob", "op Alex", "Alex: /shops admin", "Alex: /shops admin",
                "Alex: /shops admin Bob", "Alex: /shops admin Nobody", "Bob: /shops admin", "shops admin", "shops admin Bob");
        has(out, "[Alex actionbar] ▶ Admin Mode: ON ◀", "[Alex actionbar] ▶ Admin Mode: OFF ◀",
                "[Bob actionbar] ▶ Admin Mode: ON ◀", "[Alex] Enabled admin mode for Bob.", "[Alex] Player not found: Nobody",
                "[Bob] " + DENIED, NO_PLAYER, "[Bob actionbar] ▶ Admin Mode: OFF ◀", "Disabled admin mode for Bob.");
    }

    @Test
    void reloadReadsEditedFilesAndRefreshesDisplays() throws IOException {
        ServerRun server = new ServerRun();
        // First run: three diamonds are on sale, delivery is set to both, and the display shows
        // $12 for the stack.
        has(server.run(SHOP, "shops mode both", "look 0 64 2"), "display \"$12\" interval 200");
        // Appends a reload_success override with an empty actionbar part, so the reply after
        // reload is the chat line alone.
        write(server, "messages.yml", server.file(CFG + "messages.yml")
                + "reload_success:\n  chat: \"&aFresh configs!\"\n  actionbar: \"\"\n");
        // Turning rounding off lets the reloaded display show 3 × 2.5 = 7.5 unrounded.
        write(server, "config.yml", server.file(CFG + "config.yml")
                .replace("round_off_display_prices: true", "round_off_display_prices: false"));
        // The new buy price of 2.5 leaves the display at $12 until /shops reload reads both edited
        // files and refreshes the shelves.
        String out = server.run("join Alex", "op Alex", "give Alex minecraft:diamond", "Alex: /shops itemprice 2.5 buy", "look 0 64 2",
                "Alex: /shops reload", "look 0 64 2");
        has(out, "display \"$12\" interval 200", "[Alex] Price for Diamond (Amount: 1) updated: Sell $1 Buy $2.5", "[Alex] Fresh configs!",
                "[Alex] Shop display update complete.", "display \"$7.5\" interval 200");
        // The old display must appear before the reload reply.
        assertTrue(out.indexOf("display \"$12\"") < out.indexOf("[Alex] Fresh configs!"), out);
        assertFalse(out.contains("ERROR"), out);
    }

    @Test
    void updateRefreshesAllDisplays() {
        // The itemprice change shows only after /shops update: 3 diamonds × 10 = $30.
        String out = new ServerRun().run(SHOP, "shops mode both", "Alex: /shops itemprice 10 buy", "look 0 64 2",
                "Alex: /shops update", "look 0 64 2", "join Bob", "Bob: /shops update");
        has(out, "display \"$12\" interval 200", "[Alex] Shop display update complete.", "display \"$30\" interval 200", "[Bob] " + DENIED);
        assertTrue(out.indexOf("display \"$12\"") < out.indexOf("display \"$30\""), out);
    }

    @Test
    void modeShowsSetsAndSavesDeliveryAndPriceDisplay() {
        ServerRun server = new ServerRun();
        // Alex starts with actionbar delivery. Once chat is set, replies go to chat and the mode
        // summary no longer appears on the actionbar. An invalid mode is echoed back upper-cased.
        String out = server.run("join Alex", "join Bob", "op Alex", "Alex: /shops mode", "Alex: /shops mode chat",
                "Alex: /shops mode", "Alex: /shops mode both2", "Alex: /shops mode tripleprice", "Alex: /shops mode singleprice",
                "Bob: /shops mode");
        has(out, "[Alex actionbar] Modes: ACTIONBAR | TRIPLEPRICE", "[Alex] Message delivery mode set to: CHAT",
                "[Alex] Current Modes: Message Delivery - CHAT | Price Display - TRIPLEPRICE",
                "[Alex] Invalid mode: BOTH2. Valid options are CHAT, ACTIONBAR, BOTH, SINGLEPRICE, TRIPLEPRICE.",
                "[Alex] Price display mode set to: SINGLEPRICE", "[Alex] Shop display update complete.", "[Bob] " + DENIED);
        assertFalse(out.contains("[Alex actionbar] Modes: CHAT"), out);
        String config = server.file(CFG + "config.yml");
        // Both settings are written to config.yml, so the next run starts from them.
        assertTrue(config.contains("message_delivery_mode: CHAT") && config.contains("price_display_mode: SINGLEPRICE"), config);

        // A second run on the same server, from the console: the saved SINGLEPRICE is still
        // active, and the delivery mode can still change.
        String again = server.run("shops mode", "shops mode actionbar", "shops mode both");
        has(again, "Current Modes: Message Delivery - CHAT | Price Display - SINGLEPRICE", "Message delivery mode set to: BOTH");
        assertFalse(again.contains("ERROR"), again);
        assertTrue(server.file(CFG + "config.yml").contains("message_delivery_mode: BOTH"));
    }

    @Test
    void itemPriceShowsAndSetsGlobalPrice() throws IOException {
        ServerRun server = new ServerRun();
        // Only a diamond entry exists at first, and it must survive when stone is added.
        write(server, "pricing.yml", "minecraft:diamond:\n  amount: 1\n  sellPrice: 60.0\n  buyPrice: 200.0\n");
        // The sequence shows unset stone, sets sell 2.5 with amount 1, sets buy 8 with amount 16,
        // shows the result, rejects a bad type, and then tries with the empty slot 5.
        String out = server.run("join Alex", "join Bob", "op Alex", "shops mode both", "give Alex minecraft:stone 4",
                "Alex: /shops itemprice", "Alex: /shops itemprice 2.5", "Alex: /shops itemprice 8 buy 16", "Alex: /shops itemprice",
                "Alex: /shops itemprice 1 both2", "slot Alex 5", "Alex: /shops itemprice", "Alex: /shops itemprice 3",
                "give Bob minecraft:stone", "Bob: /shops itemprice", "shops itemprice 3");
        // Display rounding is on by default, so the stored sell price 2.5 is shown as $3 while
        // pricing.yml keeps 2.5.
        has(out, "[Alex] Global price for Stone is currently NOT SET.", "[Alex] Price for Stone (Amount: 1) updated: Sell $3 Buy $N/A",
                "[Alex] Price for Stone (Amount: 16) updated: Sell $3 Buy $8", "[Alex] Global price for Stone (Amount: 16): Sell $3 Buy $8",
                "[Alex] Invalid type. Use 'sell', 'buy', or 'both'.", "[Alex] You must be holding an item to set its price.",
                "[Bob] " + DENIED, NO_PLAYER);
        String pricing = server.file(CFG + "pricing.yml");
        assertTrue(pricing.contains("minecraft:stone:\n  amount: 16\n  sellPrice: 2.5\n  buyPrice: 8.0") && pricing.contains("200.0"), pricing);
    }

    @Test
    void priceStampsTheHeldItemOnce() {
        // The first /shops price stamps all 3 held diamonds with sell 5 and amount 3. Stamping the
        // iron is refused while the stamped diamonds are still held, and an empty slot is refused
        // too. The rejected bad type leaves the stamp as it was.
        String out = new ServerRun().run("join Bob", "shops mode both", "give Bob minecraft:diamond 3", "Bob: /shops price 5",
                "give Bob minecraft:iron_ingot 2", "slot Bob 1", "Bob: /shops price 3", "slot Bob 2", "Bob: /shops price 3",
                "slot Bob 0", "Bob: /shops price 5 both2", "inv Bob", "shops price 3");
        has(out, "[Bob] Price for Held Diamond (Amount: 3) updated: Sell $5 Buy $N/A",
                "[Bob] You already have an item with a custom price. Please use it before creating another one.",
                "[Bob] You must be holding an item to set its price.", "[Bob] Invalid type. Use 'sell', 'buy', or 'both'.",
                "  0: 3 minecraft:diamond \"Diamond\" {\"shopshelves:price_stamp\":{sell:5.0d,amount:3}}",
                "  1: 2 minecraft:iron_ingot \"Iron Ingot\"", NO_PLAYER);
    }

    @Test
    void chopstickIsGivenAndWorksOnAShelf() {
        String out = new ServerRun().run("join Alex", "join Bob", "op Alex", "setblock 0 64 2 minecraft:oak_shelf south",
                "Alex: /shops chopstick", "inv Alex", "sneak Alex on", "use Alex 0 64 2 south", "sneak Alex off",
                "use Alex 0 64 2 south", "look 0 64 2", "Bob: /shops chopstick", "shops chopstick");
        // The stick carries a marker component and lore lines. A sneaking use sets the plain
        // shelf's mode to BUY, and a plain use refreshes its display.
        has(out, "[Alex] You received a Chop Stick!", "  0: 1 minecraft:stick \"Chop Stick\" | Shop Update Stick"
                + " | Right-click: update shop display | Shift+right-click: cycle shop mode {\"shopshelves:chopstick\":1b}",
                "[Alex actionbar] Shop mode set to: BUY", "[Alex actionbar] Shop display updated.",
                "data {ShopShelves_ShopMode:\"BUY\"}", "[Bob] " + DENIED, NO_PLAYER);
    }

    @Test
    void priceTypesAndUnroundedFormatting() throws IOException {
        ServerRun server = new ServerRun();
        // Config written by hand with chat delivery and no rounding, so prices print as stored.
        write(server, "config.yml", "message_delivery_mode: CHAT\nround_off_display_prices: false\n");
        // Type letters are case-insensitive: s is sell, B is buy, and sb sets both. An amount
        // given once (6) stays on later calls that leave it out.
        String out = server.run("join Alex", "give Alex minecraft:diamond 3", "Alex: /shops price 2.5 s",
                "Alex: /shops price 3.25 B 6", "Alex: /shops price 0.1 sb", "Alex: /shops price 4 BOTH", "inv Alex");
        // Whole numbers print without decimals (4), while 2.5, 3.25 and 0.1 keep theirs.
        has(out, "[Alex] Price for Held Diamond (Amount: 3) updated: Sell $2.5 Buy $N/A",
                "[Alex] Price for Held Diamond (Amount: 6) updated: Sell $2.5 Buy $3.25",
                "[Alex] Price for Held Diamond (Amount: 6) updated: Sell $0.1 Buy $0.1",
                "[Alex] Price for Held Diamond (Amount: 6) updated: Sell $4 Buy $4",
                "  0: 3 minecraft:diamond \"Diamond\" {\"shopshelves:price_stamp\":{sell:4.0d,amount:6,buy:4.0d}}");
    }

    /**
     * Builds a reference holding value under a key whose path is the given name. That path is what
     * shows up in the ids below, for example sharpness turning into sharpness3.
     */
    private static <T> class_6880<T> entry(String path, T value) {
        return new class_6880.class_6883<>(new class_5321<>(class_2960.method_60656("test"), class_2960.method_60656(path)), value);
    }

    /**
     * Makes a one-item stack and attaches value under type only when it is not null. It then
     * returns the variation id, so a null value gives the id of the bare item.
     */
    private static <T> String id(class_1792 item, class_9331<T> type, T value) {
        class_1799 stack = new class_1799(item);
        if (value != null) stack.method_57379(type, value);
        return ShopHelper.getVariationId(stack);
    }

    /**
     * Combines an optional named potion and a list of effects into one value. A null name leaves
     * the potion part empty.
     */
    private static String potion(class_1792 item, String potion, class_1293... effects) {
        return id(item, class_9334.field_49651, new class_1844(Optional.ofNullable(potion).map(p -> entry(p, new class_1842())), List.of(effects)));
    }

    @Test
    void variationIdsSeparateVariantItems() {
        // Durations are in ticks at 20 per second, and the level is the amplifier plus one. So
        // 3600 ticks is 3 minutes at level 1, and 1800 ticks with amplifier 1 is 1 minute 30
        // seconds at level 2.
        assertEquals("minecraft:potion:speed1_3min", potion(class_1802.field_8574, "swiftness", new class_1293(class_1294.SPEED, 3600, 0)));
        assertEquals("minecraft:tipped_arrow:regeneration2_1min30s", potion(class_1802.field_8087, null, new class_1293(class_1294.REGENERATION, 1800, 1)));
        // An effect lasting 1 tick is written as instant.
        assertEquals("minecraft:splash_potion:instant_health2_instant", potion(class_1802.field_8436, null, new class_1293(class_1294.INSTANT_HEALTH, 1, 1)));
        // Two effects of 400 ticks, 20 seconds, come out under one combined name rather than one
        // part per effect.
        assertEquals("minecraft:lingering_potion:turtle_master3_20s", potion(class_1802.field_8150, null,
                new class_1293(class_1294.SLOWNESS, 400, 3), new class_1293(class_1294.field_5907, 400, 2)));
        // A named potion without effects uses its name alone. With no component attached at all,
        // only the item id is left.
        assertEquals("minecraft:potion:water", potion(class_1802.field_8574, "water"));
        assertEquals("minecraft:potion", id(class_1802.field_8574, class_9334.field_49651, null));

        Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels = new Object2IntLinkedOpenHashMap<>();
        // An empty enchantment map gives unenchanted. One entry gives its name followed by its
        // level.
        assertEquals("minecraft:enchanted_book:unenchanted", id(class_1802.field_8598, class_9334.field_49643, new class_9304(levels)));
        levels.put(entry("sharpness", new class_1887()), 3);
        assertEquals("minecraft:enchanted_book:sharpness3", id(class_1802.field_8598, class_9334.field_49643, new class_9304(levels)));

        // Below a second, the stew effect keeps its tick count with a t suffix.
        assertEquals("minecraft:suspicious_stew:night_vision1_10t", id(class_1802.field_8766, class_9334.field_49652,
                new class_9298(List.of(new class_9298.class_8751(class_1294.NIGHT_VISION, 10)))));
        assertEquals("minecraft:suspicious_stew", id(class_1802.field_8766, class_9334.field_49652, null));
        // Amplifier 2 is written as the Roman numeral III. Amplifier 7 gets no suffix and falls
        // back to the plain item id.
        assertEquals("minecraft:ominous_bottle:III", id(class_1802.field_50140, class_9334.field_50238, new class_10129(2)));
        assertEquals("minecraft:ominous_bottle", id(class_1802.field_50140, class_9334.field_50238, new class_10129(7)));
        assertEquals("minecraft:goat_horn:ponder_goat_horn", id(class_1802.field_39057, class_9334.field_49612,
                new class_10710(new class_9791(Optional.of(entry("ponder_goat_horn", "").method_40230().get())))));
        assertEquals("minecraft:player_head:Alex", id(class_1802.field_8575, class_9334.field_49617, new class_9296(Optional.of("Alex"))));
        assertEquals("minecraft:painting:kebab", id(class_1802.field_8892, class_9334.field_56138, entry("kebab", new class_1535())));
        // With nothing attached, the stick keeps its plain id.
        assertEquals("minecraft:stick", id(class_1802.field_8600, class_9334.field_49628, null));
    }
}
