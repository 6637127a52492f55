// Stand-in for Minecraft's ReadView (net.minecraft.storage.ReadView), intermediary class_11368: reads from an NbtCompound.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class class_11368 {
    public final class_2487 nbt;

    private class_11368(class_2487 nbt) { this.nbt = nbt; }

    public static class_11368 of(class_2487 nbt) { return new class_11368(nbt); }

    public Optional<String> method_71441(String k) { return nbt.getString(k); }

    public Optional<Long> method_71440(String k) { return nbt.getLong(k); }

    public Optional<Integer> getOptionalInt(String k) { return nbt.method_10550(k); }

    // Views of the compounds in the list under key k (none when missing).
    public List<class_11368> getListReadView(String k) {
        List<class_11368> r = new ArrayList<>();
        if (nbt.get(k) instanceof class_2499 l) for (class_2520 e : l) if (e instanceof class_2487 c) r.add(of(c));
        return r;
    }
}
