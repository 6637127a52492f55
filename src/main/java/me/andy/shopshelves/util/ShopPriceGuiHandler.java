package me.andy.shopshelves.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import me.andy.shopshelves.config.MessageFormattingData;
import me.andy.shopshelves.config.MessageFormattingManager;
import me.andy.shopshelves.config.ShopshelvesConfig;
import me.andy.shopshelves.logic.ShopHelper;

import net.minecraft.class_11597;
import net.minecraft.class_1277;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Handles all interactive logic for the Shop shelf Price GUI.
 *
 * FLOW
 * ----
 * 1. Player clicks any slot → onGuiSlotClick is called.
 * 2. Button clicks adjust the buy/sell prices and re-fill the GUI live.
 * 3. Clicking the chat-input button closes the GUI and sets
 *    the player into "pending chat" mode.
 * 4. The player types: `<buyTotal> <sellTotal> [amount]`
 *    e.g.  100 50 1      (buyTotal=100, sellTotal=50, amount=1)
 *          1.5 0 16      (buyTotal=1.5, selling disabled, amount=16)
 * 5. Prices are stored as TOTALS for the entire amount.
 *    The per-item price is back-calculated: price_per_item = total / amount.
 * 6. The GUI re-opens with updated values.
 * 7. 0 = not for sale; negative values are rejected.
 */
public class ShopPriceGuiHandler {

    public static final String PERM_SET_LABEL       = "shopshelves.setlabel";
    public static final String PERM_SET_LABEL_COLOR = "shopshelves.setlabel.color";

    // ── Pending chat-input state ──────────────────────────────────────────────

    private static class PendingChatInput {
        final class_2338 pos;
        final int shelfSlot;
        final boolean isLabel; // true = setting label, false = setting price
        /** true while we close the GUI ourselves, so onGuiClose keeps the pending entry. */
        boolean active;

        PendingChatInput(class_2338 pos, int slot, boolean isLabel) {
            this.pos       = pos;
            this.shelfSlot = slot;
            this.isLabel   = isLabel;
            this.active    = false;
        }
    }

    /**
     * One entry per player UUID; a new chat request replaces the previous one.
     */
    private static final Map<UUID, PendingChatInput> PENDING_CHAT = new HashMap<>();

    // ── Click handler ─────────────────────────────────────────────────────────

    /**
     * @return true if this click was inside our GUI and has been fully handled.
     */
    public static boolean onGuiSlotClick(class_3222 player, class_1707 handler, int rawSlot, int button) {
        ShopPriceGuiData data = ShopPriceGuiManager.OPEN_GUIS.get(player.method_5667());
        if (data == null) return false;

        // ── Close button → close GUI ──────────────────────────────────
        if (rawSlot == ShopPriceGuiManager.CLOSE_BUTTON_SLOT) {
            player.method_7346();
            return true;
        }

        // ── Shop label button ─────────────────────────────────────────────────
        if (rawSlot == ShopPriceGuiManager.LABEL_BUTTON_SLOT) {
            // Only button 1 clears the label; any other button opens chat input.
            if (button == 1) {
                // RMB → clear the label
                clearLabel(player, data);
            } else {
                // LMB → open chat input
                openLabelChatInput(player, data);
            }
            return true;
        }

        // If the shelf is gone, the click is still reported as handled so it cannot reach the
        // container.
        class_11597 be = getBlockEntity(player, data.pos());
        if (be == null) return true;

        // ── Price button clicks (LMB = sell price, RMB = buy price) ───
        boolean lmb = button == 0;
        boolean rmb = button == 1;

        // Each of the three shelf slots has its own row of buttons; the first matching slot ends
        // the search.
        for (int s = 0; s < 3; s++) {  // one button set per shelf slot

            // ── Price buttons ─────────────────────────────────────────
            if (rawSlot == ShopPriceGuiManager.slotDecDec(s)) {
                if (lmb) adjustPrice(player, be, handler, data, s, -10, false);
                if (rmb) adjustPrice(player, be, handler, data, s, -10, true);
                return true;
            }
            if (rawSlot == ShopPriceGuiManager.slotDec(s)) {
                if (lmb) adjustPrice(player, be, handler, data, s, -1, false);
                if (rmb) adjustPrice(player, be, handler, data, s, -1, true);
                return true;
            }
            if (rawSlot == ShopPriceGuiManager.slotInc(s)) {
                if (lmb) adjustPrice(player, be, handler, data, s, 1, false);
                if (rmb) adjustPrice(player, be, handler, data, s, 1, true);
                return true;
            }
            if (rawSlot == ShopPriceGuiManager.slotIncInc(s)) {
                if (lmb) adjustPrice(player, be, handler, data, s, 10, false);
                if (rmb) adjustPrice(player, be, handler, data, s, 10, true);
                return true;
            }
            if (rawSlot == ShopPriceGuiManager.slotReset(s)) {
                resetPrice(player, be, handler, data, s);
                return true;
            }
            if (rawSlot == ShopPriceGuiManager.slotChat(s)) {
                openPriceChatInput(player, data, s);
                return true;
            }
        }

        // Clicks on any other slot in this GUI are consumed too.
        return true; // eat all clicks in our GUI
    }

    /** Called when the player closes the GUI for any reason. */
    public static void onGuiClose(class_3222 player) {
        UUID uuid = player.method_5667();
        PendingChatInput pending = PENDING_CHAT.get(uuid);
        // An entry is kept only while its active flag is set; any other close discards a pending
        // chat input.
        if (pending == null || !pending.active) {
            PENDING_CHAT.remove(uuid);
        }
        ShopPriceGuiManager.OPEN_GUIS.remove(uuid);
    }

    /**
     * Called for every chat message.
     * Returns true if the message was captured (default formatting suppressed).
     */
    public static boolean onChatMessage(class_3222 player, String message) {
        // The entry is removed before handling, so each click of a chat button captures exactly
        // one message; on bad input the GUI re-opens and the player must click again.
        PendingChatInput pending = PENDING_CHAT.remove(player.method_5667());
        if (pending == null) return false;

        if (pending.isLabel) {
            handleLabelInput(player, pending, message);
        } else {
            handlePriceInput(player, pending, message);
        }
        return true;
    }

    // ── Chat-input price system ───────────────────────────────────────────────

    private static void openPriceChatInput(class_3222 player, ShopPriceGuiData data, int clickedSlot) {
        PendingChatInput pending = new PendingChatInput(data.pos(), clickedSlot, false);
        // The flag is set before closing so that onGuiClose, which only drops entries whose active
        // flag is false, keeps this entry; it is reset right after so a later close by the player
        // discards it.
        pending.active = true; // prevent closeHandler from removing it
        PENDING_CHAT.put(player.method_5667(), pending);

        player.method_7346(); // close GUI
        pending.active = false;

        MessageFormattingData msg = MessageFormattingManager.getMessages();
        player.method_64398(parse(msg.gui_price_chat_prompt.replace("%slot%", String.valueOf(clickedSlot + 1))));
        player.method_64398(parse(msg.gui_price_chat_format_hint));
        player.method_64398(parse(msg.gui_price_chat_example));
        player.method_64398(parse(msg.gui_price_chat_zero_hint));
    }

    private static void handlePriceInput(class_3222 player, PendingChatInput pending, String message) {
        MessageFormattingData msg = MessageFormattingManager.getMessages();
        class_3218 world = player.method_51469();

        class_2586 be = world.method_8321(pending.pos);
        if (!(be instanceof class_11597 shelf)) {
            sendMsg(player, msg.gui_price_error_block_gone);
            return;
        }

        // An empty or blank message splits to a single empty token and is reported as bad format.
        String[] parts = message.trim().split("\\s+");
        if (parts.length < 2) {
            sendMsg(player, msg.gui_price_error_bad_format);
            player.method_64398(parse(msg.gui_price_chat_format_hint));
            player.method_64398(parse(msg.gui_price_chat_example));
            ShopPriceGuiManager.openPriceGui(player, shelf, pending.shelfSlot);
            return;
        }

        double buyTotal, sellTotal;
        try {
            buyTotal  = Double.parseDouble(parts[0]);
            sellTotal = Double.parseDouble(parts[1]);
        } catch (NumberFormatException e) {
            sendMsg(player, msg.gui_price_error_not_numbers);
            ShopPriceGuiManager.openPriceGui(player, shelf, pending.shelfSlot);
            return;
        }

        // Double.parseDouble accepts "NaN" and "Infinity"; NaN would pass the negative check below
        // because NaN < 0 is false, so non-finite values are rejected here.
        if (!Double.isFinite(buyTotal) || !Double.isFinite(sellTotal)) {
            sendMsg(player, msg.gui_price_error_not_numbers);
            ShopPriceGuiManager.openPriceGui(player, shelf, pending.shelfSlot);
            return;
        }

        if (buyTotal < 0 || sellTotal < 0) {
            sendMsg(player, msg.gui_price_error_negative);
            ShopPriceGuiManager.openPriceGui(player, shelf, pending.shelfSlot);
            return;
        }

        // Optional third arg: exact amount the typed totals refer to.
        // If omitted, fall back to the actual item stack size in the slot.
        int customAmount = -1; // -1 = use actual slot item count
        // A third token that is not a positive integer is ignored silently; tokens after the third
        // are always ignored.
        if (parts.length >= 3) {
            try {
                int parsed = Integer.parseInt(parts[2]);
                if (parsed > 0) customAmount = parsed;
            } catch (NumberFormatException ignored) {}
        }

        // PlayerShelf + limit → all 3 slots share the same price, stored relative to
        // the slot-0 amount. A total typed for another slot's amount is scaled to it.
        boolean limitSingle = ShopshelvesConfig.get().isLimitPlayerShelfToSingleType()
                && ((ShopShelf) shelf).getShopMode() == ShopHelper.ShopMode.PLAYERSHELF;

        // Only non-zero slots need rescaling; slot 0 already holds the shared price.
        if (limitSingle && pending.shelfSlot != 0) {
            // Determine what amount the typed total is relative to.
            // Priority: explicit custom amount > item stack in the clicked slot.
            int inputSlotAmount;
            if (customAmount > 0) {
                inputSlotAmount = customAmount;
            } else {
                class_1799 inputSlotItem = shelf.method_5438(pending.shelfSlot);
                // An empty slot counts as amount 1 so the scale below never divides by zero.
                inputSlotAmount = inputSlotItem.method_7960() ? 1 : inputSlotItem.method_7947();
            }

            // Slot-0 stack count (1 if slot 0 is empty).
            class_1799 slot0Item = shelf.method_5438(0);
            int slot0Amount = slot0Item.method_7960() ? 1 : slot0Item.method_7947();

            // Rescales the typed total from the clicked slot's amount to the slot-0 amount so the
            // unit price stays the same. Example: slot 0 holds 16, the clicked slot holds 4, and
            // the player types 10. The scale is 16 / 4 = 4, so 40 is stored for 16 items, which is
            // 2.5 each. Zero totals are left at 0 so they still mean not for sale.
            if (inputSlotAmount > 0 && slot0Amount > 0 && inputSlotAmount != slot0Amount) {
                double scale = (double) slot0Amount / inputSlotAmount;
                if (buyTotal  > 0) buyTotal  *= scale;
                if (sellTotal > 0) sellTotal *= scale;
            }

            // The stored amount must be the slot-0 amount to match the rescaled totals, even if
            // the player typed a different amount.
            customAmount = slot0Amount;
        } else if (customAmount < 0) {
            // No explicit amount given and not a multi-slot override:
            // fall back to the actual item count in this slot.
            class_1799 slotItem = shelf.method_5438(pending.shelfSlot);
            customAmount = slotItem.method_7960() ? 1 : slotItem.method_7947();
        }

        // Treat an input of "0" as "not for sale" (negative price = disabled).
        double applyBuy  = (buyTotal  == 0) ? -1 : buyTotal;
        double applySell = (sellTotal == 0) ? -1 : sellTotal;

        int effectiveSlot = resolveEffectiveSlot(shelf, pending.shelfSlot);
        applyPrices(player, shelf, effectiveSlot, applyBuy, applySell, customAmount);

        // Re-open the price GUI so the player can click the chat button again if needed.
        be = world.method_8321(pending.pos);
        if (be instanceof class_11597 fresh) {
            ShopPriceGuiManager.openPriceGui(player, fresh, effectiveSlot);
        }
    }

    // ── Shop label system ─────────────────────────────────────────────────────

    private static void openLabelChatInput(class_3222 player, ShopPriceGuiData data) {
        // Permission check
        if (!ShopPermissionUtil.checkPermission(player.method_64396(), PERM_SET_LABEL, 2)) {
            MessageFormattingData msg = MessageFormattingManager.getMessages();
            sendMsg(player, msg.gui_label_error_no_permission != null ? msg.gui_label_error_no_permission : msg.error_no_permission);
            return;
        }

        // Label input always refers to slot 0, and the GUI is re-opened on slot 0 afterwards.
        PendingChatInput pending = new PendingChatInput(data.pos(), 0, true);
        pending.active = true;
        PENDING_CHAT.put(player.method_5667(), pending);

        player.method_7346(); // close GUI
        pending.active = false;

        MessageFormattingData msg = MessageFormattingManager.getMessages();
        player.method_64398(parse(orDefault(msg.gui_label_chat_prompt, "&bType your shop label:")));
        player.method_64398(parse(orDefault(msg.gui_label_chat_hint, "&7Max 64 characters. Right-click the label button to clear.")));
    }

    private static void clearLabel(class_3222 player, ShopPriceGuiData data) {
        if (!ShopPermissionUtil.checkPermission(player.method_64396(), PERM_SET_LABEL, 2)) {
            MessageFormattingData msg = MessageFormattingManager.getMessages();
            sendMsg(player, msg.gui_label_error_no_permission != null ? msg.gui_label_error_no_permission : msg.error_no_permission);
            return;
        }
        class_3218 world = player.method_51469();
        class_2586 be = world.method_8321(data.pos());
        if (!(be instanceof class_11597 shelf)) return;

        ((ShopShelf) shelf).setCustomLabel(null);
        shelf.method_5431();

        MessageFormattingData msg = MessageFormattingManager.getMessages();
        sendMsg(player, msg.gui_label_cleared != null ? msg.gui_label_cleared
                : new MessageFormattingData.MessageEntry("&eShop label removed.", ""));

        // Refresh the GUI so the button updates
        if (player.field_7512 instanceof class_1707 handler) {
            refreshGui(player, shelf, handler, data.shelfSlot());
        }
    }

    private static void handleLabelInput(class_3222 player, PendingChatInput pending, String message) {
        MessageFormattingData msg = MessageFormattingManager.getMessages();
        class_3218 world = player.method_51469();

        class_2586 be = world.method_8321(pending.pos);
        if (!(be instanceof class_11597 shelf)) {
            sendMsg(player, msg.gui_price_error_block_gone);
            return;
        }

        // Check color permission
        boolean canColor = ShopPermissionUtil.checkPermission(player.method_64396(), PERM_SET_LABEL_COLOR, 4);

        String label = message;
        if (!canColor) {
            // Strip all & color/format codes (legacy and RGB), keeping the &n line break
            label = label.replaceAll("&[0-9a-fA-Fk-moK-OrR]", "")
                         .replaceAll("&#[0-9a-fA-F]{6}", "");
        }
        // Normalize line breaks: strip spaces adjacent to a literal \n or &n and turn
        // both into the same \n escape sequence.
        label = label.replaceAll(" ?\\\\n ?", "\\\\n").replaceAll(" ?&n ?", "\\\\n");
        // Keep only the first \n — the label supports a single line break.
        int firstNl = label.indexOf("\\n");
        // Only the first break is kept; later ones are removed and their sides joined. Example:
        // "a\nb\nc" becomes "a\nbc".
        if (firstNl >= 0) {
            String before = label.substring(0, firstNl);
            String after  = label.substring(firstNl + 2).replace("\\n", "");
            label = before + "\\n" + after;
        }

        int maxLen = ShopshelvesConfig.get().getLabelMaxLength();
        // Strip color codes and literal \n for the visible-char count
        String stripped = label.replaceAll("&[0-9a-fA-Fk-oK-OrRnN]", "")
                               .replaceAll("&#[0-9a-fA-F]{6}", "")
                               .replace("\\n", "");
        if (stripped.length() > maxLen) {
            StringBuilder sb = new StringBuilder();
            int visible = 0;
            int i = 0;
            // Copies codes and the break without counting them, and stops after maxLen visible
            // characters. Codes that follow the cut-off are dropped. Example: maxLen 3 turns
            // "&cHello" into "&cHel".
            while (i < label.length() && visible < maxLen) {
                if (i + 1 < label.length() && label.charAt(i) == '&') {
                    char next = label.charAt(i + 1);
                    if ((next >= '0' && next <= '9') || (next >= 'a' && next <= 'f') ||
                        (next >= 'A' && next <= 'F') || "kKlLmMnNoOrR".indexOf(next) >= 0) {
                        sb.append(label, i, i + 2);
                        i += 2;
                        continue;
                    }
                }
                // i + 7 < length ensures the eight characters of "&#rrggbb" exist before the
                // substring is taken.
                if (i + 7 < label.length() && label.charAt(i) == '&' && label.charAt(i + 1) == '#') {
                    String hex = label.substring(i + 2, i + 8);
                    if (hex.matches("[0-9a-fA-F]{6}")) {
                        sb.append(label, i, i + 8);
                        i += 8;
                        continue;
                    }
                }
                if (i + 1 < label.length() && label.charAt(i) == '\\' && label.charAt(i + 1) == 'n') {
                    sb.append("\\n");
                    i += 2;
                    continue;
                }
                sb.append(label.charAt(i));
                visible++;
                i++;
            }
            label = sb.toString();
        }

        ((ShopShelf) shelf).setCustomLabel(label.isEmpty() ? null : label);
        shelf.method_5431();

        MessageFormattingData.MessageEntry setMsg = msg.gui_label_set_success != null
                ? msg.gui_label_set_success : msg.gui_label_set;
        sendMsg(player, setMsg != null ? setMsg
                : new MessageFormattingData.MessageEntry("&aShop label updated!", "&aLabel set!"));

        // Re-open the price GUI so the player sees the new label
        be = world.method_8321(pending.pos);
        if (be instanceof class_11597 fresh) {
            ShopPriceGuiManager.openPriceGui(player, fresh, 0);
        }
    }

    // ── Price calculation helpers ─────────────────────────────────────────────

    /**
     * Returns the slot whose stored price is used for the clicked slot.
     * On a PlayerShelf with limit_to_single_type enabled all three slots share
     * one price, so slot 0 is used; otherwise the clicked slot itself.
     */
    private static int resolveEffectiveSlot(class_11597 shelf, int clickedSlot) {
        // Slot 0 is its own effective slot, so the config lookup is skipped.
        if (clickedSlot == 0) return 0;
        boolean limitSingle = ShopshelvesConfig.get().isLimitPlayerShelfToSingleType()
                && ((ShopShelf) shelf).getShopMode() == ShopHelper.ShopMode.PLAYERSHELF;
        return limitSingle ? 0 : clickedSlot;
    }

    /**
     * Returns the effective total price for a bucket of `amount` items.
     * Custom price nbt = {amount, buy/sell} (stored exactly as the player input it).
     * If no custom price exists the item's default unit prices are
     * multiplied up to the bucket size; -1 when that side is disabled.
     */
    private static double readDisplayTotal(class_11597 shelf, int slot, boolean isBuy, int amount) {
        Optional<class_2487> customOpt = ((ShopShelf) shelf).getCustomPrice(slot);
        if (customOpt.isPresent()) {
            class_2487 nbt = customOpt.get();
            String key = isBuy ? "buy" : "sell";
            if (nbt.method_10545(key)) {
                Optional<Double> val = nbt.method_10574(key);
                int storedAmount = nbt.method_10550("amount").orElse(1);
                if (val.isPresent() && storedAmount > 0) {
                    // The stored total is converted to a per-item price and multiplied back up.
                    // Example: stored {amount 16, buy 40} read for amount 4 gives 40 / 16 * 4 =
                    // 10.
                    return (val.get() / storedAmount) * amount;
                }
            }
        }
        // Without a usable custom value, the default unit price is scaled to the amount; -1 means
        // that side has no price.
        return ShopHelper.getUnitPrice(shelf, slot, isBuy).map(u -> u * amount).orElse(-1.0);
    }

    // ── Button action internals ───────────────────────────────────────────────

    private static void adjustPrice(class_3222 player, class_11597 shelf, class_1707 handler,
                                    ShopPriceGuiData data, int clickedSlot,
                                    double delta, boolean isBuy) {
        // Honour limit_to_single_type: resolve the slot that holds the shared price.
        int effectiveSlot = resolveEffectiveSlot(shelf, clickedSlot);
        // If the effective slot is empty, the clicked slot supplies the amount; with no item in
        // either, the click does nothing.
        class_1799 bucket = shelf.method_5438(effectiveSlot);
        if (bucket.method_7960()) bucket = shelf.method_5438(clickedSlot);
        if (bucket.method_7960()) return;
        int amount = bucket.method_7947();

        // Scale the delta by effectiveAmount / clickedAmount when the price lives in another slot.
        double scaledDelta = delta;
        // When the price lives in slot 0 but another slot was clicked, the delta is scaled so one
        // click changes the unit price as it would on the clicked slot. Example: slot 0 holds 16,
        // the clicked slot holds 4, delta 1. scaledDelta is 4 on the 16-item total.
        if (effectiveSlot != clickedSlot) {
            class_1799 clickedItem = shelf.method_5438(clickedSlot);
            if (!clickedItem.method_7960() && clickedItem.method_7947() > 0 && amount > 0) {
                scaledDelta = delta * ((double) amount / clickedItem.method_7947());
            }
        }

        // Read current prices using the effective slot and its amount.
        double buyTotal  = readDisplayTotal(shelf, effectiveSlot, true,  amount);
        double sellTotal = readDisplayTotal(shelf, effectiveSlot, false, amount);

        // A disabled side (-1 from readDisplayTotal) counts as 0 before the delta is added, and
        // the result never drops below 0. A total of 0 reached this way is stored as 0, because
        // applyPrices only omits negative values.
        if (isBuy) buyTotal  = Math.max(0, Math.max(0, buyTotal)  + scaledDelta);
        else       sellTotal = Math.max(0, Math.max(0, sellTotal) + scaledDelta);

        applyPrices(player, shelf, effectiveSlot, buyTotal, sellTotal, amount);
        refreshGui(player, shelf, handler, data.shelfSlot());
    }

    private static void resetPrice(class_3222 player, class_11597 shelf, class_1707 handler,
                                   ShopPriceGuiData data, int clickedSlot) {
        // Honour limit_to_single_type: clear all 3 slots so the config
        // default is re-used consistently, only touch 1 slot otherwise.
        int effectiveSlot = resolveEffectiveSlot(shelf, clickedSlot);
        ShopShelf ss = (ShopShelf) shelf;
        MessageFormattingData msg = MessageFormattingManager.getMessages();
        boolean limitSingle = ShopshelvesConfig.get().isLimitPlayerShelfToSingleType()
                && ss.getShopMode() == ShopHelper.ShopMode.PLAYERSHELF;
        if (limitSingle) {
            // With the limit, all three slots are cleared so none keeps a stale custom price.
            for (int i = 0; i < 3; i++) ss.setCustomPrice(i, null);
            shelf.method_5431();
            sendMsg(player, msg.gui_price_reset_playershelf != null ? msg.gui_price_reset_playershelf
                    : new MessageFormattingData.MessageEntry("&aShop price reset to config defaults.", ""));
        } else {
            ss.setCustomPrice(effectiveSlot, null);
            shelf.method_5431();
            sendMsg(player, msg.gui_price_reset_done, Map.of("%slot%", String.valueOf(effectiveSlot + 1)));
        }
        refreshGui(player, shelf, handler, data.shelfSlot());
    }

    private static void applyPrices(class_3222 player, class_11597 shelf, int shelfSlot,
                                    double buyTotal, double sellTotal,
                                    int customAmount) {
        class_1799 bucket = shelf.method_5438(shelfSlot);

        boolean isEmpty = bucket.method_7960();
        boolean limitPlayerShelf = ShopshelvesConfig.get().isLimitPlayerShelfToSingleType()
                && ((ShopShelf) shelf).getShopMode() == ShopHelper.ShopMode.PLAYERSHELF;

        // Empty slots on PlayerShelf+limit bypass the empty check by design.
        // On other shelf types an empty slot has no item to price → error.
        if (isEmpty && !limitPlayerShelf) {
            MessageFormattingData msg = MessageFormattingManager.getMessages();
            sendMsg(player, msg.gui_price_error_no_item);
            return;
        }

        // Use the customAmount the player typed if provided, otherwise fall back to the
        // actual stack count in the bucket.
        int amount = customAmount > 0 ? customAmount : (isEmpty ? 1 : bucket.method_7947());
        ShopShelf shopShelf = (ShopShelf) shelf;

        // PlayerShelf + limit_to_single_type → always write to ALL 3 slots.
        boolean clearBoth = buyTotal < 0 && sellTotal < 0;
        // With the limit, all three slots are always written from slot 0, whichever slot was
        // clicked.
        int slotCount = limitPlayerShelf ? 3 : 1;
        int startSlot = limitPlayerShelf ? 0  : shelfSlot;

        if (clearBoth) {
            // Both prices cleared → set all target slots to null.
            for (int i = 0; i < slotCount; i++) {
                shopShelf.setCustomPrice(startSlot + i, null);
            }
            shelf.method_5431();
            MessageFormattingData msg = MessageFormattingManager.getMessages();
            // The slot number shown is the effective slot, which is 1 on a limited PlayerShelf.
            sendMsg(player, msg.gui_price_cleared_done, Map.of("%slot%", String.valueOf(shelfSlot + 1)));
        } else {
            // Store TOTALS per amount.
            // Negative price = disabled / not for sale (do NOT store the nbt field at all).
            class_2487 nbt = new class_2487();
            nbt.method_10569("amount", amount);
            if (!(buyTotal  < 0)) nbt.method_10549("buy",  buyTotal);
            if (!(sellTotal < 0)) nbt.method_10549("sell", sellTotal);

            for (int i = 0; i < slotCount; i++) {
                // Each slot is given its own result of method_10553 rather than the same nbt
                // instance.
                shopShelf.setCustomPrice(startSlot + i, nbt.method_10553());
            }
            shelf.method_5431();
        }

        // The text display is only updated when the shelf is in a server world.
        if (shelf.method_10997() instanceof class_3218 serverWorld) {
            TextDisplayManager.updateShopDisplay(serverWorld, shelf.method_11016(), shelf);
        }
    }

    /**
     * Re-reads the stored total price for `amount` items from custom NBT.
     * If no custom price is set returns 0.
     */
    private static double readCustomTotal(class_11597 shelf, int slot, boolean isBuy, int amount) {
        return ((ShopShelf) shelf).getCustomPrice(slot).map(nbt -> {
            String key = isBuy ? "buy" : "sell";
            if (!nbt.method_10545(key)) return 0.0;
            var valOpt = nbt.method_10574(key);
            if (valOpt.isEmpty()) return 0.0;
            var amtOpt = nbt.method_10550("amount");
            int storedAmount = amtOpt.orElse(1);
            if (storedAmount <= 0) return 0.0;
            // Return ratio × current amount
            return (valOpt.get() / storedAmount) * amount;
        }).orElse(0.0);
    }

    private static void refreshGui(class_3222 player, class_11597 shelf, class_1707 handler, int shelfSlot) {
        class_3218 world = player.method_51469();
        // The shelf is re-read by position, and the GUI is left unchanged if the block is no
        // longer a shelf.
        class_2586 freshBE = world.method_8321(shelf.method_11016());
        if (freshBE instanceof class_11597 freshShelf) {
            ShopPriceGuiManager.fillGui((class_1277) handler.method_7629(), freshShelf, shelfSlot);
            handler.method_7623();
        }
    }

    // ── Utility ───────────────────────────────────────────────────────────────

    private static class_11597 getBlockEntity(class_3222 player, class_2338 pos) {
        class_2586 be = player.method_51469().method_8321(pos);
        return (be instanceof class_11597 sbe) ? sbe : null;
    }

    private static void sendMsg(class_3222 player, MessageFormattingData.MessageEntry entry) {
        sendMsg(player, entry, Map.of());
    }

    private static void sendMsg(class_3222 player, MessageFormattingData.MessageEntry entry,
                                Map<String, String> placeholders) {
        if (entry == null) return;
        String raw = entry.chat();
        // The chat text is preferred; the actionbar text is sent to chat as a fallback, and if
        // both are empty nothing is sent.
        if (raw == null || raw.isEmpty()) raw = entry.actionbar();
        if (raw == null || raw.isEmpty()) return;
        // Placeholders are plain string replacements applied in map order.
        for (Map.Entry<String, String> ph : placeholders.entrySet()) {
            raw = raw.replace(ph.getKey(), ph.getValue());
        }
        MinecraftServer server = player.method_51469().method_8503();
        player.method_64398(MessageFormatter.parseSingleLine(raw, player, server, false));
    }

    private static class_2561 parse(String raw) {
        // A null message yields method_43473() instead of being passed to the formatter.
        if (raw == null) return class_2561.method_43473();
        return MessageFormatter.parseSingleLine(raw, null, null, false);
    }

    private static String orDefault(String v, String fallback) {
        return v != null ? v : fallback;
    }

    // ── Pending-chat accessors ────────────────────────────────────────────────

    public static boolean hasPendingChat(UUID uuid) {
        return PENDING_CHAT.containsKey(uuid);
    }

    public static void removePendingChat(UUID uuid) {
        PENDING_CHAT.remove(uuid);
    }
}
