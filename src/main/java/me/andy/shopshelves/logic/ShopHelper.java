package me.andy.shopshelves.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import me.andy.shopshelves.command.ShopshelvesCommand;
import me.andy.shopshelves.config.ShopPricing;
import me.andy.shopshelves.config.ShopshelvesConfig;
import me.andy.shopshelves.util.EconomyManager;
import me.andy.shopshelves.util.MessageUtil;
import me.andy.shopshelves.util.ShopShelf;

import net.minecraft.class_10129;
import net.minecraft.class_10710;
import net.minecraft.class_11597;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1535;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9296;
import net.minecraft.class_9298;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public class ShopHelper {

    /**
     * This is used as an exclusive bound: slots 0 to 35 are scanned, and slots 36 to 39 are never
     * read or filled by these helpers.
     */
    private static final int PLAYER_MAIN_INVENTORY_SIZE = 36; // hotbar and main inventory
    private static final int PLAYER_OFFHAND_SLOT = 40; // offhand slot

    /**
     * Formats a double value for display based on the 'round_off_display_prices' config setting.
     *
     * @param price The raw price to format.
     * @return A formatted string for chat and UI display.
     */
    public static String formatPrice(double price) {
        // Example with rounding on: 2.5 shows as "3" and 2.4 as "2".
        if (ShopshelvesConfig.get().shouldRoundOffDisplayPrices()) {
            // Rounding is ON: Round to the nearest whole number and return as a clean string.
            long roundedPrice = Math.round(price);
            return String.valueOf(roundedPrice);
        } else {
            // Rounding is OFF: Show two decimal places, but remove unnecessary ".00" for whole numbers.
            String formatted = String.format(Locale.ROOT, "%.2f", price);
            // Examples with rounding off: 3.0 becomes "3.00" then "3", 2.5 becomes "2.50" then
            // "2.5", and 2.25 stays "2.25". Locale.ROOT keeps the dot as separator whatever the
            // server locale.
            if (formatted.endsWith(".00")) {
                return formatted.substring(0, formatted.length() - 3);
            }
            // Also handles cases like ".50" -> "0.5" for cleaner display
            // We can do this by trimming a trailing zero if it exists after the decimal.
            if (formatted.endsWith("0")) {
                 return formatted.substring(0, formatted.length() - 1);
            }
            return formatted;
        }
    }

    /**
     * Always formats a double value to two decimal places for maximum accuracy in messages.
     * This should be used for final prices in sell/buy messages.
     *
     * @param price The raw price to format.
     * @return A formatted string with two decimal places (e.g., "16.00").
     */
    public static String formatAccuratePrice(double price) {
        // Locale.ROOT keeps a dot separator, so 16 prints as "16.00" on every server.
        return String.format(Locale.ROOT, "%.2f", price);
    }

	/**
	 * PLAYERSHELF is never reached by the sneak-click cycle in handleAdminSetup, which only moves
	 * it back to NONE.
	 */
	public enum ShopMode {
        NONE,       // The shelf is not configured as a shop slot.
        BUY,        // Players can buy this item from this slot.
        SELL,       // Players can sell to this slot.
        DUAL,       // Players can both buy from and sell to this slot.
		PLAYERSHELF // Shelf run by a player, trading through its linked container
    }

    /** Gets the calculated UNIT price for an item in a slot, considering custom prices and amount. */
    public static Optional<Double> getUnitPrice(class_11597 be, int slot, boolean forBuying) {
		ShopShelf shelf = (ShopShelf) be;
		ShopMode currentMode = shelf.getShopMode();
        class_1799 itemStack = be.method_5438(slot);
        if (itemStack.method_7960()) {
            return Optional.empty();
        }

		// For "limit player shelf price to single type" setting, always look at slot 0 for prices.
		int priceCheckSlot = slot;
		// With the single-type setting, every slot of a player shelf takes its price from slot 0's
		// custom entry. The item used for configured pricing still comes from the requested slot.
		if (currentMode == ShopMode.PLAYERSHELF && ShopshelvesConfig.get().isLimitPlayerShelfToSingleType()) {
			priceCheckSlot = 0;
    	}

        // Priority 1: Per-Slot Custom Price (NBT)
		Optional<class_2487> customPriceNbtOpt = shelf.getCustomPrice(priceCheckSlot);
        if (customPriceNbtOpt.isPresent()) {
            class_2487 customPriceNbt = customPriceNbtOpt.get();
            String priceKey = forBuying ? "buy" : "sell";

            if (customPriceNbt.method_10545(priceKey)) {
                Optional<Double> basePriceOpt = customPriceNbt.method_10574(priceKey);
                if (basePriceOpt.isPresent()) {
                    double basePrice = basePriceOpt.get();
                    int customAmount = customPriceNbt.method_10550("amount").orElse(1);
                    // An amount of 0 or less yields a price of 0 instead of dividing by it.
                    if (customAmount <= 0) { return Optional.of(0.0); }
                    // Example: a buy price of 10 for amount 4 gives a unit price of 2.5.
                    return Optional.of(basePrice / customAmount);
                }
            }
			// If the mode is PLAYERSHELF, we don't use global prices.
            if (currentMode == ShopMode.PLAYERSHELF) {
                return Optional.empty();
            }
        }

        // Priority 2: Master Computed Price (from ShopPricing)
		ShopMode pricingMode = forBuying ? ShopMode.BUY : ShopMode.SELL;
        var priceEntryOpt = ShopPricing.getPriceEntry(itemStack);

        return priceEntryOpt.flatMap(configEntry -> {
            Double basePrice = switch (pricingMode) {
                case BUY -> configEntry.buyPrice();
                case SELL -> configEntry.sellPrice();
                default -> null;
            };
            if (basePrice == null) {
                return Optional.empty();
            }

            int configBaseAmount = configEntry.amount();
            if (configBaseAmount <= 0) { return Optional.of(0.0); }

            return Optional.of(basePrice / configBaseAmount);
        });
    }

	public static void handleAdminSetup(class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_11597 be, int slot) {
        ShopShelf shelf = (ShopShelf) be;
		class_1799 stackInHand = player.method_5998(hand);

		// --- Shift + Right-Click: Cycle Shop Mode ---
		if (player.method_5715()) {
			ShopMode currentMode = shelf.getShopMode();
			// Sneak-clicking a player shelf returns it to NONE. The cycle NONE, BUY, SELL, DUAL,
			// NONE never leads to PLAYERSHELF.
			if (currentMode == ShopMode.PLAYERSHELF) {
				// special case, shift+rightclick on managed player shelf "resets" them back
				shelf.setShopMode(ShopMode.NONE);
			}
			else {
				ShopMode nextMode = switch (currentMode) {
					case NONE -> ShopMode.BUY;
					case BUY  -> ShopMode.SELL;
					case SELL -> ShopMode.DUAL;
					case DUAL -> ShopMode.NONE;
					default    -> ShopMode.NONE;
				};
				shelf.setShopMode(nextMode);
			}
            if (player instanceof class_3222 serverPlayer) {
                MessageUtil.sendPlayerMessage(serverPlayer, "shop_mode_set", Map.of("%mode%", shelf.getShopMode().name()));
            }
            world.method_8396(null, pos, class_3417.field_15015.comp_349(), class_3419.field_15245, 0.5f, 1.2f);
			return; // Action for sneaking is done.
		}
		
		// --- Right-Click with Item: Assign Item and Set Owner ---
		if (!stackInHand.method_7960()) {
            // The held item may carry a price stamp. Let's check for it.
            class_9279 customData = stackInHand.method_58694(class_9334.field_49628);
            if (customData != null) {
                class_2487 mutableNbt = customData.method_57461();
                Optional<class_2487> stampOpt = mutableNbt.method_10562(ShopshelvesCommand.PRICE_STAMP_KEY);

                // An empty stamp compound counts as no stamp and leaves the slot's current custom
                // price untouched.
                if (stampOpt.isPresent() && !stampOpt.get().method_33133()) {
                    // We found a stamp! We need to apply it and clean the item.
                    class_2487 stamp = stampOpt.get();

					// This becomes the per-slot price for this specific shelf slot.
                    shelf.setCustomPrice(slot, stamp.method_10553());

                    // Remove the stamp from the held item before it is copied into the slot.
                    mutableNbt.method_10551(ShopshelvesCommand.PRICE_STAMP_KEY);
                    // Removing the only key leaves the copy empty, so the component is dropped
                    // instead of storing an empty compound.
                    if (mutableNbt.method_33133()) {
                        stackInHand.method_57381(class_9334.field_49628);
                    } else {
                        stackInHand.method_57379(class_9334.field_49628, class_9279.method_57456(mutableNbt));
                    }
                }
			}

			// NOW, we place a copy of the held item (*without* a stamp) into the slot.
            class_1799 newItemStack = stackInHand.method_7972();
			be.method_5447(slot, newItemStack);

			// Set player as the owner of the shop.
            shelf.setOwner(player.method_5667());

            // Automatically set mode to BUY if it's currently NONE.
			if (shelf.getShopMode() == ShopMode.NONE) {
				shelf.setShopMode(ShopMode.BUY);
			}

            if (player instanceof class_3222 serverPlayer) {
                // Slots are shown 1-based, so slot 0 appears as 1.
                MessageUtil.sendPlayerMessage(serverPlayer, "shop_slot_set", Map.of("%slot%", String.valueOf(slot + 1), "%item%", newItemStack.method_7964().getString(), "%count%", String.valueOf(newItemStack.method_7947())));
            }
            world.method_8396(null, pos, class_3417.field_40970, class_3419.field_15245, 1.0f, 1.0f);
		} 

		// --- Right-Click with Empty Hand: Clear Slot ---
        else { // stackInHand is empty
			be.method_5447(slot, class_1799.field_8037);
            shelf.setCustomPrice(slot, null); // Clear any old stamped price.

            if (player instanceof class_3222 serverPlayer) {
                MessageUtil.sendPlayerMessage(serverPlayer, "shop_slot_cleared", Map.of("%slot%", String.valueOf(slot + 1)));
            }
            world.method_8396(null, pos, class_3417.field_40973, class_3419.field_15245, 1.0f, 1.0f);

			// If this was the last item in the shop, reset owner AND linked container.
            if (be.method_5442() && shelf.getLinkedContainerPos().isEmpty()) {
                shelf.setShopMode(ShopMode.NONE);
                shelf.setOwner(null);
				shelf.setLinkedContainerPos(null); // Reset the link as well
            }
		}
	}

	/**
    * Applies a stamped price from a player's item to a player shop shelf.
    * Sell and buy prices from the stamp are both applied; a price of 0 removes that price.
    */
	public static void applyAndCleanPlayerShopPriceStamp(class_11597 be, class_1799 stackInHand, class_1657 player) {
        if (stackInHand.method_7960()) return; // nothing held

        class_9279 customData = stackInHand.method_58694(class_9334.field_49628);
        if (customData == null) return;

		ShopShelf shelf = (ShopShelf) be;
        // customData is not mutable, copy it and work on it
        class_2487 mutableNbt = customData.method_57461();
        Optional<class_2487> stampOpt = mutableNbt.method_10562(ShopshelvesCommand.PRICE_STAMP_KEY);

        if (stampOpt.isEmpty() || stampOpt.get().method_33133()) return; // no stamp - silent return

        class_2487 stamp = stampOpt.get();

        // Start with the existing custom price NBT, or a new one if none exists.
        class_2487 existingPrices = shelf.getCustomPrice(0).orElse(new class_2487());

        // Read all potential values from the stamp.
        Optional<Double> stampSellPrice = stamp.method_10574("sell");
        Optional<Double> stampBuyPrice = stamp.method_10574("buy");
        OptionalInt stampAmount = stamp.method_10550("amount").map(OptionalInt::of).orElseGet(OptionalInt::empty);

        // A stamp price above 0 sets that direction, and 0 or less removes it. A removed key makes
        // the player shelf refuse that direction, because player shelves never fall back to
        // configured prices once a custom entry exists.
        if (stampSellPrice.isPresent()) {
            double price = stampSellPrice.get();
            if (price > 0) {
                existingPrices.method_10549("sell", price);
            } else {
                existingPrices.method_10551("sell"); // Remove if price is 0
            }
        }
        
        if (stampBuyPrice.isPresent()) {
            double price = stampBuyPrice.get();
            if (price > 0) {
                existingPrices.method_10549("buy", price);
            } else {
                existingPrices.method_10551("buy"); // Remove if price is 0
            }
        }

        // The amount field can always be applied, as it contextualizes the price.
        // If a stamp has an amount, we use it. If not, we leave the existing one.
        if (stampAmount.isPresent() && stampAmount.getAsInt() > 0) {
            existingPrices.method_10569("amount", stampAmount.getAsInt());
        } else if (!existingPrices.method_10545("amount")) {
            // If the shop has no amount and the stamp doesn't provide one, default to 1.
            existingPrices.method_10569("amount", 1);
        }

        // Save the modified price settings to all slots of the shelf
		if (!existingPrices.method_33133()) {
			// The merged price is written to slots 0 to 2 alike, so the shelf carries one price
			// set. When the single-type setting is on, getPrice and getUnitPrice read slot 0 only.
			for (int i = 0; i < 3; i++) {
           		shelf.setCustomPrice(i, existingPrices.method_10553());
			}
        } else {
			for (int i = 0; i < 3; i++) {
				shelf.setCustomPrice(i, null); // Clear price for this slot too
			}
        }

        // Remove the stamp from the item and update the player's held item
        mutableNbt.method_10551(ShopshelvesCommand.PRICE_STAMP_KEY);
        // This uses the same rule as in handleAdminSetup: an emptied compound removes the
        // component rather than being stored.
        if (mutableNbt.method_33133()) {
            stackInHand.method_57381(class_9334.field_49628);
        } else {
            stackInHand.method_57379(class_9334.field_49628, class_9279.method_57456(mutableNbt));
        }

        if (player instanceof class_3222 serverPlayer) {
            MessageUtil.sendPlayerMessage(serverPlayer, "playershop_price_set", Collections.emptyMap());
        }
        player.method_73183().method_8396(null, player.method_24515(), class_3417.field_14627, class_3419.field_15248, 0.5f, 1.5f);
    }

	/**
	 * Calculates the total buy or sell price for a stack in a given shop slot.
	 * The calculation respects custom NBT prices and the configured mode (BUY/SELL).
	 * @param blockEntity The shelf block entity holding the priced stack.
	 * @param slot The slot to check.
	 * @param baseMode The current shop mode.
	 * @param forBuying Whether the buy price (true) or the sell price (false) is wanted.
	 * @return An Optional containing the price, or empty if not for sale.
	 */
	public static Optional<Double> getPrice(class_11597 blockEntity, int slot, ShopMode baseMode, boolean forBuying) {
		ShopShelf shelf = (ShopShelf) blockEntity;
		class_1799 shelfStack = blockEntity.method_5438(slot);
        if (shelfStack.method_7960()) {
			return Optional.empty();
		}

		// For "limit player shelf price to single type" setting, always look at slot 0 for prices.
		int priceCheckSlot = slot;
		if (baseMode == ShopMode.PLAYERSHELF && ShopshelvesConfig.get().isLimitPlayerShelfToSingleType()) {
			priceCheckSlot = 0;
    	}
				
		// Priority 1: Check for a custom price.
		Optional<class_2487> customPriceNbtOpt = shelf.getCustomPrice(priceCheckSlot);
		if (customPriceNbtOpt.isPresent()) {
			class_2487 customPriceNbt = customPriceNbtOpt.get();
            String priceKey = forBuying ? "buy" : "sell";
						
			// Case 1: A specific CUSTOM buy/sell price trumps everything else.
			if (customPriceNbt.method_10545(priceKey)) {
                Optional<Double> basePriceOpt = customPriceNbt.method_10574(priceKey);
				if (basePriceOpt.isPresent()) {
					double basePrice = basePriceOpt.get();
                    int customAmount = customPriceNbt.method_10550("amount").orElse(1);
                    int shelfAmount = shelfStack.method_7947();

					if (customAmount <= 0) { return Optional.of(0.0); }
                    
					// Example: a sell price of 10 for amount 4 with 6 items on the shelf gives (10
					// / 4) * 6 = 15.
					double finalPrice = (basePrice / customAmount) * shelfAmount;
					return Optional.of(finalPrice);
				}
            }

			// Case 2: Custom price is defined, but not for this buy/sell direction.
			// FOR PLAYER SHOPS: This is the end of the line. No price = not for that action.
			if (baseMode == ShopMode.PLAYERSHELF) {
				return Optional.empty(); // STOP. Do not check the configured prices.
			}
			
			// FOR PUBLIC SHOPS: Fall through to Priority 2 ("mixed mode").
        }
       
		// Priority 2: Fall back to standard pricing logic based on the configured item prices.
		// This runs for public shops, or for player shops with NO custom price.
        ShopMode pricingMode = forBuying ? ShopMode.BUY : ShopMode.SELL;
        return ShopPricing.calculatePrice(shelfStack, pricingMode);

	}

	/**
     * Finds a linked container and safely gets a reference to its inventory.
     */
    public static Optional<class_1263> getLinkedContainerInventory(class_3218 world, ShopShelf shelf) {
        Optional<class_2338> containerPosOpt = shelf.getLinkedContainerPos();
        if (containerPosOpt.isEmpty()) {
            return Optional.empty();
        }

        class_2338 containerPos = containerPosOpt.get();
        if (!world.method_22340(containerPos)) {
            return Optional.empty();
        }

        class_2586 be = world.method_8321(containerPos);
        if (be instanceof class_1263 inventory) {
            return Optional.of(inventory);
        }

        return Optional.empty();
    }

    /**
     * Checks if a player shelf is out of order (its linked container is missing or not loaded).
     */
    public static boolean isPlayerShelfOutOfOrder(class_3218 world, ShopShelf shelf) {
        return shelf.getShopMode() == ShopMode.PLAYERSHELF 
               && getLinkedContainerInventory(world, shelf).isEmpty();
    }

    /**
     * Handles buying an item from a player shop.
     * Transfers items from the linked container to the buyer and pays the owner.
     */
    public static void handlePlayerShelfBuy(class_3218 world, class_3222 buyer, class_11597 shelfBe, int slot) {
        ShopShelf shelf = (ShopShelf) shelfBe;
        Optional<UUID> ownerUuidOpt = shelf.getOwner();
        class_1799 shelfStack = shelfBe.method_5438(slot);

        if (shelfStack.method_7960() || ownerUuidOpt.isEmpty()) {
            return; // Don't trade with empty slots or unowned shops.
        }
        
        if (!EconomyManager.isEconomyEnabled()) {
            MessageUtil.sendError(buyer.method_64396(), "error_economy_not_enabled");
            return;
        }

        // The buyer always receives exactly the displayed count; player shelves have no
        // shift-click amount.
        final int amountToBuy = shelfStack.method_7947();
		final class_1799 itemToGive = shelfStack.method_7972();

        // Self-trade returns without a message. It comes after the economy check but before any
        // price or stock check.
        if (ownerUuidOpt.get().equals(buyer.method_5667())) {
            return; // Owner can't buy from their own shop.
        }

        // Get final price from the SHOP's calculation
        Optional<Double> priceOpt = getPrice(shelfBe, slot, ShopMode.PLAYERSHELF, true);
		if (priceOpt.isEmpty()) {
            MessageUtil.sendError(buyer.method_64396(), "error_item_not_for_sale");
            return;
        }
		final double price = priceOpt.get();

		Optional<class_1263> containerOpt = getLinkedContainerInventory(world, shelf);
		if (containerOpt.isEmpty()) {
            MessageUtil.sendError(buyer.method_64396(), "error_container_missing");
            return;
        }
		final class_1263 container = containerOpt.get();

        // Stock is counted with components compared, so copies whose components differ from the
        // shelf item do not count.
        if (countItems(container, itemToGive) < itemToGive.method_7947()) {
            MessageUtil.sendError(buyer.method_64396(), "error_shop_out_of_stock");
            return;
        }

		// Check buyer has room before processing payment
        if (!hasRoomForPurchase(buyer.method_31548(), itemToGive)) {
            MessageUtil.sendError(buyer.method_64396(), "error_inventory_full");
            return;
        }

		if (EconomyManager.hasEnough(buyer, price)) {
            // All checks pass, execute the transaction
            if (removeItems(container, itemToGive)) { 
                // Delivery fills the same slots 0 to 35 that hasRoomForPurchase checked, with the
                // same stacking rule. deliverPurchase does not report leftovers, so that check
                // must stay before the removal.
                deliverPurchase(buyer.method_31548(), itemToGive.method_7972());
                EconomyManager.withdraw(buyer, price);
                EconomyManager.deposit(ownerUuidOpt.get(), price, world.method_8503());
				
				// Under the single-type setting prices are read from slot 0, so profit is booked
				// on slot 0 too. Otherwise it goes to the slot that was traded.
				int profitSlot = ShopshelvesConfig.get().isLimitPlayerShelfToSingleType() ? 0 : slot;
                shelf.addShopProfit(profitSlot, price);
                
                MessageUtil.sendPlayerMessage(buyer, "item_bought", Map.of("%amount%", String.valueOf(amountToBuy), "%item%", itemToGive.method_7964().getString(), "%price%", formatAccuratePrice(price)));
                world.method_8396(null, buyer.method_24515(), class_3417.field_14933, class_3419.field_15248, 0.5f, 1.0f);
            } else {
                // This is a fallback in case items can't be removed for some reason, should be rare.
                MessageUtil.sendError(buyer.method_64396(), "error_shop_out_of_stock");
            }
        } else {
            // Player can't afford it.
            MessageUtil.sendError(buyer.method_64396(), "error_insufficient_funds", Map.of("%price%", formatAccuratePrice(price)));
        }
	}

	/**
     * Handles selling an item to a player shop.
     * Transfers items from the player to the linked container and pays the player from the owner's balance.
     */
    public static void handlePlayerShelfSell(class_3218 world, class_3222 seller, class_11597 shelfBe, int slot) {
        ShopShelf shelf = (ShopShelf) shelfBe;
        Optional<UUID> ownerUuidOpt = shelf.getOwner();
        class_1799 itemToSell = shelfBe.method_5438(slot).method_7972();

        if (itemToSell.method_7960() || ownerUuidOpt.isEmpty()) {
            return; // Don't trade with empty slots or unowned shops.
        }

		if (!EconomyManager.isEconomyEnabled()) {
            MessageUtil.sendError(seller.method_64396(), "error_economy_not_enabled");
            return;
        }

        if (ownerUuidOpt.get().equals(seller.method_5667())) {
            return; // Owner can't sell to their own shop.
        }

        Optional<Double> priceOpt = getPrice(shelfBe, slot, ShopMode.PLAYERSHELF, false);
        if (priceOpt.isEmpty()) {
            MessageUtil.sendError(seller.method_64396(), "error_shop_not_buying");
            return;
        }
        final double price = priceOpt.get();

		Optional<class_1263> containerOpt = getLinkedContainerInventory(world, shelf);
        if (containerOpt.isEmpty()) {
            MessageUtil.sendError(seller.method_64396(), "error_container_missing");
            return;
        }
        final class_1263 container = containerOpt.get();

		// The owner's balance is checked before the seller's items, so an owner without funds gets
		// the owner-funds error even when the seller also lacks items.
		if (!EconomyManager.hasEnough(ownerUuidOpt.get(), price, world.method_8503())) {
            MessageUtil.sendError(seller.method_64396(), "error_owner_insufficient_funds");
            return;
        }
		
        if (countSellableItems(seller.method_31548(), itemToSell) < itemToSell.method_7947()) {
            MessageUtil.sendError(seller.method_64396(), "error_not_enough_items_to_sell", Map.of("%amount%", String.valueOf(itemToSell.method_7947()), "%item%", itemToSell.method_7964().getString()));
            return;
        }

		if (!hasEnoughSpace(container, itemToSell)) {
            MessageUtil.sendError(seller.method_64396(), "error_shop_container_full");
            return;
        }

		// The seller's items are taken first; money and container changes happen only when that
		// removal succeeded. The hasEnoughSpace check must stay ahead of this, because addItems
		// reports nothing for items it could not place.
		if (removeSellableItems(seller.method_31548(), itemToSell)) {
            EconomyManager.withdraw(ownerUuidOpt.get(), price, world.method_8503()); // Owner pays
            EconomyManager.deposit(seller, price); // Seller gets paid
            addItems(container, itemToSell);

			// This uses the same slot rule as the profit booking in handlePlayerShelfBuy.
			int lossSlot = ShopshelvesConfig.get().isLimitPlayerShelfToSingleType() ? 0 : slot;
            shelf.addShopLoss(lossSlot, price);
            
			MessageUtil.sendPlayerMessage(seller, "item_sold", Map.of("%amount%", String.valueOf(itemToSell.method_7947()), "%item%", itemToSell.method_7964().getString(), "%price%", formatAccuratePrice(price)));
            world.method_8396(null, seller.method_24515(), class_3417.field_14933, class_3419.field_15248, 0.5f, 1.0f);
        } else {
            // This is a fallback in case items can't be removed for some reason. Don't pay.
            MessageUtil.sendError(seller.method_64396(), "error_not_enough_items_to_sell", Map.of("%amount%", String.valueOf(itemToSell.method_7947()), "%item%", itemToSell.method_7964().getString()));
        }
	}
	
	/**
	 * Handles the logic for a player buying from a shop slot.
	 * Takes money from the player and gives them the shelf amount, or a full stack on shift-click.
	 */
	public static void handleBuyInteraction(class_3218 world, class_3222 player, class_11597 be, int slot, boolean isShiftClick) {
        class_1799 shelfStack = be.method_5438(slot);
		if (shelfStack.method_7960()) return;

		if (!EconomyManager.isEconomyEnabled()) {
            MessageUtil.sendError(player.method_64396(), "error_economy_not_enabled");
            return;
        }

		// Determine amount based on sneak state. Shift-click buys a full stack.
        int amountToBuy = isShiftClick ? shelfStack.method_7914() : shelfStack.method_7947();
        if (amountToBuy <= 0) return;

        Optional<Double> unitPriceOpt = getUnitPrice(be, slot, true);
        if (unitPriceOpt.isEmpty()) {
            MessageUtil.sendError(player.method_64396(), "error_item_not_for_sale");
            return;
        }
        
		double price = unitPriceOpt.get() * amountToBuy;
		// The shelf stack itself is not changed in this method, so the shelf keeps its display
		// item after every sale.
		class_1799 itemToGive = shelfStack.method_46651(amountToBuy);

		if (!hasRoomForPurchase(player.method_31548(), itemToGive)) {
            MessageUtil.sendError(player.method_64396(), "error_inventory_full");
            return;
        }

		if (EconomyManager.hasEnough(player, price)) {
            // Items are delivered before the withdrawal, and hasRoomForPurchase above is what
            // keeps delivery from falling short.
            deliverPurchase(player.method_31548(), itemToGive);
			EconomyManager.withdraw(player, price);
			((ShopShelf) be).addShopProfit(slot, price);
            MessageUtil.sendPlayerMessage(player, "item_bought", Map.of("%amount%", String.valueOf(amountToBuy), "%item%", shelfStack.method_7964().getString(), "%price%", formatAccuratePrice(price)));
            world.method_8396(null, player.method_24515(), class_3417.field_14933, class_3419.field_15248, 0.5f, 1.0f);
		} else {
            MessageUtil.sendError(player.method_64396(), "error_insufficient_funds", Map.of("%price%", formatAccuratePrice(price)));
		}
	}

	/**
	 * Handles the logic for a player selling to a shop slot.
	 * Takes the shelf amount (or up to a full stack on shift-click) from the player and gives them money.
	 */
	public static void handleSellInteraction(class_3218 world, class_3222 player, class_11597 be, int slot, boolean isShiftClick) {
		class_1799 shelfStack = be.method_5438(slot);
		if (shelfStack.method_7960()) return;

		if (!EconomyManager.isEconomyEnabled()) {
            MessageUtil.sendError(player.method_64396(), "error_economy_not_enabled");
            return;
        }

		// Get the UNIT price from the central logic.
		Optional<Double> unitPriceOpt = getUnitPrice(be, slot, false);
		if (unitPriceOpt.isEmpty()) {
            MessageUtil.sendError(player.method_64396(), "error_shop_not_buying");
			return;
		}
		double unitPrice = unitPriceOpt.get();

		// Determine how many items the player wants to sell and how many they can.
		int desiredAmountToSell = isShiftClick ? shelfStack.method_7914() : shelfStack.method_7947();
		if (desiredAmountToSell <= 0) return;

		// Count all valid sellable items in the player's inventory.
		int playerItemCount = countSellableItems(player.method_31548(), shelfStack);
		
		// Determine the final number of items to actually sell.
		int actualAmountToSell;
		if (isShiftClick) {
			// If shift-clicking, sell what's available, up to the desired max amount.
			actualAmountToSell = Math.min(desiredAmountToSell, playerItemCount);
		} else {
			// If normal-clicking, they must have the full desired amount.
			actualAmountToSell = desiredAmountToSell;
		}
		
		// Check if there's anything to sell.
		if (actualAmountToSell <= 0 || playerItemCount < actualAmountToSell) {
            // The message reports the desired amount, not the amount the player owns.
            MessageUtil.sendError(player.method_64396(), "error_not_enough_items_to_sell", Map.of("%amount%", String.valueOf(desiredAmountToSell), "%item%", shelfStack.method_7964().getString()));
			return;
		}

		// Calculate total price based on the items we are ACTUALLY selling.
		double price = unitPrice * actualAmountToSell;

		// Create the stack to be removed. Its components (like enchantments) must match.
		class_1799 transactionStack = shelfStack.method_46651(actualAmountToSell);
		
		// Attempt to remove the calculated number of sellable items.
		if (removeSellableItems(player.method_31548(), transactionStack)) {
			EconomyManager.deposit(player, price);		
			((ShopShelf) be).addShopLoss(slot, price);
            MessageUtil.sendPlayerMessage(player, "item_sold", Map.of("%amount%", String.valueOf(transactionStack.method_7947()), "%item%", shelfStack.method_7964().getString(), "%price%", formatAccuratePrice(price)));
            world.method_8396(null, player.method_24515(), class_3417.field_14933, class_3419.field_15248, 0.5f, 1.0f);
		} else {
            MessageUtil.sendError(player.method_64396(), "error_not_enough_items_to_sell", Map.of("%amount%", String.valueOf(transactionStack.method_7947()), "%item%", shelfStack.method_7964().getString()));
		}
	}

	/**
	 * Counts the total number of a specific item in an inventory.
	 * This method respects the item's NBT/components. It assumes a shop is buying items
	 * in the same condition as their display item (e.g., non-enchanted, non-damaged).
	 */
	public static int countItems(class_1263 inventory, class_1799 stackToCount) {
		int amountFound = 0;
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 currentStack = inventory.method_5438(i);
			if (canStack(stackToCount, currentStack)) {
				amountFound += currentStack.method_7947();
			}
		}
		return amountFound;
	}

	/**
	 * Removes a required amount of an item from an inventory.
	 * It iterates through all slots and removes the necessary amounts, correctly handling stacks that are
	 * larger than 1 or smaller than the required amount. It only succeeds if the full amount can be removed.
	 * @return true if the items were successfully removed, false otherwise.
	 */
	private static boolean removeItems(class_1263 inventory, class_1799 stackToRemove) {
		// This is all-or-nothing. The first pass only counts, and nothing changes unless the total
		// covers amountNeeded. Slots are then drained in index order.
		int amountNeeded = stackToRemove.method_7947();
		List<Integer> matchingSlots = new ArrayList<>();
		int amountFound = 0;

		// First pass: Find all matching slots and the total amount.
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 currentStack = inventory.method_5438(i);
			if (canStack(stackToRemove, currentStack)) {
				amountFound += currentStack.method_7947();
				matchingSlots.add(i);
			}
		}

		// If we don't have enough, fail fast.
		if (amountFound < amountNeeded) {
			return false;
		}

		// Second pass: Remove the items. We iterate through the slots we found.
		int amountRemoved = 0;
		for (int slot : matchingSlots) {
			class_1799 currentStack = inventory.method_5438(slot);
			int amountToTake = Math.min(currentStack.method_7947(), amountNeeded - amountRemoved);
			currentStack.method_7934(amountToTake);
			amountRemoved += amountToTake;

			if (amountRemoved >= amountNeeded) {
				// The inventory is marked changed once, after the last slot taken from.
				inventory.method_5431(); // Notify the inventory that its contents changed.
				return true; // Successfully removed all items.
			}
		}

		// This should be logically unreachable if the initial check passed.
		return false;
	}

	/**
	 * Adds a stack of items to an inventory, handling stack sizes correctly.
	 * It will try to fill existing stacks first before taking up new empty slots.
	 */
	private static void addItems(class_1263 inventory, class_1799 stackToAdd) {
		if (stackToAdd.method_7960()) return;

		// Example: adding 100 with a maximum stack of 64 and one matching slot at 40 puts 24
		// there, then 64 and 12 into the first two empty slots. Items left when both passes end
		// are not placed anywhere and nothing is reported, so callers check space first.
		int amountToAdd = stackToAdd.method_7947();

		// Pass 1: Fill existing, compatible stacks.
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 slotStack = inventory.method_5438(i);
			if (class_1799.method_31577(slotStack, stackToAdd) && slotStack.method_7946()) {
				int transferable = Math.min(amountToAdd, slotStack.method_7914() - slotStack.method_7947());
				if (transferable > 0) {
					slotStack.method_7933(transferable);
					amountToAdd -= transferable;
					inventory.method_5431();
					if (amountToAdd <= 0) return; // All items were added.
				}
			}
		}

		// Pass 2: Use new empty slots for the remaining items.
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 slotStack = inventory.method_5438(i);
			if (slotStack.method_7960()) {
				int transferable = Math.min(amountToAdd, stackToAdd.method_7914());
				class_1799 newStack = stackToAdd.method_7972();
				newStack.method_7939(transferable);
				inventory.method_5447(i, newStack);
				amountToAdd -= transferable;
				inventory.method_5431();
				if (amountToAdd <= 0) return; // All items were added.
			}
		}
	}

	/**
	 * Checks if a player's inventory has enough space for a given item stack.
	 * Considers partially filled stacks of the same item.
	 */
	private static boolean hasRoomForPurchase(class_1661 inventory, class_1799 stackToCheck) {
		// Each empty slot counts as room for a full stack, and each matching slot counts for its
		// free space. Example: 100 items with a maximum of 64 fit into one empty slot plus a
		// matching slot holding 28.
		int amountToFit = stackToCheck.method_7947();
		for (int i = 0; i < PLAYER_MAIN_INVENTORY_SIZE; i++) {
			class_1799 slotStack = inventory.method_5438(i);
			if (slotStack.method_7960()) {
				amountToFit -= stackToCheck.method_7914();
			} else if (class_1799.method_31577(slotStack, stackToCheck)) {
				amountToFit -= (slotStack.method_7914() - slotStack.method_7947());
			}
			if (amountToFit <= 0) return true;
		}
		return false;
	}

	/**
	 * Gives a purchased item to the player, respecting max stack sizes.
	 */
	private static void deliverPurchase(class_1661 inventory, class_1799 stackToAdd) {
		if (stackToAdd.method_7960()) return;

		int amountToAdd = stackToAdd.method_7947();

        // Pass 1: Fill existing, compatible stacks.
        for (int i = 0; i < PLAYER_MAIN_INVENTORY_SIZE; i++) {
            class_1799 slotStack = inventory.method_5438(i);
            if (class_1799.method_31577(slotStack, stackToAdd) && slotStack.method_7946()) {
                int transferable = Math.min(amountToAdd, slotStack.method_7914() - slotStack.method_7947());
                if (transferable > 0) {
                    slotStack.method_7933(transferable);
                    amountToAdd -= transferable;
                    if (amountToAdd <= 0) {
						inventory.method_5431();
						return;
					}
                }
            }
        }

        // Pass 2: Use new empty slots for the remaining items.
        for (int i = 0; i < PLAYER_MAIN_INVENTORY_SIZE; i++) {
            if (inventory.method_5438(i).method_7960()) {
                int transferable = Math.min(amountToAdd, stackToAdd.method_7914());
                class_1799 newStack = stackToAdd.method_7972();
                newStack.method_7939(transferable);
                inventory.method_5447(i, newStack);
                amountToAdd -= transferable;
                if (amountToAdd <= 0) {
					inventory.method_5431();
					return;
				}
            }
        }
		inventory.method_5431(); // Also mark dirty if not everything could be delivered
	}

	/**
     * Counts the total number of a specific item in a player's main inventory AND offhand.
     */
	private static int countSellableItems(class_1661 playerInventory, class_1799 stackToCount) {
		// This scans slots 0 to 35 and slot 40. removeSellableItems scans the same set, so the
		// count and the removal agree.
		int amountFound = 0;
		
		// Scan main inventory (slots 0-35)
		for (int i = 0; i < PLAYER_MAIN_INVENTORY_SIZE; i++) {
			class_1799 slotStack = playerInventory.method_5438(i);
			if (canStack(stackToCount, slotStack)) {
				amountFound += slotStack.method_7947();
			}
		}

		// Scan offhand slot (slot 40)
		class_1799 offhandStack = playerInventory.method_5438(PLAYER_OFFHAND_SLOT);
		if (canStack(stackToCount, offhandStack)) {
			amountFound += offhandStack.method_7947();
		}

		return amountFound;
	}

	/**
     * Removes a required amount of an item from a player's main inventory AND offhand.
     * Prioritizes main inventory.
     * @return true if the items were successfully removed, false otherwise.
     */
	private static boolean removeSellableItems(class_1661 playerInventory, class_1799 stackToRemove) {
		int amountNeeded = stackToRemove.method_7947();
		List<Integer> matchingSlots = new ArrayList<>();
		int amountFound = 0;

		// First pass: Find all matching slots in main inventory and the total amount.
		for (int i = 0; i < PLAYER_MAIN_INVENTORY_SIZE; i++) {
			class_1799 slotStack = playerInventory.method_5438(i);
			if (canStack(stackToRemove, slotStack)) {
				amountFound += slotStack.method_7947();
				matchingSlots.add(i);
			}
		}

		// Second pass: Find matching items in the offhand and add to the list.
		class_1799 offhandStack = playerInventory.method_5438(PLAYER_OFFHAND_SLOT);
		if (canStack(stackToRemove, offhandStack)) {
			amountFound += offhandStack.method_7947();
			// Add the offhand slot index to our list of slots.
			matchingSlots.add(PLAYER_OFFHAND_SLOT);
		}

		// If we don't have enough, fail fast.
		if (amountFound < amountNeeded) {
			return false;
		}

		// Third pass: Remove items from the identified slots (main and offhand).
		int amountRemoved = 0;
		// The offhand was appended last, so main inventory slots are drained first in index order
		// and the offhand only supplies the remainder.
		for (int slotIndex : matchingSlots) {
			class_1799 matchStack = playerInventory.method_5438(slotIndex);
			int amountToTake = Math.min(matchStack.method_7947(), amountNeeded - amountRemoved);
			matchStack.method_7934(amountToTake);
			amountRemoved += amountToTake;

			if (amountRemoved >= amountNeeded) {
				playerInventory.method_5431();
				return true; // Successfully removed all items.
			}
		}

		return false; // Fallback, should not be reached.
	}
	
	/**
	 * Checks if an inventory has enough space for a given item stack.
	 * Considers partially filled stacks of the same item.
	 */
	private static boolean hasEnoughSpace(class_1263 inventory, class_1799 stackToCheck) {
		// This applies the rule of hasRoomForPurchase across every container slot. addItems fills
		// those same slots, so a true result means the whole stack fits.
		int amountToFit = stackToCheck.method_7947();
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 slotStack = inventory.method_5438(i);
			if (slotStack.method_7960()) {
				amountToFit -= stackToCheck.method_7914();
			} else if (class_1799.method_31577(slotStack, stackToCheck)) {
				amountToFit -= (slotStack.method_7914() - slotStack.method_7947());
			}
			if (amountToFit <= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if two item stacks are considered the same item for stacking purposes,
	 * comparing both the item and all of its components.
	 * Helper method to centralize the logic.
	 */
	private static boolean canStack(class_1799 a, class_1799 b) {
		return class_1799.method_31577(a, b);
	}

	/**
	 * Generates a unique string identifier for a variation of an item, handling special
	 * cases like potions, tipped arrows, enchanted books, stews and other component-based variants.
	 * This ensures that items with different core functionalities are priced separately.
	 * Handles Turtle Master Potions distinctly from normal potions.
	 *
	 * The suffixes are human readable if possible, cf. getPotionSuffix for an example
	 */
	public static String getVariationId(class_1799 stack) {
		// Every id starts with the item's registry id; variants add ':' and a suffix.
		String baseId = class_7923.field_41178.method_10221(stack.method_7909()).toString();

		// Handle potion-like items (potions and tipped arrows), including Turtle Master
        if (stack.method_31574(class_1802.field_8574) || stack.method_31574(class_1802.field_8436) || stack.method_31574(class_1802.field_8150) || stack.method_31574(class_1802.field_8087)) {
            class_1844 potionContents = stack.method_58694(class_9334.field_49651);
            if (potionContents == null) {
                return baseId;
            }

            String potionName = potionContents.comp_2378()
											  .flatMap(class_6880::method_40230)
											  .map(key -> key.method_29177().method_12832())
											  .orElse("unknown");

            // Base potions are keyed by their name alone, without any effect suffix.
            if (potionName.equals("water") || potionName.equals("mundane") || potionName.equals("thick") || potionName.equals("awkward")) {
                return baseId + ":" + potionName;
            }

            Iterable<class_1293> effects = potionContents.method_57397();
            boolean isTurtleMaster = false;
            for (class_1293 effect : effects) {
                // Any effect equal to class_1294.field_5907 renames the potion turtle_master. The
                // suffix is then built from that effect, even when it is not listed first.
                if (effect.method_5579().comp_349().equals(class_1294.field_5907.comp_349())) {
                    isTurtleMaster = true;
                    break;
                }
            }
            if (isTurtleMaster) {
                potionName = "turtle_master";
            }

            String suffix = getPotionSuffix(effects, potionName);
            return baseId + ":" + suffix;
        }

		// Handle Enchanted Books by their first stored enchantment and its level
		if (stack.method_31574(class_1802.field_8598)) {
            class_9304 enchantmentsComponent = stack.method_58694(class_9334.field_49643);
            if (enchantmentsComponent != null && !enchantmentsComponent.method_57543()) {
				// Only the first stored enchantment counts, so a book with several enchantments
				// shares an id with a book holding just that first one. Example: key path
				// sharpness at level 3 gives the suffix sharpness3.
				var entry = enchantmentsComponent.method_57539().stream().findFirst();
                if (entry.isPresent()) {
					class_6880<class_1887> enchantment = entry.get().getKey();
					int level = entry.get().getIntValue();
					String enchantmentId = enchantment.method_40230()
													  .map(k -> k.method_29177().method_12832())
													  .orElse("unknown");
                    return baseId + ":" + enchantmentId.toLowerCase(Locale.ROOT) + level;
                }
            }
			return baseId + ":unenchanted"; // empty enchanted book
        }
		
		// Handling Ominous Bottle
        if (stack.method_31574(class_1802.field_50140)) {
            class_10129 amplifierComponent = stack.method_58694(class_9334.field_50238);
			if (amplifierComponent == null) {
				return baseId; // not yet initialized bottles are handled as a normal one
			}
			int amplifier = amplifierComponent.comp_3090();
		
			String romanLevel = switch (amplifier) {
				case 0 -> "I";
				case 1 -> "II";
				case 2 -> "III";
				case 3 -> "IV";
				case 4 -> "V";
				default -> ""; // unknown amplifier
			};
			return romanLevel.isEmpty() ? baseId : baseId + ":" + romanLevel;
		}

		// Handling items tracked by the registry key of their sound component
		if (stack.method_31574(class_1802.field_39057)) {
			class_10710 component = stack.method_58694(class_9334.field_49612);
			// only the key part is used, for readability
			String sound = "";
			if (component != null) {
				sound = component.comp_3598().method_67385()
									.map(k -> k.method_29177().method_12832())
									.orElse("");
			}
			// With no key, the item falls through the later checks and ends with the plain id.
			if (!sound.isEmpty()) {
				return baseId + ":" + sound;
			}
		}

		// Handling player heads of a certain player
		if (stack.method_31574(class_1802.field_8575)) {
			class_9296 component = stack.method_58694(class_9334.field_49617);
			String playerName = component != null ? component.method_73317().orElse("") : "";
			// A head without a name falls through and ends with the plain id.
			if (!playerName.isEmpty()) {
				return baseId + ":" + playerName;
			}
		}

        // Handle stews (they can have multiple effects, we'll use the first one found)
        if (stack.method_31574(class_1802.field_8766)) {
            class_9298 effectsComponent = stack.method_58695(class_9334.field_49652, class_9298.field_49362);

            List<class_1293> effects = new ArrayList<>();
            for (final class_9298.class_8751 stewEffect : effectsComponent.comp_2416()) {
                effects.add(new class_1293(stewEffect.comp_1838(), stewEffect.comp_1839(), 0));
            }

            if (!effects.isEmpty()) {
                final class_1293 effect = effects.get(0);
                final class_1291 statusEffect = effect.method_5579().comp_349();
                boolean isTurtleMaster = false;
                for (class_1293 e : effects) {
                    if (e.method_5579().comp_349().equals(class_1294.field_5907.comp_349())) {
                        isTurtleMaster = true;
                        break;
                    }
                }

                String effectId = class_7923.field_41174.method_10221(statusEffect).method_12832();
                if (isTurtleMaster) {
                    effectId = "turtle_master";
                }
                
                String suffix = getPotionSuffix(effects, effectId);
                return baseId + ":" + suffix;
            }
        }
        
        // --- Variant Handling ---
        if (stack.method_31574(class_1802.field_8892)) {
            class_6880<class_1535> variant = stack.method_58694(class_9334.field_56138);
            // A component without a registry key gets ':unknown', and no component at all gives
            // the plain id.
            if (variant != null) {
                Optional<class_5321<class_1535>> variantKeyOpt = variant.method_40230();
                if (variantKeyOpt.isPresent()) {
                    String variantId = variantKeyOpt.get().method_29177().method_12832();
                    return baseId + ":" + variantId;
                } else {
                    return baseId + ":unknown";
                }
            }
        }
    	// all other items are identified by their item id alone
        return baseId;
    }

	/**
 	* Helper method to generate a descriptive suffix for a potion.
 	*/
	private static String getPotionSuffix(Iterable<class_1293> effects, String basePotionName) {
		// The suffix is the effect id, the level, then '_instant' or a duration. Example: raw
		// amplifier 1 lasting 1800 ticks gives level 2 and 90 seconds, so 'name2_1min30s'.
		class_1293 primaryEffect = null;
		if (basePotionName.equals("turtle_master")) {
			for (class_1293 effect : effects) {
				if (effect.method_5579().comp_349().equals(class_1294.field_5907.comp_349())) {
					primaryEffect = effect;
					break;
				}
			}
		}
		// Without a turtle-master match the first effect is used; with no effects at all the base
		// name is returned.
		if (primaryEffect == null) {
			for (class_1293 effect : effects) {
				primaryEffect = effect;
				break;
			}
		}
		if (primaryEffect == null) {
			return basePotionName;
		}

		final class_1291 statusEffect = primaryEffect.method_5579().comp_349();
		String effectId = class_7923.field_41174.method_10221(statusEffect).method_12832();
		
		if (basePotionName.equals("turtle_master")) {
			effectId = "turtle_master";
		}

		// Determine amplifier (1-based only, as Level 0 isn't displayed)
		int amplifier = primaryEffect.method_5578() + 1;
		int durationTicks = primaryEffect.method_5584();

		// Format duration
		if (statusEffect.method_5561()) {
			return effectId.toLowerCase(Locale.ROOT) + amplifier + "_instant";
		} else {
			String durationStr;
			// Durations under 20 ticks, including 0 and negative values, are shown in ticks; for
			// example, 10 gives '10t'.
			if (durationTicks < 20) { // Less than a second, show in ticks
				durationStr = durationTicks + "t";
			} else {
				// Integer division drops leftover ticks: 3610 ticks is 180 seconds and prints
				// '3min', and 900 ticks prints '45s'.
				long seconds = durationTicks / 20;
				if (seconds % 60 == 0) {
					durationStr = (seconds / 60) + "min";
				} else if (seconds >= 60) {
					long minutes = seconds / 60;
					long remainingSeconds = seconds % 60;
					durationStr = minutes + "min" + remainingSeconds + "s";
				} else {
					durationStr = seconds + "s";
				}
			}
			return effectId.toLowerCase(Locale.ROOT) + amplifier + "_" + durationStr;
		}
	}
	
}
