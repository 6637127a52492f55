// Stand-in for fabric-permissions-api's Permissions (me.lucko.fabric.api.permissions.v0), with no permissions mod installed.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_2172;

public final class Permissions {
    private Permissions() {}

    // No permission provider answers, so the default applies: the source's op level.
    public static boolean check(class_2172 source, String permission, int defaultRequiredLevel) {
        return source.method_9259(defaultRequiredLevel);
    }
}
