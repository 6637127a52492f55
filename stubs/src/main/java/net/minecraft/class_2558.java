// Stand-in for Minecraft's ClickEvent (net.minecraft.text.ClickEvent), intermediary class_2558, with its action records.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    record class_10606(String value) implements class_2558 {}

    record class_10608(URI uri) implements class_2558 {}

    record class_10609(String command) implements class_2558 {}

    record class_10610(String command) implements class_2558 {}
}
