/*
 * Registers the shopshelves command tree and an identical shops alias with Brigadier through
 * Fabric's command registration event, and holds the handler each subcommand runs. register builds
 * both roots with the same children from addCoreSubcommands, so both names behave alike. The price
 * handlers start from the player's held stack: price writes a stamp compound into that stack's
 * custom data, while itemprice changes the shared ShopPricing table and saves it. reload always,
 * and mode only for a price display change, end by calling Shopshelves.updateAllShops. chopstick
 * builds an item carrying CHOPSTICK_TAG, which isChopstick later reads back.
 */
package me.andy.shopshelves.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import me.andy.shopshelves.Shopshelves;
import me.andy.shopshelves.config.MessageFormattingManager;
import me.andy.shopshelves.config.ShopPricing;
import me.andy.shopshelves.config.ShopshelvesConfig;
import me.andy.shopshelves.logic.ShopHelper;
import me.andy.shopshelves.util.AdminModeManager;
import me.andy.shopshelves.util.MessageFormatter;
import me.andy.shopshelves.util.MessageUtil;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7225;
import net.minecraft.class_9279;
import net.minecraft.class_9280;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class ShopshelvesCommand {

    /**
     * showHelp formats these lines in order. The brace text and the angle-bracket action suffixes
     * stay in the raw strings for MessageFormatter to interpret, so any change to that syntax must
     * match what the formatter parses.
     */
    private static final List<String> HELP_PAGE = List.of(
        " ",
        "&6&m               &r  &6ShopShelves Helpful Commands &6&m               ",
            "&a/shops{Opens this help page.}<action:suggest_command,/shops>",
            "&a/shops itemprice{See the current settings for this item.}<action:suggest_command,/shops itemprice>",
            "&a/shops itemprice 'price' 'buy/sell/both' 'amount'{Sets global price for held item.}<action:suggest_command,/shops itemprice >",
            "&a/shops price 'price' 'buy/sell/both' 'amount'{Sets a custom one-time price for the held item.}<action:suggest_command,/shops price >",
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
        "&a/shops reload{Reloads configs.}<action:suggest_command,/shops reload>",
            "&a/shops update{Forces a refresh of all shop displays.}<action:suggest_command,/shops update>",
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
        "&a/shops mode{See the messages and shelf display mode.}<action:suggest_command,/shops mode>",
            "&a/shops mode 'mode'{Set messages or shelf display mode.}<action:suggest_command,/shops mode >",
            "&a/shops admin{Toggles YOUR shop setup mode.}<action:suggest_command,/shops admin>",
            "&a/shops admin 'player'{Toggles another player's shop setup mode.}<action:suggest_command,/shops admin >",
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
            "&7Shift+right-click or left-click the &efront face top/bottom band &7to open the viewer GUI.",
            "&7Owner shift+right-click opens the price editor.",
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>",
            "&e/shops is an Alias :)                  &6[ShopShelves Help Link]{This is my discord i dont have a github etc yet will look into it :)}<action:open_url,https://community.example/invite>",
            "&7➡                                                                         {click the commands to auto fill your chat}<action:suggest_command,:)>"
    );

    /**
     * Key of the compound nested in a stack's custom data by executePriceStamp, holding sell, buy
     * and amount entries.
     */
    public static final String PRICE_STAMP_KEY = "shopshelves:price_stamp";
    /**
     * Boolean key that executeChopstick writes into the stick's custom data and that isChopstick
     * reads; both sides must use this same string.
     */
    public static final String CHOPSTICK_TAG = "shopshelves:chopstick";
    /**
     * These three message keys are sent by showItemPrice and showCurrentModes through MessageUtil.
     */
    public static final String MESSAGE_KEY_ITEM_PRICE_NOT_SET = "item_price_not_set";
    public static final String MESSAGE_KEY_ITEM_PRICE_STATUS = "item_price_status";
    public static final String MESSAGE_KEY_CURRENT_MODES_STATUS = "current_modes_status";

    /**
     * Only subscribes register to the event; no command exists in any dispatcher until the event
     * fires and calls register.
     */
    public static void init() {
        CommandRegistrationCallback.EVENT.register(ShopshelvesCommand::register);
    }

    /**
     * Attaches the same children to whichever root it is given, so both roots share one set of
     * handlers. Each child has its own requires check: admin, reload, update and mode pass 2 as
     * the last checkPermission argument, and so do the itemprice and chopstick builders, while
     * price passes 0 like the roots. target_player is a plain word, so any text is accepted here
     * and only resolved to an online player inside toggleOtherPlayerAdminMode; its suggestions are
     * borrowed from another argument type's listSuggestions.
     */
    private static LiteralArgumentBuilder<class_2168> addCoreSubcommands(LiteralArgumentBuilder<class_2168> builder) {
        return builder
            .then(class_2170.method_9247("admin")
                    .requires(source -> Shopshelves.checkPermission(source, Shopshelves.PERMISSION_ADMIN, 2))
                    .executes(ShopshelvesCommand::toggleAdminMode)
                    .then(class_2170.method_9244("target_player", StringArgumentType.word())
                            .suggests((ctx, b) -> class_2186.method_9308().listSuggestions(ctx, b))
                            .executes(ShopshelvesCommand::toggleOtherPlayerAdminMode)
                    )
            )
            .then(class_2170.method_9247("reload")
                    .requires(source -> Shopshelves.checkPermission(source, Shopshelves.PERMISSION_RELOAD, 2))
                    .executes(ShopshelvesCommand::reloadConfigsAndUpdate)
            )
            .then(class_2170.method_9247("update")
                    .requires(source -> Shopshelves.checkPermission(source, Shopshelves.PERMISSION_UPDATE, 2))
                    .executes(ShopshelvesCommand::updateAllShopsCommand)
            )
            .then(class_2170.method_9247("mode")
                    .requires(source -> Shopshelves.checkPermission(source, Shopshelves.PERMISSION_MODE, 2))
                    .executes(ShopshelvesCommand::showCurrentModes)
                    .then(class_2170.method_9244("mode_name", StringArgumentType.word())
                            .suggests(ShopshelvesCommand::suggestAllModes)
                            .executes(ShopshelvesCommand::setMode)
                    )
            )
            .then(buildItemPriceCommand())
            .then(buildPriceStampCommand())
            .then(buildChopstickCommand());
    }

    /**
     * Builds two separate roots rather than redirecting one to the other, so each has its own
     * requires check, help executor and copy of the subcommands.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, class_7225.class_7874 registryAccess, class_2170.class_5364 environment) {
        LiteralArgumentBuilder<class_2168> shopshelvesCommand = class_2170
                .method_9247("shopshelves")
                .requires(source -> Shopshelves.checkPermission(source, Shopshelves.PERMISSION_COMMAND_BASE, 0))
                .executes(ShopshelvesCommand::showHelp);
        
        shopshelvesCommand = addCoreSubcommands(shopshelvesCommand);
        dispatcher.register(shopshelvesCommand);

        // The alias repeats the base permission node and the level 0, so changing one root's
        // requirement means changing both.
        LiteralArgumentBuilder<class_2168> shopsAliasCommand = class_2170
                .method_9247("shops")
                .requires(source -> Shopshelves.checkPermission(source, Shopshelves.PERMISSION_COMMAND_BASE, 0))
                .executes(ShopshelvesCommand::showHelp);

        shopsAliasCommand = addCoreSubcommands(shopsAliasCommand);
        dispatcher.register(shopsAliasCommand);
    }

    /**
     * The price argument rejects negatives through its 0.0 minimum. Stopping after price runs as
     * sell with amount -1, which executePriceStamp reads as "keep the current amount". type is
     * free text, so an unknown word is not caught by the parser and reaches the handler, which
     * rejects it. amount must be at least 1.
     */
    private static LiteralArgumentBuilder<class_2168> buildPriceStampCommand() {
        return class_2170.method_9247("price")
                .requires(source -> Shopshelves.checkPermission(source, Shopshelves.PERMISSION_PRICE_STAMP, 0)) // Permission for all players
                .then(class_2170.method_9244("price", DoubleArgumentType.doubleArg(0.0))
                        .executes(ctx -> executePriceStamp(ctx, "sell", -1))
                        .then(class_2170.method_9244("type", StringArgumentType.word())
                                .suggests((ctx, b) -> {
                                    // Only the long forms are suggested, though the handlers also
                                    // accept s, b and sb.
                                    b.suggest("sell"); b.suggest("buy"); b.suggest("both"); return b.buildFuture();
                                })
                                .executes(ctx -> executePriceStamp(ctx, StringArgumentType.getString(ctx, "type"), -1))
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> executePriceStamp(ctx, StringArgumentType.getString(ctx, "type"), IntegerArgumentType.getInteger(ctx, "amount")))
                                )
                        )
                );
    }

    /**
     * Writes a price onto the held stack itself rather than into the global pricing table. A
     * player may carry only one stamped stack: if the held stack has no stamp, any other stamped
     * stack in the inventory blocks the command. Re-stamping the held stack is allowed and merges
     * with its existing sell, buy and amount values. Returns 1 on success and 0 on each error
     * path, after sending an error message.
     */
    private static int executePriceStamp(CommandContext<class_2168> context, String type, int amount) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        class_1799 heldStack = player.method_6047();

        // An empty hand is rejected before anything is read or written.
        if (heldStack.method_7960()) {
            MessageUtil.sendError(context.getSource(), "error_must_hold_item");
            return 0;
        }

        // Read the existing price stamp from the held item, if any
        class_9279 customData = heldStack.method_58694(class_9334.field_49628);
        // With no custom data a fresh compound is used. The whole compound is later stored back on
        // the stack, so other keys already in the custom data stay alongside the stamp.
        class_2487 mutableNbt = customData != null ? customData.method_57461() : new class_2487();
        // A missing stamp yields an empty compound to fill in, and heldStackHasStamp records
        // whether one was found.
        Optional<class_2487> existingStampOpt = mutableNbt.method_10562(PRICE_STAMP_KEY);
        class_2487 priceStampNbt = existingStampOpt.orElse(new class_2487());
        boolean heldStackHasStamp = existingStampOpt.isPresent();

        // If the held item doesn't have a stamp, check the rest of the inventory
        if (!heldStackHasStamp) {
            // Walks every inventory slot by index. The identity test stack != heldStack skips the
            // held stack itself, so only other stamped stacks cause the error.
            for (int i = 0; i < player.method_31548().method_5439(); i++) {
                class_1799 stack = player.method_31548().method_5438(i);
                if (stack != heldStack && Shopshelves.hasPriceStamp(stack)) {
                    MessageUtil.sendError(context.getSource(), "error_existing_price_stamp");
                    return 0;
                }
            }
        }

        double price = DoubleArgumentType.getDouble(context, "price");
        // Amount priority is the amount already stored in the stamp, then the held stack's count,
        // then 1. For example, holding 16 unstamped items with no amount argument gives 16, while
        // a stamp that already says 4 keeps 4.
        int currentAmount = priceStampNbt.method_10545("amount") ? priceStampNbt.method_10550("amount").orElse(1) : (heldStack.method_7947() > 0 ? heldStack.method_7947() : 1);
        // amount is -1 when the argument was left out, and the parser enforces at least 1
        // otherwise, so any value not above zero means "use currentAmount".
        int finalAmount = amount > 0 ? amount : currentAmount;

        // Prices already on the stamp are read so the reply can show both sides. With type sell,
        // buy keeps its stamped value, or shows N/A if there is none.
        Double sellPrice = priceStampNbt.method_10545("sell") ? priceStampNbt.method_10574("sell").orElse(null) : null;
        Double buyPrice = priceStampNbt.method_10545("buy") ? priceStampNbt.method_10574("buy").orElse(null) : null;

        // type is lowercased, so SELL or Sb also match. The default branch returns before the
        // stamp is stored back, which leaves the stack's custom data as it was.
        switch (type.toLowerCase()) {
            case "sell", "s" -> {
                priceStampNbt.method_10549("sell", price);
                sellPrice = price;
            }
            case "buy", "b" -> {
                priceStampNbt.method_10549("buy", price);
                buyPrice = price;
            }
            case "both", "sb" -> {
                priceStampNbt.method_10549("sell", price);
                priceStampNbt.method_10549("buy", price);
                sellPrice = price;
                buyPrice = price;
            }
            default -> {
                MessageUtil.sendError(context.getSource(), "error_invalid_price_type");
                return 0;
            }
        }

        // Amount is written on every successful path, so a stamp set here always carries one.
        priceStampNbt.method_10569("amount", finalAmount);
        mutableNbt.method_10566(PRICE_STAMP_KEY, priceStampNbt);
        // The updated compound is stored on the held stack as its custom data; this is the step
        // that attaches the stamp to the item.
        heldStack.method_57379(class_9334.field_49628, class_9279.method_57456(mutableNbt));

        // The item name here comes from the item type via method_63680 and is prefixed with "Held
        // ", whereas executeItemPrice uses the stack's own name via method_7964.
        MessageUtil.sendMessage(context.getSource(), "item_price_updated", Map.of(
                "%item%", "Held " + heldStack.method_7909().method_63680().getString(),
                "%amount%", String.valueOf(finalAmount),
                "%sell_price%", sellPrice != null ? ShopHelper.formatPrice(sellPrice) : "N/A",
                "%buy_price%", buyPrice != null ? ShopHelper.formatPrice(buyPrice) : "N/A"
        ));

        return 1;
    }

    /**
     * Formats HELP_PAGE with the source's method_44023 and method_9211 results and sends each
     * resulting line as a separate feedback message, passing false with each one.
     */
    private static int showHelp(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        List<class_2561> formattedLines = MessageFormatter.formatLines(HELP_PAGE, source.method_44023(), source.method_9211());
        formattedLines.forEach(line -> source.method_9226(() -> line, false));
        return 1;
    }

    /**
     * Brackets the refresh with start and completion messages. The completion message is sent
     * after updateAllShops returns. reloadConfigsAndUpdate and setMode both reuse this method and
     * return its result.
     */
    private static int updateAllShopsCommand(CommandContext<class_2168> context) {
        MessageUtil.sendMessage(context.getSource(), "update_start");
        Shopshelves.updateAllShops(context.getSource().method_9211());
        MessageUtil.sendMessage(context.getSource(), "update_complete");
        return 1;
    }

    /**
     * Loads three stores in order: general config, message formatting, then pricing. It then
     * delegates to updateAllShopsCommand, whose return value becomes this command's result. The
     * success message is sent before the refresh begins.
     */
    private static int reloadConfigsAndUpdate(CommandContext<class_2168> context) {
        ShopshelvesConfig.load();
        MessageFormattingManager.load();
        ShopPricing.load();
        MessageUtil.sendMessage(context.getSource(), "reload_success");
        return updateAllShopsCommand(context);
    }

    /**
     * Same argument layout as the price command. With no arguments it reports the held item's
     * global price; with arguments it goes to executeItemPrice, which changes the shared pricing
     * table instead of the stack.
     */
    private static LiteralArgumentBuilder<class_2168> buildItemPriceCommand() {
        return class_2170.method_9247("itemprice")
                .requires(source -> Shopshelves.checkPermission(source, Shopshelves.PERMISSION_ITEMPRICE, 2))
                .executes(ShopshelvesCommand::showItemPrice)
                .then(class_2170.method_9244("price", DoubleArgumentType.doubleArg(0.0))
                        .executes(ctx -> executeItemPrice(ctx, "sell", -1))
                        .then(class_2170.method_9244("type", StringArgumentType.word())
                                .suggests((ctx, b) -> {
                                    b.suggest("sell"); b.suggest("buy"); b.suggest("both"); return b.buildFuture();
                                })
                                .executes(ctx -> executeItemPrice(ctx, StringArgumentType.getString(ctx, "type"), -1))
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> executeItemPrice(ctx, StringArgumentType.getString(ctx, "type"), IntegerArgumentType.getInteger(ctx, "amount")))
                                )
                        )
                );
    }

    /**
     * Looks up the held stack in ShopPricing. An item with no entry still returns 1, because "not
     * set" is reported as a normal answer rather than an error. A null sell or buy price is shown
     * as N/A.
     */
    private static int showItemPrice(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        class_1799 heldStack = player.method_6047();

        if (heldStack.method_7960()) {
            MessageUtil.sendError(context.getSource(), "error_must_hold_item");
            return 0;
        }

        ShopPricing.PriceEntry entry = ShopPricing.getPriceEntry(heldStack).orElse(null);
        if (entry == null) {
            MessageUtil.sendMessage(context.getSource(), MESSAGE_KEY_ITEM_PRICE_NOT_SET, Map.of("%item%", heldStack.method_7964().getString()));
            return 1;
        }

        String sellPrice = entry.sellPrice() != null ? ShopHelper.formatPrice(entry.sellPrice()) : "N/A";
        String buyPrice = entry.buyPrice() != null ? ShopHelper.formatPrice(entry.buyPrice()) : "N/A";
        MessageUtil.sendMessage(context.getSource(), MESSAGE_KEY_ITEM_PRICE_STATUS, Map.of(
                "%item%", heldStack.method_7964().getString(),
                "%amount%", String.valueOf(entry.amount()),
                "%sell_price%", sellPrice,
                "%buy_price%", buyPrice
        ));
        return 1;
    }

    /**
     * Updates the global ShopPricing entry for the held item and saves it at once. With no
     * existing entry it starts from amount 1 and no prices, so "/shops itemprice 5 buy" on a new
     * item stores amount 1, sell null, buy 5.
     */
    private static int executeItemPrice(CommandContext<class_2168> context, String type, int amount) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        class_1799 heldStack = player.method_6047();

        if (heldStack.method_7960()) {
            MessageUtil.sendError(context.getSource(), "error_must_hold_item");
            return 0;
        }

        double price = DoubleArgumentType.getDouble(context, "price");
        
        ShopPricing.PriceEntry existingEntry = ShopPricing.getPriceEntry(heldStack).orElse(new ShopPricing.PriceEntry(1, null, null));
        
        // An omitted amount (-1) keeps the existing amount. With no entry that amount is 1, unlike
        // the price stamp, which falls back to the stack count.
        int finalAmount = amount > 0 ? amount : existingEntry.amount();
        Double sellPrice = existingEntry.sellPrice();
        Double buyPrice = existingEntry.buyPrice();

        // Uses the same type aliases and lowercasing as executePriceStamp. An unknown type returns
        // before setPrice, so neither the entry nor the saved pricing changes.
        switch (type.toLowerCase()) {
            case "sell", "s" -> sellPrice = price;
            case "buy", "b" -> buyPrice = price;
            case "both", "sb" -> { sellPrice = price; buyPrice = price; }
            default -> {
                MessageUtil.sendError(context.getSource(), "error_invalid_price_type");
                return 0;
            }
        }
        
        // setPrice receives the merged values, so a side not named by type keeps its previous
        // price.
        ShopPricing.setPrice(heldStack, finalAmount, sellPrice, buyPrice);
        ShopPricing.save();

        MessageUtil.sendMessage(context.getSource(), "item_price_updated", Map.of(
                "%item%", heldStack.method_7964().getString(),
                "%amount%", String.valueOf(finalAmount),
                "%sell_price%", sellPrice != null ? ShopHelper.formatPrice(sellPrice) : "N/A",
                "%buy_price%", buyPrice != null ? ShopHelper.formatPrice(buyPrice) : "N/A"
        ));
        return 1;
    }
    
    /**
     * Reports each mode by its enum constant name, the same strings that setMode accepts and
     * suggestAllModes offers.
     */
    private static int showCurrentModes(CommandContext<class_2168> context) {
        ShopshelvesConfig config = ShopshelvesConfig.get();
        String messageMode = config.getMessageDeliveryMode().name();
        String priceMode = config.getPriceDisplayMode().name();
        MessageUtil.sendMessage(context.getSource(), MESSAGE_KEY_CURRENT_MODES_STATUS, Map.of(
            "%message_mode%", messageMode,
            "%price_mode%", priceMode
        ));
        return 1;
    }

    /**
     * Resolves one word against two enums in turn, MessageDeliveryMode first and then
     * PriceDisplayMode, using valueOf's IllegalArgumentException as the signal to try the next.
     * The input is uppercased, so matching ignores case. A name present in both enums would set
     * only the message delivery mode. Only a price display change triggers a shop refresh, and
     * that path returns updateAllShopsCommand's result.
     */
    private static int setMode(CommandContext<class_2168> context) {
        String modeStr = StringArgumentType.getString(context, "mode_name").toUpperCase();
        try {
            ShopshelvesConfig.MessageDeliveryMode newMode = ShopshelvesConfig.MessageDeliveryMode.valueOf(modeStr);
            ShopshelvesConfig.get().setMessageDeliveryMode(newMode);
            ShopshelvesConfig.save();
            MessageUtil.sendMessage(context.getSource(), "message_mode_set", Map.of("%mode%", newMode.name()));
            return 1;
        } catch (IllegalArgumentException e) {
            try {
                 ShopshelvesConfig.PriceDisplayMode newMode = ShopshelvesConfig.PriceDisplayMode.valueOf(modeStr);
                 ShopshelvesConfig.get().setPriceDisplayMode(newMode);
                 ShopshelvesConfig.save();
                 MessageUtil.sendMessage(context.getSource(), "price_display_mode_set", Map.of("%mode%", newMode.name()));
                 return updateAllShopsCommand(context);
            } catch (IllegalArgumentException e2) {
                // Both lookups failed: the error names the uppercased input, and the method falls
                // through to return 0.
                MessageUtil.sendError(context.getSource(), "error_invalid_message_mode", Map.of("%mode%", modeStr));
            }
        }
        return 0;
    }
    
    /**
     * Offers the constant names of both enums in one list, message delivery modes first, matching
     * the order in which setMode tries them.
     */
    private static CompletableFuture<Suggestions> suggestAllModes(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        Arrays.stream(ShopshelvesConfig.MessageDeliveryMode.values()).map(Enum::name).forEach(builder::suggest);
        Arrays.stream(ShopshelvesConfig.PriceDisplayMode.values()).map(Enum::name).forEach(builder::suggest);
        return builder.buildFuture();
    }

    /**
     * Toggles the executing player through AdminModeManager, then tells only that player the new
     * state it returns.
     */
    private static int toggleAdminMode(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        boolean isAdmin = AdminModeManager.toggleAdminMode(player);
        if (isAdmin) {
            MessageUtil.sendPlayerMessage(player, "admin_mode_enabled", Map.of());
        } else {
            MessageUtil.sendPlayerMessage(player, "admin_mode_disabled", Map.of());
        }
        return 1;
    }

    /**
     * Resolves the name against the server's player list by exact name lookup. An offline or
     * misspelled name gives null, which sends an error and returns 0. On success the target gets
     * the usual admin-mode message, and the command source gets its own confirmation built from
     * the target's name.
     */
    private static int toggleOtherPlayerAdminMode(CommandContext<class_2168> context) throws CommandSyntaxException {
        String targetName = StringArgumentType.getString(context, "target_player");
        class_3222 target = context.getSource().method_9211().method_3760().method_14566(targetName);
        if (target == null) {
            MessageUtil.sendError(context.getSource(), "error_player_not_found", Map.of("%player%", targetName));
            return 0;
        }
        
        boolean isAdmin = AdminModeManager.toggleAdminMode(target);
        if (isAdmin) {
            MessageUtil.sendPlayerMessage(target, "admin_mode_enabled", Map.of());
            context.getSource().method_45068(MessageFormatter.parseSingleLine("&aEnabled admin mode for &e" + target.method_5477().getString() + "&a.", null, null, false));
        } else {
            MessageUtil.sendPlayerMessage(target, "admin_mode_disabled", Map.of());
            context.getSource().method_45068(MessageFormatter.parseSingleLine("&cDisabled admin mode for &e" + target.method_5477().getString() + "&c.", null, null, false));
        }
        return 1;
    }

    private static LiteralArgumentBuilder<class_2168> buildChopstickCommand() {
        return class_2170.method_9247("chopstick")
                .requires(source -> Shopshelves.checkPermission(source, Shopshelves.PERMISSION_CHOPSTICK, 2))
                .executes(ShopshelvesCommand::executeChopstick);
    }

    /**
     * Builds a new single stack and sets its components before handing it over. These are a
     * model-data entry holding one float 1.0 with the other three lists empty, a styled name,
     * three styled lore lines, and a custom data compound with CHOPSTICK_TAG set to true. Only
     * that tag is read by isChopstick; the name and lore are display text.
     */
    private static int executeChopstick(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();

        class_1799 stick = new class_1799(class_1802.field_8600);

        // Set custom model data (1 for custom model)
        stick.method_57379(class_9334.field_49637, new class_9280(List.of(1.0F), List.of(), List.of(), List.of()));

        // Set custom name
        stick.method_57379(class_9334.field_49631, class_2561.method_43470("Chop Stick")
                .method_27694(s -> s.method_10977(class_124.field_1075).method_10978(false)));

        // Set lore
        List<class_2561> loreLines = List.of(
                class_2561.method_43470("Shop Update Stick").method_27694(s -> s.method_10977(class_124.field_1080).method_10978(false)),
                class_2561.method_43470("Right-click: update shop display").method_27694(s -> s.method_10977(class_124.field_1063).method_10978(false)),
                class_2561.method_43470("Shift+right-click: cycle shop mode").method_27694(s -> s.method_10977(class_124.field_1063).method_10978(false))
        );
        stick.method_57379(class_9334.field_49632, new class_9290(loreLines));

        // Add a custom NBT tag to identify it
        class_2487 tag = new class_2487();
        tag.method_10556(CHOPSTICK_TAG, true);
        stick.method_57379(class_9334.field_49628, class_9279.method_57456(tag));

        // Give the item to the player, dropping it if the inventory is full
        if (!player.method_31548().method_7394(stick)) {
            player.method_7328(stick, false);
        }

        context.getSource().method_9226(() -> MessageFormatter.parseSingleLine("&aYou received a &bChop Stick&a!", null, null, false),
                false);
        return 1;
    }

    /**
     * Returns true only when the stack has custom data whose CHOPSTICK_TAG entry reads as true.
     * Empty stacks, stacks without custom data and stacks missing the key all give false. Name and
     * lore are not checked, so a renamed chopstick still matches.
     */
    public static boolean isChopstick(class_1799 stack) {
        if (stack.method_7960()) return false;
        class_9279 data = stack.method_58694(class_9334.field_49628);
        if (data == null) return false;
        return data.method_57461().method_10577(CHOPSTICK_TAG).orElse(false);
    }
}
