// Stand-in for Minecraft's Item (net.minecraft.item.Item), intermediary class_1792.
package net.minecraft;

public class class_1792 {
    private final int maxCount;

    public class_1792(int maxCount) { this.maxCount = maxCount; }

    public int getMaxCount() { return maxCount; }

    /** The item's display name: its id's words, capitalised (the server has no language files). */
    public class_2561 method_63680() {
        StringBuilder name = new StringBuilder();
        for (String word : class_7923.field_41178.method_10221(this).method_12832().split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    @Override public String toString() { return class_7923.field_41178.method_10221(this).toString(); }
}
