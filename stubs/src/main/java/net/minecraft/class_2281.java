// Stand-in for Minecraft's ChestBlock (net.minecraft.block.ChestBlock), intermediary class_2281: single chests join into double chests.
package net.minecraft;

public class class_2281 extends class_2237 implements class_3737 {
    public static final class_2754<class_2350> field_10768 = new class_2754<>("facing", class_2350.NORTH, class_2350.SOUTH, class_2350.WEST, class_2350.EAST);
    public static final class_2754<class_2745> field_10770 = new class_2754<>("type", class_2745.values());
    public static final class_2746 field_10772 = new class_2746("waterlogged");

    public class_2281(class_2251 settings) {
        super(settings, field_10768, field_10770, field_10772);
        setDefaultState(getDefaultState().method_11657(field_10772, false));
    }

    @Override public class_2586 createBlockEntity(class_2338 pos, class_2680 state) { return new class_2595(pos, state); }

    /** The direction from this half to its partner. */
    public static class_2350 getFacing(class_2680 state) {
        class_2350 facing = state.method_11654(field_10768);
        return state.method_11654(field_10770) == class_2745.field_12574 ? facing.method_10170() : facing.method_10160();
    }

    @Override public class_2680 method_9605(class_1750 ctx) {
        class_2350 facing = ctx.getHorizontalPlayerFacing().method_10153();
        class_2745 type = class_2745.field_12569;
        // Sneaking always gives a single chest here, while Minecraft then tries to join the chest
        // on the clicked side.
        if (!ctx.getPlayer().method_5715()) {
            if (single(ctx, facing.method_10170(), facing)) type = class_2745.field_12574;
            else if (single(ctx, facing.method_10160(), facing)) type = class_2745.RIGHT;
        }
        // Waterlogged stays false even when placed in water, unlike Minecraft, which sets it from
        // the fluid at the position.
        return getDefaultState().method_11657(field_10768, facing).method_11657(field_10770, type);
    }

    private boolean single(class_1750 ctx, class_2350 side, class_2350 facing) {
        class_2680 state = ctx.getWorld().method_8320(ctx.method_8037().method_10093(side));
        return state.method_27852(this) && state.method_11654(field_10770) == class_2745.field_12569 && state.method_11654(field_10768) == facing;
    }

    @Override protected class_2680 method_9559(class_2680 state, class_4538 world, class_10225 tickView, class_2338 pos, class_2350 direction,
            class_2338 neighborPos, class_2680 neighborState, class_5819 random) {
        if (neighborState.method_27852(this) && direction.isHorizontal()) {
            class_2745 neighborType = neighborState.method_11654(field_10770);
            if (state.method_11654(field_10770) == class_2745.field_12569 && neighborType != class_2745.field_12569
                    && state.method_11654(field_10768) == neighborState.method_11654(field_10768) && getFacing(neighborState) == direction.method_10153()) {
                return state.method_11657(field_10770, neighborType.getOpposite());
            }
        } else if (state.method_11654(field_10770) != class_2745.field_12569 && getFacing(state) == direction) {
            return state.method_11657(field_10770, class_2745.field_12569);
        }
        return state;
    }

    /**
     * Opens even with a solid block above, unlike Minecraft, which keeps a blocked chest shut.
     */
    @Override protected class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        class_1263 inventory = (class_1263) world.method_8321(pos);
        if (state.method_11654(field_10770) != class_2745.field_12569
                && world.method_8321(pos.method_10093(getFacing(state))) instanceof class_2595 other) {
            boolean first = state.method_11654(field_10770) == class_2745.RIGHT;
            inventory = new DoubleInventory(first ? (class_1263) world.method_8321(pos) : other, first ? other : (class_1263) world.method_8321(pos));
        }
        class_1263 shown = inventory;
        int rows = shown.method_5439() / 9;
        // Literal English titles here, where Minecraft uses translatable container names.
        player.method_17355(new class_747((id, inv, p) -> new class_1707(null, id, inv, shown, rows), class_2561.method_43470(rows == 6 ? "Large Chest" : "Chest")));
        return class_1269.field_5812;
    }

    /** Both halves of a double chest as one inventory. */
    record DoubleInventory(class_1263 first, class_1263 second) implements class_1263 {
        @Override public int method_5439() { return first.method_5439() + second.method_5439(); }
        @Override public boolean method_5442() { return first.method_5442() && second.method_5442(); }
        @Override public class_1799 method_5438(int slot) { return slot < first.method_5439() ? first.method_5438(slot) : second.method_5438(slot - first.method_5439()); }
        @Override public void method_5447(int slot, class_1799 stack) {
            if (slot < first.method_5439()) first.method_5447(slot, stack); else second.method_5447(slot - first.method_5439(), stack);
        }
        @Override public void method_5431() { first.method_5431(); second.method_5431(); }
    }
}
