// Stand-in for Minecraft's ServerPlayerInteractionManager: what a player's right and left clicks on a block do.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public final class ServerPlayerInteractions {
    private ServerPlayerInteractions() {}

    /** Right-click with the main hand: the callbacks, the block's use, then the held item's use. */
    public static void use(class_3222 player, class_3965 hit) {
        class_3218 world = player.method_51469();
        class_1268 hand = class_1268.MAIN_HAND;
        class_1799 stack = player.method_5998(hand);
        player.setTarget(hit);
        if (UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit) != class_1269.field_5811) return;
        class_2338 pos = hit.method_17777();
        class_2680 state = world.method_8320(pos);
        boolean holding = !stack.method_7960() || !player.method_5998(class_1268.field_5810).method_7960();
        if (!(player.method_5715() && holding)) {
            class_1269 result = state.method_26204().method_55765(stack, state, world, pos, player, hand, hit);
            if (result != class_1269.field_5811) return;
            if (state.method_26204().onUse(state, world, pos, player, hit).method_23665()) return;
        }
        if (!stack.method_7960()) useItemOnBlock(player, world, stack, hit);
    }

    private static void useItemOnBlock(class_3222 player, class_3218 world, class_1799 stack, class_3965 hit) {
        class_2338 pos = hit.method_17777();
        class_2680 state = world.method_8320(pos);
        class_2746 waterlogged = state.getEntries().keySet().stream().filter(p -> p.getName().equals("waterlogged"))
                .map(p -> (class_2746) p).findFirst().orElse(null);
        if (stack.method_31574(class_1802.field_8705) || stack.method_31574(class_1802.field_8550)) {
            boolean fill = stack.method_31574(class_1802.field_8705);
            if (waterlogged == null || state.method_11654(waterlogged) == fill) return;
            world.method_8652(pos, state.method_11657(waterlogged, fill), 3);
            world.fluidTick(pos);
            if (!player.method_68878()) player.setStackInHand(class_1268.MAIN_HAND, new class_1799(fill ? class_1802.field_8550 : class_1802.field_8705));
            return;
        }
        class_2248 block = class_2248.method_9503(stack.method_7909());
        if (block == class_2246.AIR) return;
        class_1750 context = new class_1750(player, class_1268.MAIN_HAND, stack, hit);
        if (!context.method_7716()) return;
        world.method_8652(context.method_8037(), block.method_9605(context), 3);
        if (!player.method_68878()) stack.method_7934(1);
    }

    /** Left-click: the callbacks, then the player mines on and the block breaks. */
    public static void attack(class_3222 player, class_3965 hit) {
        player.setTarget(hit);
        class_3218 world = player.method_51469();
        if (AttackBlockCallback.EVENT.invoker().interact(player, world, class_1268.MAIN_HAND, hit.method_17777(), hit.method_17780()) != class_1269.field_5811) return;
        world.method_8652(hit.method_17777(), class_2246.AIR.getDefaultState(), 3);
    }

    /** Every block within the blast calls its onExploded. */
    public static void explode(class_3218 world, class_2338 center, float power) {
        class_1927 explosion = new class_1927(class_243.method_24953(center), power);
        int r = (int) Math.ceil(power / 2);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            if (dx * dx + dy * dy + dz * dz > r * r) continue;
            class_2338 pos = new class_2338(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
            class_2680 state = world.method_8320(pos);
            if (!state.method_27852(class_2246.AIR)) state.method_26204().method_55124(state, world, pos, explosion, (stack, at) -> {});
        }
    }
}
