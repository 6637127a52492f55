package me.andy.shopshelves.util;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.andy.shopshelves.Shopshelves;
import me.andy.shopshelves.config.MessageFormattingData;
import me.andy.shopshelves.config.MessageFormattingManager;
import me.andy.shopshelves.config.ShopshelvesConfig;
import me.andy.shopshelves.logic.ShopHelper;

import net.minecraft.class_11586;
import net.minecraft.class_11597;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_3218;
import net.minecraft.class_5250;
import net.minecraft.class_8113;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A server-side utility to manage the spawning and removal of shop text display entities.
 */
public class TextDisplayManager {

    /**
     * Only the magnitude is used, through Math.abs: 3/16 of a block, applied against the facing
     * vector.
     */
    private static final float TEXT_OFFSET = -0.1875f;

    private static class_2940<Vector3f> TRANSLATION;
    private static class_2940<Vector3f> SCALE;
    private static class_2940<Quaternionf> LEFT_ROTATION;
    private static class_2940<Quaternionf> RIGHT_ROTATION;
    private static class_2940<class_2561> TEXT;
    private static class_2940<Integer> LINE_WIDTH;
    private static class_2940<Integer> BACKGROUND;
    private static class_2940<Integer> INTERPOLATION_DURATION;
    // Only the combined Text Display Flags accessor is used to toggle see-through/shadow.
    private static class_2940<Byte> TEXT_DISPLAY_FLAGS;
    // Text Display Brightness tracked data key (nullable — used to prevent day/night lighting changes).
    private static class_2940<Integer> BRIGHTNESS;

    static {
        ShopshelvesConfig config = ShopshelvesConfig.get();
        int defaultRenderDistanceBlocks = config.getTextDisplayRenderDistanceBlocks();
        // Out-of-range settings are pulled into 1..256 before any division, so 0 becomes 1 and 300
        // becomes 256.
        defaultRenderDistanceBlocks = Math.max(1, Math.min(defaultRenderDistanceBlocks, 256)); // 1..256 blocks
        int priceRenderDistanceBlocks = config.getPriceDisplayRenderDistanceBlocks();
        priceRenderDistanceBlocks = Math.max(1, Math.min(priceRenderDistanceBlocks, 256)); // 1..256 blocks

        // Compute a multiplier so that the resulting view range approximates the requested distance in blocks
        // (96 blocks correspond to a multiplier of 1.0).
        DEFAULT_VIEW_RANGE_MULTIPLIER = defaultRenderDistanceBlocks / ShopshelvesConfig.BASE_ENTITY_RENDER_DISTANCE;
        // Both multipliers are computed once, when the class is first loaded, so later changes to
        // the render-distance settings take no effect here; clearCache does not recompute them.
        PRICE_VIEW_RANGE_MULTIPLIER = priceRenderDistanceBlocks / ShopshelvesConfig.BASE_ENTITY_RENDER_DISTANCE;

        // Fields are looked up by their exact string name; if a name does not resolve, the
        // accessor stays null and the matching property is simply not written.
        TRANSLATION = tryGetField(class_8113.class, "field_42401");
        SCALE = tryGetField(class_8113.class, "field_42402");
        LEFT_ROTATION = tryGetField(class_8113.class, "field_42403");
        RIGHT_ROTATION = tryGetField(class_8113.class, "field_42367");
        INTERPOLATION_DURATION = tryGetField(class_8113.class, "field_45113");

        // Text-specific tracked data accessors
        Class<?> textDisplayClass = class_8113.class_8123.class;
        TEXT = tryGetField(textDisplayClass, "field_42435");
        LINE_WIDTH = tryGetField(textDisplayClass, "field_42436");
        BACKGROUND = tryGetField(textDisplayClass, "field_42437");
        TEXT_DISPLAY_FLAGS = tryGetField(textDisplayClass, "field_42439");

        // Display Brightness tracked data: try each candidate field name in turn; suppress silently
        // because BRIGHTNESS being null only means display lighting is not overridden.
        class_2940<Integer> brightness = tryGetField(class_8113.class, "field_42404");
        // The candidates are tried in order and the first one that loads wins; later names are not
        // consulted once one succeeds.
        if (brightness == null) brightness = tryGetField(class_8113.class, "field_42440");
        if (brightness == null) brightness = tryGetField(class_8113.class, "field_44698");
        if (brightness == null) brightness = tryGetField(class_8113.class, "field_45114");
        BRIGHTNESS = brightness;

        // Only TEXT and SCALE decide which message is logged; the other accessors can still be
        // null when the debug line is printed.
        if (TEXT != null && SCALE != null) {
            Shopshelves.LOGGER.debug("TextDisplayManager: tracked-data fields loaded. BRIGHTNESS={}",
                BRIGHTNESS != null ? "ok" : "unavailable (displays will use ambient lighting)");
        } else {
            Shopshelves.LOGGER.error("!!! CRITICAL: Core DisplayEntity tracked-data fields could not be loaded. Text displays will not render correctly.");
        }
    }

    /**
     * These blank finals are assigned in the static block above; each must be assigned exactly
     * once there or the class will not compile.
     */
    private static final float DEFAULT_VIEW_RANGE_MULTIPLIER;
    private static final float PRICE_VIEW_RANGE_MULTIPLIER;

    // Base scales for different display types
    private static final float BASE_MAIN_DISPLAY_SCALE = 0.42f;
    /**
     * Base scales are multiplied by 0.5 to 2.0 from the config, so the amount line ranges over
     * 0.25..1.0 and the price line over 0.15..0.6.
     */
    private static final float BASE_AMOUNT_DISPLAY_SCALE = 0.5f;
    private static final float BASE_PRICE_DISPLAY_SCALE = 0.3f;

    // PlayerShelf specific constants
    private static final float PLAYERSHELF_BASE_SCALE = 0.42f;
    /**
     * Floor for long owner names; the name scale never drops below this.
     */
    private static final float PLAYERSHELF_MIN_SCALE = 0.36f;

    /**
     * A content-aware cache to prevent re-spawning entities every tick if nothing has changed.
     * Key: the shelf's dimension and block position.
     * Value: the list of content parts that was used to generate the current displays.
     */
    private static final Map<String, List<String>> DISPLAY_CONTENT_CACHE = new ConcurrentHashMap<>();

    private static String cacheKey(class_3218 world, class_2338 pos) {
        // The key is the dimension id, then "@x,y,z", for example "<dim>@10,64,-5", so equal
        // positions in different dimensions stay apart.
        return world.method_27983().method_29177().toString() + "@" +
               pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260();
    }

    /**
     * Clears the display content cache, so that displays are rebuilt on their next update.
     */
    public static void clearCache() {
        // No entities are removed here; each shelf is rebuilt on its next update, because a
        // missing cache entry never equals the new fingerprint.
        DISPLAY_CONTENT_CACHE.clear();
    }

    /**
     * Calculates the scale factor for displays based on the configured scale value and base scale.
     * The scale value is expected to be between 1 and 10, where:
     * - 1 = 0.5x the base size
     * - 10 = 2.0x the base size
     * Values in between are interpolated linearly.
     *
     * @param configValue The scale value from configuration (1-10)
     * @param baseScale The base scale for this display type
     * @return The calculated scale factor
     */
    private static float calculateScaleFactor(int configValue, float baseScale) {
        // Clamp value to 1-10 range and convert to scale multiplier
        configValue = Math.max(1, Math.min(10, configValue));
        // Linear interpolation: 1 -> 0.5x, 10 -> 2.0x
        // Formula: multiplier = multiplier_min + ((configValue - 1) / 9) * (multiplier_max - multiplier_min)
        // Where multiplier_min = 0.5, multiplier_max = 2.0
        float ratio = (configValue - 1) / 9.0f; // 0.0 to 1.0
        // For example, a setting of 4 gives ratio 3/9 and multiplier 1.0, so the base size is
        // kept; a setting of 10 gives 2.0, so a price base of 0.3 becomes 0.6.
        float multiplier = 0.5f + ratio * 1.5f; // 0.5 to 2.0
        return baseScale * multiplier;
    }

    /**
     * A safe helper to get a private static field from a class via reflection.
     */
    private static <T> class_2940<T> tryGetField(Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The cast is unchecked, so a field of the wrong type only fails later, where the
            // value is written. Reading an instance field with a null target throws, and that also
            // ends up returning null.
            return (class_2940<T>) field.get(null);
        } catch (Exception e) {
            // Any failure gives null, so every accessor must be null-checked before use.
            return null;
        }
    }

    /**
     * Server-side method to remove displays for a shop shelf.
     *
     * @param world The server world.
     * @param pos The position of the shop shelf block.
     */
    public static void removeShopDisplays(class_3218 world, class_2338 pos) {
        // The cache entry is dropped first so a later update at this position rebuilds instead of
        // matching stale content.
        DISPLAY_CONTENT_CACHE.remove(cacheKey(world, pos));
        ShopDataManager.get().removeShopDisplayUuids(world, pos).ifPresent(uuids -> uuids.forEach(uuid -> {
            class_1297 e = world.method_66347(uuid);
            if (e != null) {
                e.method_31472();
            }
        }));
    }

    /**
     * Server-side method to update all shop displays for a given shelf.
     * This uses a content cache to prevent unnecessary despawning/spawning.
     *
     * @param world       The server world.
     * @param pos         The position of the shop shelf block.
     * @param blockEntity The block entity for the shop shelf.
     */
    public static void updateShopDisplay(class_3218 world, class_2338 pos, class_11597 blockEntity) {
        ShopshelvesConfig config = ShopshelvesConfig.get();
        // blockEntity must also implement ShopShelf, or this cast throws ClassCastException.
        ShopShelf shopShelf = (ShopShelf) blockEntity;
        ShopHelper.ShopMode mode = shopShelf.getShopMode();

        // --- Content-Aware Caching Logic ---
        List<String> newContent = computeContentFingerprint(world, pos, blockEntity, shopShelf, mode);
        String key = cacheKey(world, pos);
        List<String> cachedContent = DISPLAY_CONTENT_CACHE.get(key);

        // If the content hasn't changed, we do nothing. This is the key to preventing spam.
        if (newContent.equals(cachedContent)) {
            return;
        }

        // Content has changed. Update the cache and proceed with respawning displays.
        DISPLAY_CONTENT_CACHE.put(key, newContent);

        // Despawn existing displays.
        ShopDataManager.get().removeShopDisplayUuids(world, pos).ifPresent(uuids -> uuids.forEach(uuid -> {
            // A stored UUID whose entity is not found is skipped; the UUID is still dropped from
            // storage by the remove call.
            class_1297 oldDisplay = world.method_66347(uuid);
            if (oldDisplay != null) {
                oldDisplay.method_31472();
            }
        }));

        // A shelf switched to NONE still has its old displays despawned above before this return.
        if (mode == ShopHelper.ShopMode.NONE) {
            return;
        }

        class_2680 state = blockEntity.method_11010();
        // Without a class_11586 block nothing is spawned, but the fingerprint for this state is
        // NO_SHELF_BLOCK and is already cached, so later calls return early until the state
        // changes.
        if (!(state.method_26204() instanceof class_11586)) {
            return;
        }
        class_2350 facing = state.method_11654(class_11586.field_61425);
        List<UUID> newDisplayUuids = new ArrayList<>();

        // --- Vertical offsets for the 3 display tiers ---
        final double mainDisplayYOffset   =  5.0 / 16.0;                          // +0.3125 — large top display
        final double amountDisplayYOffset = mainDisplayYOffset - 23.0 / 32.0;     // -0.40625 — amount
        final double priceDisplayYOffset  = amountDisplayYOffset - 5.0 / 64.0;    // -0.484375 — price (below amount)

        // Center the main display horizontally on the shelf face (no lateral offset)
        // and offset it backward from the block face so the text doesn't clip into the block.
        class_243 mainDisplayPos = class_243.method_24953(pos)
            .method_1019(class_243.method_24954(facing.method_10153().method_62675()).method_1021(Math.abs(TEXT_OFFSET)))
            .method_1031(0, mainDisplayYOffset, 0);

        String ownerName = null;
        if (mode == ShopHelper.ShopMode.PLAYERSHELF) {
            // The name comes from the online player first, then from the server's profile lookup;
            // if neither has it, the name stays null and the text shows "Unknown".
            ownerName = shopShelf.getOwner()
                    .flatMap(uuid -> Optional.ofNullable(world.method_8503().method_3760().method_14602(uuid))
                        .map(player -> player.method_5477().getString())
                        .or(() -> world.method_8503().method_73550().comp_4624().method_73290(uuid).map(GameProfile::name)))
                    .orElse(null);
        }

        // Determine display scale based on config and content
        float mainDisplayScale = calculateScaleFactor(config.getMainDisplayScale(), BASE_MAIN_DISPLAY_SCALE);
        // Calculate independent display scales for levels 2 and 3
        float amountDisplayScale = calculateScaleFactor(config.getAmountDisplayScale(), BASE_AMOUNT_DISPLAY_SCALE);
        float priceDisplayScale = calculateScaleFactor(config.getPriceDisplayScale(), BASE_PRICE_DISPLAY_SCALE);

        // Special handling for PlayerShelf mode with long player names
        if (mode == ShopHelper.ShopMode.PLAYERSHELF) {
            float playerShelfNameScale = PLAYERSHELF_BASE_SCALE;
            String nameForScaling = ownerName != null ? ownerName : "Unknown";

            // If the player's name is longer than 8 characters, reduce the scale.
            // Reduce by about 0.01 per character above 8, with a hard minimum of 0.36.
            if (nameForScaling.length() > 8) {
                // For example, a 12-character name loses 4 × ~0.01 = 0.04, giving 0.38. From 14
                // characters on, the result stays at the 0.36 floor. "Unknown" has 7 characters
                // and is never reduced.
                float reduction = (nameForScaling.length() - 8) * 0.009999995f;
                playerShelfNameScale = Math.max(PLAYERSHELF_MIN_SCALE, PLAYERSHELF_BASE_SCALE - reduction);
            }
            // The configured main scale is discarded for player shelves; only the name length
            // decides the size.
            mainDisplayScale = playerShelfNameScale; // Override the configured scale for this special case
        }

        class_8113.class_8123 mainDisplay = createBaseDisplay(world, facing, ownerName, DEFAULT_VIEW_RANGE_MULTIPLIER, mainDisplayScale);
        boolean isOutOfOrder = ShopHelper.isPlayerShelfOutOfOrder(world, shopShelf);
        String customLabel = shopShelf.getCustomLabel();

        // Detect whether the label/display format contains a manual newline ("\n").
        boolean headerHasNewline = false;
        if (customLabel != null && !customLabel.isEmpty()) {
            // A custom label only counts the two-character backslash-n sequence, while the format
            // check below also accepts a real newline character.
            headerHasNewline = customLabel.contains("\\n");
        } else {
            String fmt = switch (mode) {
                case BUY -> MessageFormattingManager.getMessages().buy_display_format;
                case SELL -> MessageFormattingManager.getMessages().sell_display_format;
                case DUAL -> MessageFormattingManager.getMessages().dual_display_format;
                case PLAYERSHELF -> MessageFormattingManager.getMessages().playershelf_display_format;
                default -> "";
            };
            headerHasNewline = fmt != null && (fmt.contains("\\n") || fmt.contains("\n"));
        }

        // Lower the header display by 1/32 of a block when it has a newline.
        double adjustedY = mainDisplayPos.field_1351 - (headerHasNewline ? (1.0 / 32.0) : 0.0);
        mainDisplay.method_23327(mainDisplayPos.field_1352, adjustedY, mainDisplayPos.field_1350);

        // The main display is spawned and recorded even when its text cannot be set.
        if (TEXT != null) mainDisplay.method_5841().method_12778(TEXT, buildShopText(isOutOfOrder, mode, ownerName, customLabel));
        world.method_8649(mainDisplay);
        newDisplayUuids.add(mainDisplay.method_5667());

        ShopshelvesConfig.PriceDisplayMode displayMode = ShopshelvesConfig.get().getPriceDisplayMode();
        // Only create lower lines if not out of order and not empty
        if (!isOutOfOrder && !blockEntity.method_5442()) {
            boolean isPlayerShelf = (mode == ShopHelper.ShopMode.PLAYERSHELF);
            boolean isSinglePrice = (displayMode == ShopshelvesConfig.PriceDisplayMode.SINGLEPRICE);

            // Direction to the right for lateral item centering
            class_243 rightVector = class_243.method_24954(facing.method_10160().method_62675());

            if (isSinglePrice) {
                // --- SINGLEPRICE MODE: one-line amounts per visible slot + price row at bottom ---
                boolean allItemsSame = true;
                List<class_1799> itemsOnShelf = IntStream.range(0, blockEntity.method_5439())
                    .mapToObj(blockEntity::method_5438)
                    .filter(itemStack -> !itemStack.method_7960())
                    .collect(Collectors.toList());

                // With zero or one stack, allItemsSame stays true.
                if (itemsOnShelf.size() > 1) {
                    class_1799 firstItem = itemsOnShelf.get(0);
                    for (int i = 1; i < itemsOnShelf.size(); i++) {
                        // Every stack is compared with the first one; the first mismatch ends the
                        // scan.
                        if (!class_1799.method_31577(firstItem, itemsOnShelf.get(i))) {
                            allItemsSame = false;
                            break;
                        }
                    }
                }

                // Player shelves always take the shared-row branch. Other modes get per-slot
                // amount and price lines when the stacks differ or no stack was found.
                if (!isPlayerShelf && (!allItemsSame || itemsOnShelf.isEmpty())) {
                    // If items are different (or 0), create individual amount and price lines for each slot
                    for (int i = 0; i < 3; ++i) {
                        if (!blockEntity.method_5438(i).method_7960()) {
                            Optional<Double> buyPriceOpt = ShopHelper.getUnitPrice(blockEntity, i, true);
                            Optional<Double> sellPriceOpt = ShopHelper.getUnitPrice(blockEntity, i, false);
                            // Slots 0, 1 and 2 are shifted -0.3125, 0 and +0.3125 along
                            // rightVector. Only these three slots get amount or price lines,
                            // whatever the container size.
                            double slotCenterOffset = (i == 0) ? -0.3125 : (i == 2) ? 0.3125 : 0.0;
                            newDisplayUuids.add(createDisplay(world, pos, facing, slotCenterOffset, amountDisplayYOffset, rightVector, mode, String.valueOf(blockEntity.method_5438(i).method_7947()), null, null, null, DEFAULT_VIEW_RANGE_MULTIPLIER, amountDisplayScale));
                            // Only add the price row if there's actually a price to show
                            if (buyPriceOpt.isPresent() || sellPriceOpt.isPresent()) {
                                newDisplayUuids.add(createDisplay(world, pos, facing, slotCenterOffset, priceDisplayYOffset, rightVector, mode, null, buyPriceOpt, sellPriceOpt, null, PRICE_VIEW_RANGE_MULTIPLIER, priceDisplayScale));
                            }
                        }
                    }
                } else {
                    // One shared price row spanning all three slots + per-slot amounts above
                    int firstSlot = IntStream.range(0, blockEntity.method_5439())
                            .filter(slot -> !blockEntity.method_5438(slot).method_7960())
                            .findFirst().orElse(0);
                    // The price comes from the first non-empty slot, or slot 0 if none is found,
                    // and stands for every slot because the stacks match.
                    Optional<Double> buyPriceOpt = ShopHelper.getUnitPrice(blockEntity, firstSlot, true);
                    Optional<Double> sellPriceOpt = ShopHelper.getUnitPrice(blockEntity, firstSlot, false);
                    // Only add the price row if there's actually a price to show
                    if (buyPriceOpt.isPresent() || sellPriceOpt.isPresent()) {
                        newDisplayUuids.add(createSinglePriceDisplay(world, pos, facing, 0.0, priceDisplayYOffset, rightVector, mode, buyPriceOpt, sellPriceOpt, priceDisplayScale));
                    }
                    // Create amount displays for each slot
                    for (int i = 0; i < 3; ++i) {
                        class_1799 stack = blockEntity.method_5438(i);
                        if (!stack.method_7960()) {
                            double slotCenterOffset = (i == 0) ? -0.3125 : (i == 2) ? 0.3125 : 0.0;
                            newDisplayUuids.add(createDisplay(world, pos, facing, slotCenterOffset, amountDisplayYOffset, rightVector, mode, String.valueOf(stack.method_7947()), null, null, ownerName, DEFAULT_VIEW_RANGE_MULTIPLIER, amountDisplayScale));
                        }
                    }
                }
            } else {
                // --- TRIPLEPRICE mode: amount above price, laterally centered per slot ---
                for (int i = 0; i < 3; ++i) {
                    class_1799 stack = blockEntity.method_5438(i);
                    if (!stack.method_7960()) {
                        Optional<Double> buyPriceOpt = ShopHelper.getPrice(blockEntity, i, mode, true);
                        Optional<Double> sellPriceOpt = ShopHelper.getPrice(blockEntity, i, mode, false);

                        // Center lateral offset per slot
                        double slotCenterOffset = (i == 0) ? -0.3125 : (i == 2) ? 0.3125 : 0.0;

                        newDisplayUuids.add(createDisplay(world, pos, facing, slotCenterOffset, amountDisplayYOffset, rightVector, mode, String.valueOf(stack.method_7947()), null, null, ownerName, DEFAULT_VIEW_RANGE_MULTIPLIER, amountDisplayScale));
                        // BUY shelves ignore a sell price and SELL shelves ignore a buy price when
                        // deciding whether to add the price row; DUAL and PLAYERSHELF accept
                        // either.
                        if ((mode != ShopHelper.ShopMode.SELL && buyPriceOpt.isPresent()) || (mode != ShopHelper.ShopMode.BUY && sellPriceOpt.isPresent())) {
                            newDisplayUuids.add(createDisplay(world, pos, facing, slotCenterOffset, priceDisplayYOffset, rightVector, mode, null, buyPriceOpt, sellPriceOpt, ownerName, PRICE_VIEW_RANGE_MULTIPLIER, priceDisplayScale));
                        }
                    }
                }
            }
        }
        // Storage is written only when at least one display was spawned; the earlier returns leave
        // the stored list already cleared by the removal above.
        if (!newDisplayUuids.isEmpty()) {
            ShopDataManager.get().setShopDisplayUuids(world, pos, newDisplayUuids);
        }
    }

    private static List<String> computeContentFingerprint(class_3218 world, class_2338 pos, class_11597 blockEntity, ShopShelf shopShelf, ShopHelper.ShopMode mode) {
        List<String> parts = new ArrayList<>();
        // Only NONE combined with an empty container collapses to EMPTY; a NONE shelf that still
        // holds items gets the full fingerprint.
        if (mode == ShopHelper.ShopMode.NONE && blockEntity.method_5442()) {
            parts.add("EMPTY");
            return parts;
        }

        class_2680 state = blockEntity.method_11010();
        if (!(state.method_26204() instanceof class_11586)) {
            parts.add("NO_SHELF_BLOCK");
            return parts;
        }

        boolean isOutOfOrder = ShopHelper.isPlayerShelfOutOfOrder(world, shopShelf);
        String customLabel = shopShelf.getCustomLabel();
        String ownerName = null;
        if (mode == ShopHelper.ShopMode.PLAYERSHELF) {
            ownerName = shopShelf.getOwner()
                    .flatMap(uuid -> Optional.ofNullable(world.method_8503().method_3760().method_14602(uuid))
                        .map(p -> p.method_5477().getString())
                        .or(() -> Optional.empty())) // Simplified for fingerprinting
                    .orElse(null);
        }

        // The order of parts matters because the cache compares lists positionally.
        parts.add(mode.name());
        parts.add(String.valueOf(isOutOfOrder));
        parts.add(customLabel != null ? customLabel : "");
        parts.add(ownerName != null ? ownerName : "");
        // Including the price display mode means switching between SINGLEPRICE and TRIPLEPRICE
        // forces a rebuild.
        parts.add(ShopshelvesConfig.get().getPriceDisplayMode().name());

        for (int i = 0; i < blockEntity.method_5439(); i++) {
            class_1799 stack = blockEntity.method_5438(i);
            if (stack.method_7960()) {
                parts.add("slot" + i + ":empty");
            } else {
                Optional<Double> buy = ShopHelper.getPrice(blockEntity, i, mode, true);
                Optional<Double> sell = ShopHelper.getPrice(blockEntity, i, mode, false);
                // Each non-empty slot records item, count and formatted buy and sell prices. A
                // price change that formats to the same string does not trigger a respawn.
                parts.add("slot" + i + ":" + stack.method_7909().toString() + "x" + stack.method_7947() +
                    ":buy=" + buy.map(ShopHelper::formatPrice).orElse("none") + ":sell=" + sell.map(ShopHelper::formatPrice).orElse("none"));
            }
        }
        return parts;
    }

    /**
     * Creates a single price-row display for SINGLEPRICE mode.
     * Uses {@code %price%} which resolves to the buy price when available, otherwise falls back to sell price.
     */
    private static UUID createSinglePriceDisplay(class_3218 world, class_2338 blockPos, class_2350 facing, double horizontalOffset, double verticalOffset, class_243 rightVector, ShopHelper.ShopMode shopMode, Optional<Double> buyPriceOpt, Optional<Double> sellPriceOpt, float scale) {
        class_8113.class_8123 display = createBaseDisplay(world, facing, null, PRICE_VIEW_RANGE_MULTIPLIER, scale);
        class_243 displayPos = class_243.method_24953(blockPos).method_1019(class_243.method_24954(facing.method_10153().method_62675()).method_1021(Math.abs(TEXT_OFFSET))).method_1031(0, verticalOffset, 0).method_1019(rightVector.method_1021(horizontalOffset));
        display.method_23327(displayPos.field_1352, displayPos.field_1351, displayPos.field_1350);

        // Uses its own simplified format set — %price% is the unified variable
        MessageFormattingData.PriceDisplayFormats formats = MessageFormattingManager.getMessages().singleprice_display_formats;
        // Select format based on player shelf status
        String format;
        if (shopMode == ShopHelper.ShopMode.PLAYERSHELF) {
            boolean hasBuy = buyPriceOpt.isPresent();
            boolean hasSell = sellPriceOpt.isPresent();
            if (hasBuy && hasSell) {
                format = formats.playershelf_dual;
            } else if (hasBuy) {
                format = formats.playershelf_buy;
            } else if (hasSell) {
                format = formats.playershelf_sell;
            } else {
                // Fallback - shouldn't happen in practice
                format = formats.dual;
            }
        } else {
            format = getFormatStringFromFormats(formats, shopMode);
        }
        // A null format, for example from a missing formats object, falls back to this built-in
        // template.
        if (format == null) format = "&bB:&6$%buy_price% &eS:&6$%sell_price%"; // Fallback

        String buyPrice  = buyPriceOpt.map(ShopHelper::formatPrice).orElse("N/A");
        String sellPrice = sellPriceOpt.map(ShopHelper::formatPrice).orElse("N/A");
        // %price% resolves to buy price if available, otherwise sell price
        String rawText = format.replace("%buy_price%", buyPrice)
                               .replace("%sell_price%", sellPrice)
                               .replace("%price%", buyPrice.equals("N/A") ? sellPrice : buyPrice);
        if (TEXT != null) display.method_5841().method_12778(TEXT, MessageFormatter.parseSingleLine(rawText, null, null, false));
        world.method_8649(display);
        return display.method_5667();
    }

    private static UUID createDisplay(class_3218 world, class_2338 blockPos, class_2350 facing, double horizontalOffset, double verticalOffset, class_243 rightVector, ShopHelper.ShopMode mode, @Nullable String amount, @Nullable Optional<Double> buyPriceOpt, @Nullable Optional<Double> sellPriceOpt, @Nullable String ownerName, float viewRangeMultiplier, float scale) {
        class_8113.class_8123 lowerDisplay = createBaseDisplay(world, facing, ownerName, viewRangeMultiplier, scale);

        // Position centered laterally, not skewed left/right per face orientation
        class_243 displayPos = class_243.method_24953(blockPos).method_1019(class_243.method_24954(facing.method_10153().method_62675()).method_1021(Math.abs(TEXT_OFFSET))).method_1031(0, verticalOffset, 0).method_1019(rightVector.method_1021(horizontalOffset));
        lowerDisplay.method_23327(displayPos.field_1352, displayPos.field_1351, displayPos.field_1350);

        MessageFormattingData messages = MessageFormattingManager.getMessages();
        String rawFormat = "";

        if (amount != null) { // It's an AMOUNT display
            rawFormat = switch(mode) {
                case BUY -> messages.buy_amount_format;
                case SELL -> messages.sell_amount_format;
                case DUAL, PLAYERSHELF -> messages.dual_amount_format;
                default -> "";
            };
            rawFormat = rawFormat.replace("%amount%", amount);
        } else if (buyPriceOpt != null || sellPriceOpt != null) { // It's a PRICE display
            ShopshelvesConfig.PriceDisplayMode displayMode = ShopshelvesConfig.get().getPriceDisplayMode();
            MessageFormattingData.PriceDisplayFormats formats = (displayMode == ShopshelvesConfig.PriceDisplayMode.SINGLEPRICE)
                    ? messages.singleprice_display_formats : messages.tripleprice_display_formats;

            // Use the optional-flags version so that TRIPLEPRICE buy-only / sell-only slots
			// resolve to the correct B:/S: label rather than the dual format.
            String format = getFormatStringFromFormats(formats, mode, buyPriceOpt.isPresent(), sellPriceOpt.isPresent());

            if (format != null) {
                String buyPrice = buyPriceOpt.map(ShopHelper::formatPrice).orElse("N/A");
                String sellPrice = sellPriceOpt.map(ShopHelper::formatPrice).orElse("N/A");
                rawFormat = format.replace("%buy_price%", buyPrice).replace("%sell_price%", sellPrice)
                                  .replace("%price%", buyPrice.equals("N/A") ? sellPrice : buyPrice);
            }
        }

        // With an empty format or no TEXT accessor, the entity still spawns, only without text.
        if (TEXT != null && !rawFormat.isEmpty()) {
            lowerDisplay.method_5841().method_12778(TEXT, MessageFormatter.parseSingleLine(rawFormat, null, null, false));
        }
        
        world.method_8649(lowerDisplay);
        return lowerDisplay.method_5667();
    }

    // Format string resolution

    /**
     * Returns the appropriate format template string from a {@link MessageFormattingData.PriceDisplayFormats}
     * instance for the given shop mode.
     */
    private static String getFormatStringFromFormats(MessageFormattingData.PriceDisplayFormats formats, ShopHelper.ShopMode shopMode) {
        // Default to assuming both buy and sell are available
        return getFormatStringFromFormats(formats, shopMode, true, true);
    }
    
    /**
     * Returns the appropriate format template string from a {@link MessageFormattingData.PriceDisplayFormats}
     * instance for the given shop mode and price availability flags. This allows TRIPLEPRICE mode to
     * show the correct buy-only or sell-only format when appropriate.
     */
    private static String getFormatStringFromFormats(MessageFormattingData.PriceDisplayFormats formats, ShopHelper.ShopMode shopMode, boolean hasBuyPrice, boolean hasSellPrice) {
        // A null result leaves createDisplay's text empty and makes the single-price row use its
        // built-in fallback.
        if (formats == null) return null;
        // For player shelves, we need special handling based on available prices
        if (shopMode == ShopHelper.ShopMode.PLAYERSHELF) {
            // Player shelves should show:
            // - buy format if only buy price is available
            // - sell format if only sell price is available
			// - playershelf_dual format if both prices are available (not the regular dual format)
            if (hasBuyPrice && hasSellPrice) {
				// Use playershelf_dual format when both prices are available
                return formats.playershelf_dual;
            } else if (hasBuyPrice) {
                // Use buy format when only buy price is available
                return formats.playershelf_buy;
            } else if (hasSellPrice) {
                // Use sell format when only sell price is available
                return formats.playershelf_sell;
            } else {
                // Fallback to dual format if no prices are available (shouldn't happen in practice)
                return formats.playershelf_dual;
            }
        }
        // For non-player shelves, use the regular format selection
        return switch (shopMode) {
            case BUY  -> formats.buy;
            case SELL -> formats.sell;
            case DUAL -> formats.dual;
            // NONE, or any other mode not listed, has no price format.
            default   -> null;
        };
    }

    // Display construction helpers

    private static class_8113.class_8123 createBaseDisplay(class_3218 world, class_2350 facing, @Nullable String ownerName, float viewRangeMultiplier, float scale) {
        class_8113.class_8123 display = new class_8113.class_8123(class_1299.field_42457, world);
        display.method_5780(Shopshelves.TEXT_DISPLAY_TAG);
        // The lowercased owner name is added through the same call as the plugin tag, so displays
        // of one owner share it.
        if (ownerName != null) display.method_5780(ownerName.toLowerCase());

        // Billboard and facing
        display.method_48847(class_8113.class_8114.field_42406);
        display.method_36456(facing.method_10144());
        display.method_48861(viewRangeMultiplier);

        // ---- Line width -------------------------------------------------------
        if (LINE_WIDTH != null) display.method_5841().method_12778(LINE_WIDTH, 100);

        if (BACKGROUND != null) display.method_5841().method_12778(BACKGROUND, 0);
        if (INTERPOLATION_DURATION != null) display.method_5841().method_12778(INTERPOLATION_DURATION, 0);
        // Text display flags: only bit 0x01 is set.
        if (TEXT_DISPLAY_FLAGS != null) {
            // The whole flags byte is replaced, so any other bits are cleared.
            display.method_5841().method_12778(TEXT_DISPLAY_FLAGS, (byte) 0x01);
        }
        if (BRIGHTNESS != null) {
            // Fixed packed brightness so the display lighting does not follow day/night.
            display.method_5841().method_12778(BRIGHTNESS, 240);
        }

        // Only SCALE is checked here, but all four transform accessors are written, so this block
        // assumes TRANSLATION and both rotations loaded whenever SCALE did.
        if (SCALE != null) {
            display.method_5841().method_12778(TRANSLATION, new Vector3f());
            display.method_5841().method_12778(LEFT_ROTATION, new Quaternionf());
            display.method_5841().method_12778(SCALE, new Vector3f(scale, scale, scale));
            display.method_5841().method_12778(RIGHT_ROTATION, new Quaternionf());
        }
        return display;
    }

    private static class_2561 buildShopText(boolean isOutOfOrder, ShopHelper.ShopMode mode, @Nullable String ownerName, @Nullable String customLabel) {
        MessageFormattingData messages = MessageFormattingManager.getMessages();
        // Out of order takes precedence over both a custom label and the mode format.
        if (isOutOfOrder) {
            return MessageFormatter.parseSingleLine(messages.playershelf_outoforder_format, null, null, false);
        }
        if (customLabel != null && !customLabel.isEmpty()) {
            MessageFormattingData msg = MessageFormattingManager.getMessages();

            // Admin items (BUY/SELL/DUAL modes) use admin-shop-specific label formatting.
            // Player-chest items (PLAYERSHELF mode) use the regular label formatting.
            boolean isAdminShop = mode == ShopHelper.ShopMode.BUY || mode == ShopHelper.ShopMode.SELL || mode == ShopHelper.ShopMode.DUAL;

            String open = isAdminShop
                ? (msg.admin_label_bracket_open != null  ? msg.admin_label_bracket_open  : "[ ")
                : (msg.label_bracket_open != null        ? msg.label_bracket_open        : "[ ");
            String close = isAdminShop
                ? (msg.admin_label_bracket_close != null ? msg.admin_label_bracket_close : " &b]")
                : (msg.label_bracket_close != null       ? msg.label_bracket_close       : " &b]");
            String color = isAdminShop
                ? (msg.admin_label_color != null         ? msg.admin_label_color         : "&b")
                : (msg.label_color != null               ? msg.label_color               : "&b");
            boolean perLine = isAdminShop ? msg.admin_label_brackets_per_line : msg.label_brackets_per_line;

            // Split on literal "\n" sequences; brackets wrap each line when perLine is set,
            // otherwise only the first line opens and the last line closes.
            String[] lines = customLabel.split("\\\\n", -1);
            class_5250 result = class_2561.method_43470("");
            for (int i = 0; i < lines.length; i++) {
                String lineOpen  = (perLine || i == 0) ? open : "";
                // With perLine off, "Shop\nTools" becomes "[ Shop" then "Tools &b]". A single line
                // receives both brackets.
                String lineClose = (perLine || i == lines.length - 1) ? close : "";
                // Re-include color so MessageFormatter colors that line's content.
                String lineContent = color + lineOpen + lines[i] + lineClose;
                result.method_10852(MessageFormatter.parseSingleLine(lineContent, null, null, false));
                if (i < lines.length - 1) result.method_10852(class_2561.method_43470("\n"));
            }
            return result;
        }
        String format = switch (mode) {
            case BUY -> messages.buy_display_format;
            case SELL -> messages.sell_display_format;
            case DUAL -> messages.dual_display_format;
            case PLAYERSHELF -> {
                String displayName = ownerName != null ? ownerName : "Unknown";
                yield messages.playershelf_display_format.replace("%player%", displayName);
            }
            default -> "";
        };
        return MessageFormatter.parseSingleLine(format, null, null, false);
    }
}
