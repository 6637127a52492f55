// Stand-in for Minecraft's EntityType (net.minecraft.entity.EntityType), intermediary class_1299.
package net.minecraft;

public record class_1299<T extends class_1297>(String id, Class<T> type, int trackingTickInterval) implements class_5575<class_1297, T> {
    public static final class_1299<class_8113.class_8123> field_42457 = new class_1299<>("minecraft:text_display", class_8113.class_8123.class, 1);
    public static final class_1299<class_1542> ITEM = new class_1299<>("minecraft:item", class_1542.class, 20);
    public static final class_1299<class_3222> PLAYER = new class_1299<>("minecraft:player", class_3222.class, 2);

    @Override public T downcast(class_1297 entity) { return entity.getType() == this ? type.cast(entity) : null; }
}
