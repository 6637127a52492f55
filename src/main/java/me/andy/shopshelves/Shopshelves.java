/*
 * Wires the shop-shelf mod into the server. At initialization it loads configuration, message
 * formatting, pricing and commands, then registers lifecycle, chat, attack and use handlers.
 * Server start loads shop data and rebuilds shop displays, and server stop saves and clears that
 * data and the admin set. The attack handler guards linked containers and turns hits on a shelf's
 * front face into sell actions or viewer GUIs. Two use handlers run a chopstick tool for mode
 * cycling and display refresh, create player shelves on containers, and turn front-face clicks
 * into buy actions. All handlers share ShopDataManager's container-to-shelf links,
 * AdminModeManager's admin state and each shelf's mode and owner.
 */
package me.andy.shopshelves;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;

import me.andy.shopshelves.api.ShopshelvesApi;
import me.andy.shopshelves.command.ShopshelvesCommand;
import me.andy.shopshelves.config.MessageFormattingManager;
import me.andy.shopshelves.config.ShopPricing;
import me.andy.shopshelves.config.ShopshelvesConfig;
import me.andy.shopshelves.logic.ShopHelper;
import me.andy.shopshelves.logic.ShopHelper.ShopMode;
import me.andy.shopshelves.util.AdminModeManager;
import me.andy.shopshelves.util.MessageFormatter;
import me.andy.shopshelves.util.MessageUtil;
import me.andy.shopshelves.util.ShopDataManager;
import me.andy.shopshelves.util.ShopLinkUtil;
import me.andy.shopshelves.util.ShopPermissionUtil;
import me.andy.shopshelves.util.ShopPriceGuiHandler;
import me.andy.shopshelves.util.ShopShelf;
import me.andy.shopshelves.util.ShopViewerGuiManager;
import me.andy.shopshelves.util.TextDisplayManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_11585;
import net.minecraft.class_11586;
import net.minecraft.class_11597;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3708;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point; its static helpers for price stamps, display rebuilds and permission checks
 * can be called from other code as well.
 */
public class Shopshelves implements ModInitializer {

    public static final String MOD_ID = "shopshelves";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * updateAllShops discards every entity of type field_42457 that carries this tag before it
     * rebuilds displays.
     */
    public static final String TEXT_DISPLAY_TAG = "shopshelf_display";
    /**
     * Wrapped with Optional.of, so this Optional is never empty once the class has loaded.
     */
    public static final Optional<class_2248> SHELF_BLOCK = Optional.of(class_7923.field_41175.method_63535(class_2960.method_60656("oak_shelf")));
    public static final Optional<class_1792> SHELF_ITEM = Optional.of(class_1802.field_61327);
    public static final String PERMISSION_COMMAND_BASE = "shopshelves.command";
    public static final String PERMISSION_ADMIN = "shopshelves.admin";
    public static final String PERMISSION_MODE = "shopshelves.mode";
    public static final String PERMISSION_RELOAD = "shopshelves.reload";
    public static final String PERMISSION_UPDATE = "shopshelves.update";
    public static final String PERMISSION_ITEMPRICE = "shopshelves.itemprice";
    public static final String PERMISSION_PRICE_STAMP = "shopshelves.price";
    public static final String PERMISSION_PLAYERSHELF_CREATE = "shopshelves.playershelf";
    public static final String PERMISSION_PLAYERSHELF_LIMIT = "shopshelves.playershelves.";
    public static final String PERMISSION_CHOPSTICK = "shopshelves.chopstick";

    private static ShopshelvesApi API_INSTANCE;
    /**
     * Fetches the instance from ShopshelvesApi on the first call and returns the cached reference
     * on later calls.
     */
    public static ShopshelvesApi api() {
        if (API_INSTANCE == null) {
            API_INSTANCE = ShopshelvesApi.getInstance();
        }
        return API_INSTANCE;
    }

    @Override
    public void onInitialize() {
        LOGGER.info("{} loaded!", MOD_ID);
        // These loads run once, and all of them finish before any of the handlers below is
        // registered.
        ShopshelvesConfig.load();
        MessageFormattingManager.initialize();
        ShopPricing.load();
        ShopshelvesCommand.init();

        // Displays are rebuilt only after the shop data has loaded, because updateAllShops reads
        // the shop positions from ShopDataManager.
        ServerLifecycleEvents.SERVER_STARTED.register((server) -> {
            ShopDataManager.get().load(server);
            updateAllShops(server);
        });

        ServerLifecycleEvents.SERVER_STOPPING.register((server) -> {
            // Save comes before clear, so the data in memory is written out before it is dropped;
            // the admin set is emptied too, so nothing carries over to the next server start.
            ShopDataManager.get().save(server);
            ShopDataManager.get().clear();
            AdminModeManager.clearAdmins();
        });

        // While ShopPriceGuiHandler waits for chat input from this sender, the message goes to
        // that handler. Returning false keeps it out of normal chat; every other message is
        // allowed through.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            if (!ShopPriceGuiHandler.hasPendingChat(sender.method_5667())) {
                return true;
            }
            ShopPriceGuiHandler.onChatMessage(sender, message.method_44862());
            return false;
        });

        // Attack handler. It first refuses attacks on containers linked to someone else's shelf,
        // then handles hits on the shop shelf itself.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Returns field_5811 at once when method_8608 holds or the player's method_7325 holds,
            // which also makes the later cast to class_3218 reachable only on the other path.
            if (world.method_8608() || player.method_7325()) {
                return class_1269.field_5811;
            }

            class_3218 serverWorld = (class_3218) world;
            class_2680 clickedState = world.method_8320(pos);

            // A class_2281 block is expanded through ShopLinkUtil to all of its container
            // positions, so a link stored on any of those positions is found. Any other block
            // checks only its own position.
            List<class_2338> positionsToCheck = (clickedState.method_26204() instanceof class_2281)
                    ? ShopLinkUtil.getContainerPositions(world, pos)
                    : List.of(pos);

            Optional<class_2338> shelfPosOpt = Optional.empty();
            // Stops at the first position that has a linked shelf; later positions are not
            // checked.
            for (class_2338 checkPos : positionsToCheck) {
                shelfPosOpt = ShopDataManager.get().getShelfForContainer(serverWorld, checkPos);
                if (shelfPosOpt.isPresent()) {
                    break;
                }
            }

            if (shelfPosOpt.isPresent()) {
                class_2586 shelfBe = world.method_8321(shelfPosOpt.get());
                if (shelfBe instanceof ShopShelf shopShelf) {
                    boolean isOwner = shopShelf.getOwner().map(uuid -> uuid.equals(player.method_5667())).orElse(false);
                    boolean isAdmin = AdminModeManager.isAdmin(player);
                    if (!isOwner && !isAdmin) {
                        MessageUtil.sendError(((class_3222) player).method_64396(), "error_container_protected");
                        return class_1269.field_5814;
                    }
                } else {
                    // A link whose shelf position no longer holds a ShopShelf is removed for every
                    // checked position, and the attack then goes on as if nothing were linked.
                    ShopDataManager.get().removeLink(serverWorld, positionsToCheck);
                }
            }

            class_2586 be = world.method_8321(pos);
            // Only block entities that are both class_11597 and ShopShelf are treated as shops;
            // anything else ends with field_5811.
            if (be instanceof class_11597 shelf && be instanceof ShopShelf shopShelf) {
                ShopMode mode = shopShelf.getShopMode();
                if (mode == ShopMode.NONE) {
                    return class_1269.field_5811;
                }
                boolean isAdmin = AdminModeManager.isAdmin(player);
                boolean isOwner = shopShelf.getOwner().map(uuid -> uuid.equals(player.method_5667())).orElse(false);


                class_2680 state = world.method_8320(pos);
                class_3965 blockHit = null;
                // blockHit stays null unless the block is class_11586 and its field_61425 value
                // equals the attacked direction. A fresh ray cast must also return a field_1332
                // hit at this same position.
                if (state.method_26204() instanceof class_11586 && state.method_11654(class_11586.field_61425) == direction) {
                    class_239 rayHit = player.method_5745(player.method_55754(), 0.0F, false);
                    blockHit = (rayHit.method_17783() == class_239.class_240.field_1332 && ((class_3965) rayHit).method_17777().equals(pos)) ? (class_3965) rayHit : null;
                    if (isAdmin && blockHit != null) {
                        // localY is the fractional part of the hit height: a hit at 64.6 gives
                        // 0.6, which falls in the middle band, so an admin's attack there is
                        // stopped.
                        double localY = blockHit.method_17784().field_1351 - Math.floor(blockHit.method_17784().field_1351);
                        if (localY >= 0.25 && localY <= 0.75) {
                            return class_1269.field_5814; // Block attacks on the middle
                        }
                    }
                    if (isOwner && mode == ShopMode.PLAYERSHELF && blockHit != null) {
                        double localY = blockHit.method_17784().field_1351 - Math.floor(blockHit.method_17784().field_1351);
                        if (localY >= 0.25 && localY <= 0.75) {
                            return class_1269.field_5814; // Block attacks on the middle
                        }
                    }
                    // Selling applies to SELL, DUAL and PLAYERSHELF. Admins are excluded, and so
                    // are owners hitting their own player shelf; those owners got only the
                    // middle-band block above.
                    boolean canSell = (mode == ShopMode.SELL || mode == ShopMode.DUAL || mode == ShopMode.PLAYERSHELF);
                    boolean isSellingToOwnPlayerShop = (mode == ShopMode.PLAYERSHELF && isOwner);
                    if (canSell && !isAdmin && !isSellingToOwnPlayerShop) {
                        if (player instanceof class_3222 serverPlayer) { // Only server players can sell
                            if (blockHit != null) {
                                class_2248 block = state.method_26204();
                                if (block instanceof class_11585 container) {
                                    double localY = blockHit.method_17784().field_1351 - Math.floor(blockHit.method_17784().field_1351);
                                    // Sneaking while hitting above 0.75 opens the viewer GUI
                                    // instead of selling.
                                    boolean isTopBand = localY > 0.75;

                                    if (isTopBand && player.method_5715()) {
                                        ShopViewerGuiManager.openViewerGui(serverPlayer, shelf);
                                        return class_1269.field_5814; // Viewer GUI open, block sell
                                    }

                                    OptionalInt slotOpt = container.method_72611(blockHit, direction);
                                    // When method_72611 finds no slot, the slot comes from the
                                    // height. For example, localY 0.3 gives slot 0, and localY 0.8
                                    // gives method_5439() - 1, which is slot 2 if that count is 3.
                                    int slot = slotOpt.isPresent() ? slotOpt.getAsInt() : (localY < 0.5 ? 0 : shelf.method_5439() - 1);
                                    if (mode == ShopMode.PLAYERSHELF) {
                                        ShopHelper.handlePlayerShelfSell(serverWorld, serverPlayer, shelf, slot);
                                    } else {
                                        ShopHelper.handleSellInteraction(serverWorld, serverPlayer, shelf, slot, player.method_5715());
                                    }
                                }
                            }
                        }
                        return class_1269.field_5814; // Prevent breaking
                    }
                }

                // Hits off the front face, and hits that did not go through the sell branch, end
                // here. A non-owner, non-admin hit on a player shelf is blocked; it opens the
                // viewer only for a sneaking hit in the top band.
                if (mode == ShopMode.PLAYERSHELF) {
                    if (!isOwner && !isAdmin) {
                        if (blockHit != null) {
                            double localY = blockHit.method_17784().field_1351 - Math.floor(blockHit.method_17784().field_1351);
                            if (localY > 0.75 && player.method_5715() && player instanceof class_3222 sp) {
                                ShopViewerGuiManager.openViewerGui(sp, shelf);
                            }
                        }
                        return class_1269.field_5814;
                    }
                    return class_1269.field_5811;
                }

                // Shop modes other than PLAYERSHELF are blocked for non-admins and may open the
                // viewer the same way. Admins, like player-shelf owners above, get field_5811.
                if (!isAdmin) {
                    if (blockHit != null) {
                        double localY = blockHit.method_17784().field_1351 - Math.floor(blockHit.method_17784().field_1351);
                        if (localY > 0.75 && player.method_5715() && player instanceof class_3222 sp) {
                            ShopViewerGuiManager.openViewerGui(sp, shelf);
                        }
                    }
                    return class_1269.field_5814;
                }
                return class_1269.field_5811;
            }
            return class_1269.field_5811;
        });

        // Chopstick handler, registered before the general use handler below, so it runs first. It
        // returns at once unless the held stack passes ShopshelvesCommand.isChopstick.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.method_8608() || player.method_7325() || hand == class_1268.field_5810) {
                return class_1269.field_5811;
            }

            class_1799 held = player.method_5998(hand);
            if (!ShopshelvesCommand.isChopstick(held)) {
                return class_1269.field_5811;
            }

            // Without a permission plugin deciding, the check falls back to the default level 2
            // given here.
            if (!checkPermission(((class_3222) player).method_64396(), PERMISSION_CHOPSTICK, 2)) {
                return class_1269.field_5811;
            }

            class_2338 pos = hitResult.method_17777();
            class_2586 be = world.method_8321(pos);


            if (be instanceof class_11597 shelf && be instanceof ShopShelf shopShelf) {
                class_3218 serverWorld = (class_3218) world;
                class_3222 serverPlayer = (class_3222) player;
                if (player.method_5715()) {
                    ShopMode currentMode = shopShelf.getShopMode();
                    // Player shelves keep their mode; the chopstick only reports that it cannot
                    // change it.
                    if (currentMode == ShopMode.PLAYERSHELF) {
                        serverPlayer.method_7353(MessageFormatter.parseSingleLine("&cCannot cycle a player shelf mode.", null, null, false), true);
                        return class_1269.field_5812;
                    }

                    // Cycles NONE, BUY, SELL, DUAL and back to NONE; any other mode reaching the
                    // default branch also becomes NONE.
                    ShopMode nextMode = switch (currentMode) {
                        case NONE -> ShopMode.BUY;
                        case BUY -> ShopMode.SELL;
                        case SELL -> ShopMode.DUAL;
                        case DUAL -> ShopMode.NONE;
                        default -> ShopMode.NONE;
                    };
                    shopShelf.setShopMode(nextMode);
                    shelf.method_5431();
                    serverPlayer.method_7353(MessageFormatter.parseSingleLine("&aShop mode set to: &e" + nextMode.name(), null, null, false), true);
                } else {
                    // Existing displays at this position are removed first, so the refresh
                    // rebuilds them from none.
                    TextDisplayManager.removeShopDisplays(serverWorld, pos);
                    TextDisplayManager.updateShopDisplay(serverWorld, pos, shelf);
                    serverPlayer.method_7353(MessageFormatter.parseSingleLine("&aShop display updated.", null, null, false), true);
                }

                return class_1269.field_5812; // Prevent showing other messages
            }
            return class_1269.field_5811;
        });

        // General use handler. It guards linked containers against placement and use, creates
        // player shelves on containers, and turns front-face clicks on a shop shelf into buys.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {

            if (world.method_8608() || player.method_7325() || hand == class_1268.field_5810) {
                return class_1269.field_5811;
            }
            class_2338 pos = hitResult.method_17777();
            class_3222 serverPlayer = (class_3222) player;
            class_3218 serverWorld = (class_3218) world;
            class_1799 heldStack = player.method_5998(hand);
            class_2248 heldBlock = class_2248.method_9503(heldStack.method_7909());

            // Placing a class_2281 block next to a linked class_2281 neighbour is refused unless
            // the player owns that neighbour's shelf. Admins get no exception here, unlike in the
            // check further down.
            if (heldBlock instanceof class_2281) {
                class_1750 context = new class_1750(player, hand, heldStack, hitResult);
                if (context.method_7716()) {
                    class_2338 placePos = context.method_8037();
                    // Only neighbours in class_2350.class_2353.field_11062 are looked at, and only
                    // when method_7716 holds for the placement context.
                    for (class_2350 dir : class_2350.class_2353.field_11062) {
                        class_2338 neighborPos = placePos.method_10093(dir);
                        class_2680 neighborState = world.method_8320(neighborPos);
                        if (neighborState.method_26204() instanceof class_2281) {
                            Optional<class_2338> neighborShelfPos = ShopDataManager.get().getShelfForContainer(serverWorld, neighborPos);
                            if (neighborShelfPos.isPresent()) {
                                class_2586 be = world.method_8321(neighborShelfPos.get());
                                if (be instanceof ShopShelf shopShelf) {
                                    boolean isOwner = shopShelf.getOwner().map(uuid -> uuid.equals(player.method_5667())).orElse(false);
                                    if (!isOwner) {
                                        MessageUtil.sendError(serverPlayer.method_64396(), "error_container_protected");
                                        return class_1269.field_5814;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            class_2680 clickedState = world.method_8320(pos);
            List<class_2338> positionsToCheck = (clickedState.method_26204() instanceof class_2281)
                    ? ShopLinkUtil.getContainerPositions(world, pos)
                    : List.of(pos);

            Optional<class_2338> shelfPosOpt = Optional.empty();
            for (class_2338 checkPos : positionsToCheck) {
                shelfPosOpt = ShopDataManager.get().getShelfForContainer(serverWorld, checkPos);
                if (shelfPosOpt.isPresent()) {
                    break;
                }
            }

            // The protection check is skipped when a sneaking player holds a class_11586 block,
            // because the shelf-creation path below runs its own already-linked check.
            if (shelfPosOpt.isPresent() && !(player.method_5715() && heldBlock instanceof class_11586)) {
                class_2586 beOnShelf = world.method_8321(shelfPosOpt.get());
                if (beOnShelf instanceof ShopShelf shopShelf) {
                    boolean isOwner = shopShelf.getOwner().map(uuid -> uuid.equals(player.method_5667())).orElse(false);
                    boolean isAdmin = AdminModeManager.isAdmin(player);
                    if (!isOwner && !isAdmin) {
                        MessageUtil.sendError(serverPlayer.method_64396(), "error_container_protected");
                        return class_1269.field_5814;
                    }
                }
            }

            // Player-shelf creation needs a sneaking player holding a class_11586 block and
            // clicking a class_2281 or class_3708 block.
            if (player.method_5715() && heldBlock instanceof class_11586) {
                class_2248 clickedBlock = world.method_8320(pos).method_26204();

                if (clickedBlock instanceof class_2281 || clickedBlock instanceof class_3708) {
                    List<class_2338> containerPositions = ShopLinkUtil.getContainerPositions(world, pos);
                    for (class_2338 containerPos : containerPositions) {
                        // If any of the container's positions is already linked, creation is
                        // refused, so a container never gets a second shelf.
                        if (ShopDataManager.get().isContainerLinked(serverWorld, containerPos)) {
                            MessageUtil.sendError(serverPlayer.method_64396(), "error_container_already_linked");
                            return class_1269.field_5814;
                        }
                    }

                    // Uses only the path part of the world identifier (method_12832), whereas
                    // updateAllShops matches worlds by the full identifier string.
                    String worldName = serverWorld.method_27983().method_29177().method_12832();
                    if (!ShopshelvesConfig.get().isWorldAllowedForPlayerShops(worldName, serverPlayer)) {
                        MessageUtil.sendError(serverPlayer.method_64396(), "error_world_not_allowed");
                        return class_1269.field_5814;
                    }

                    // A positive limit from permissions is used as it stands. A player with only
                    // the create permission gets the configured default. For example, a limit of 3
                    // with 3 existing shelves is refused with %limit% set to 3, and a default of 0
                    // or less is refused outright.
                    int limit = ShopPermissionUtil.getPlayerShelfLimit(serverPlayer);
                    if (limit > 0 || checkPermission(serverPlayer.method_64396(), PERMISSION_PLAYERSHELF_CREATE, 0)) {
                        if (limit <= 0) {
                            limit = ShopshelvesConfig.get().getDefaultPlayerShelfLimit();
                            if (limit <= 0) {
                                MessageUtil.sendError(serverPlayer.method_64396(), "error_no_permission_create_playershop");
                                return class_1269.field_5814;
                            }
                        }

                        // Integer.MAX_VALUE skips the shelf count entirely.
                        if (limit != Integer.MAX_VALUE) {
                            int currentShopCount = ShopDataManager.get().countPlayerShelves(serverPlayer.method_5667(), world.method_8503());
                            if (currentShopCount >= limit) {
                                MessageUtil.sendError(serverPlayer.method_64396(), "error_playershop_limit_reached", Map.of("%limit%", String.valueOf(limit)));
                                return class_1269.field_5814;
                            }
                        }
                    } else {
                        MessageUtil.sendError(serverPlayer.method_64396(), "error_no_permission_create_playershop");
                        return class_1269.field_5814;
                    }

                    class_1750 context = new class_1750(player, hand, heldStack, hitResult);
                    class_2338 placePos = context.method_8037();
                    class_2680 shelfState = heldBlock.method_9605(context);

                    // Places the shelf only when method_9605 gives a state and method_45474 holds
                    // for the current state at the placement position; if either fails, the click
                    // returns field_5814 without placing.
                    if (shelfState != null && world.method_8320(placePos).method_45474()) {
                        world.method_8652(placePos, shelfState, 3);
                        class_2586 newBe = world.method_8321(placePos);
                        if (newBe instanceof class_11597 shopShelfEntity && newBe instanceof ShopShelf shopShelf) {
                            shopShelf.setShopMode(ShopMode.PLAYERSHELF);
                            shopShelf.setOwner(player.method_5667());
                            // The shelf keeps the clicked position as its container, while addLink
                            // registers every position of that container to the new shelf.
                            shopShelf.setLinkedContainerPos(pos);

                            // One item is taken from the held stack unless method_68878 holds for
                            // the player.
                            if (!player.method_68878()) {
                                heldStack.method_7934(1);
                            }

                            ShopDataManager.get().addLink(serverWorld, containerPositions, placePos);

                            world.method_8396(null, placePos, class_3417.field_14718, class_3419.field_15245, 1.0F, 1.0F);

                            shopShelfEntity.method_5431();
                            return class_1269.field_5812;
                        }
                    }
                    return class_1269.field_5814;
                }
            }

            class_2586 be = world.method_8321(pos);
            if (be instanceof class_11597 blockEntity && be instanceof ShopShelf shopShelf) {
                boolean isOwner = shopShelf.getOwner().map(uuid -> uuid.equals(player.method_5667())).orElse(false);

                // Admins, NONE shelves and owners of their own player shelf fall through with
                // field_5811 and get no buy handling.
                if (AdminModeManager.isAdmin(player) || shopShelf.getShopMode() == ShopMode.NONE || (shopShelf.getShopMode() == ShopMode.PLAYERSHELF && isOwner)) {
                    return class_1269.field_5811;
                }

                class_2680 state = world.method_8320(pos);
                if (state.method_26204() instanceof class_11586) {
                    class_2350 facing = state.method_11654(class_11586.field_61425);
                    // A click off the front face is blocked unless the player is sneaking, in
                    // which case it gets field_5811.
                    if (hitResult.method_17780() != facing) {
                        return player.method_5715() ? class_1269.field_5811 : class_1269.field_5814;
                    }

                    double localY = hitResult.method_17784().field_1351 - Math.floor(hitResult.method_17784().field_1351);
                    boolean isTopBand = localY > 0.75;
                    boolean isBottomBand = localY < 0.25;

                    // Sneaking above 0.75 opens the viewer instead of buying, which matches the
                    // attack handler.
                    if (isTopBand && player.method_5715()) {
                        if (player instanceof class_3222 sp) {
                            ShopViewerGuiManager.openViewerGui(sp, blockEntity);
                        }
                        return class_1269.field_5814;
                    }

                    ShopMode mode = shopShelf.getShopMode();
                    if (mode == ShopMode.BUY || mode == ShopMode.DUAL || mode == ShopMode.PLAYERSHELF) {
                        class_2248 block = state.method_26204();
                        if (block instanceof class_11585 container) {
                            OptionalInt slotOpt = container.method_72611(hitResult, facing);
                            // Uses the same slot fallback as selling: below half height gives the
                            // first slot, otherwise the last slot.
                            int slot = slotOpt.isPresent() ? slotOpt.getAsInt() : (localY < 0.5 ? 0 : blockEntity.method_5439() - 1);

                            if (mode == ShopMode.PLAYERSHELF) {
                                ShopHelper.handlePlayerShelfBuy(serverWorld, serverPlayer, blockEntity, slot);
                            } else {
                                ShopHelper.handleBuyInteraction(serverWorld, serverPlayer, blockEntity, slot, player.method_5715());
                            }
                        }
                    }
                    // Every front-face click on a non-admin shop ends with field_5814, even in
                    // SELL mode where no buy happens.
                    return class_1269.field_5814;
                }
            }
            return class_1269.field_5811;
        });
    }

    /**
     * A null stack, or one for which method_7960 holds, has no stamp. Otherwise the stamp is
     * present when the field_49628 component exists and holds PRICE_STAMP_KEY.
     */
    public static boolean hasPriceStamp(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        return customData != null && customData.method_57461().method_10562(ShopshelvesCommand.PRICE_STAMP_KEY).isPresent();
    }

    /**
     * Removes the stamp key. If method_33133 then holds for the compound, the whole component is
     * removed; otherwise the component is set again from the compound.
     */
    public static void removePriceStamp(class_1799 stack) {
        if (!hasPriceStamp(stack)) return;

        class_9279 customData = stack.method_58694(class_9334.field_49628);
        if (customData != null) {
            class_2487 mutableNbt = customData.method_57461();
            mutableNbt.method_10551(ShopshelvesCommand.PRICE_STAMP_KEY);
            if (mutableNbt.method_33133()) {
                stack.method_57381(class_9334.field_49628);
            } else {
                stack.method_57379(class_9334.field_49628, class_9279.method_57456(mutableNbt));
            }
        }
    }

    /**
     * Rebuilds all shop displays from scratch. It clears the display cache, discards every tagged
     * display entity in every world, then recreates displays for stored shops.
     */
    public static void updateAllShops(MinecraftServer server) {
        LOGGER.info("Starting full ShopShelves display update...");
        TextDisplayManager.clearCache();
        // Runs over all worlds before any rebuild, so a display tied to a shop that is no longer
        // stored is not recreated.
        for (class_3218 world : server.method_3738()) {
            world.method_18198(class_1299.field_42457, entity -> entity.method_5752().contains(Shopshelves.TEXT_DISPLAY_TAG)).forEach(entity -> entity.method_31472());
        }

        Map<String, Map<class_2338, List<UUID>>> allShops = ShopDataManager.get().getAllShops();
        for (class_3218 world : server.method_3738()) {
            // Shop data is keyed by the full world identifier string; worlds without an entry are
            // skipped.
            String worldId = world.method_27983().method_29177().toString();
            Map<class_2338, List<UUID>> worldShops = allShops.get(worldId);
            if (worldShops == null) continue;

            // Iterates over a copy of the keys, so changes to the world's map during the loop do
            // not affect the iteration.
            for (class_2338 pos : new ArrayList<>(worldShops.keySet())) {
                // Positions for which method_22340 does not hold are skipped and get no display.
                if (!world.method_22340(pos)) continue;

                class_2586 be = world.method_8321(pos);
                if (be instanceof class_11597 shelf && be instanceof ShopShelf shopShelf) {
                    // Shelves in NONE mode get no display; stored positions that no longer hold a
                    // ShopShelf are left alone.
                    if (shopShelf.getShopMode() != ShopMode.NONE) {
                        TextDisplayManager.updateShopDisplay(world, pos, shelf);
                    }
                }
            }
        }
        LOGGER.info("Full ShopShelves display update complete.");
    }

    /**
     * Delegates to ShopPermissionUtil. defaultOpLevel is the fallback level, for example 2 for the
     * chopstick and 0 for creating player shelves.
     */
    public static boolean checkPermission(class_2168 source, String permissionNode, int defaultOpLevel) {
        return ShopPermissionUtil.checkPermission(source, permissionNode, defaultOpLevel);
    }
}
