// Stand-in for Minecraft's WriteView (net.minecraft.storage.WriteView), intermediary class_11372: writes into an NbtCompound.
package net.minecraft;

public class class_11372 {
    public final class_2487 nbt;

    private class_11372(class_2487 nbt) { this.nbt = nbt; }

    public static class_11372 of(class_2487 nbt) { return new class_11372(nbt); }

    public void method_71469(String k, String v) { nbt.putString(k, v); }

    public void method_71466(String k, long v) { nbt.putLong(k, v); }

    public void putInt(String k, int v) { nbt.method_10569(k, v); }

    public void method_71478(String k) { nbt.method_10551(k); }

    // A child view under key k (created when missing).
    public class_11372 get(String k) {
        if (!(nbt.get(k) instanceof class_2487)) nbt.method_10566(k, new class_2487());
        return of((class_2487) nbt.get(k));
    }

    // Appends a new compound to the list under key k and returns its view.
    public class_11372 addToList(String k) {
        if (!(nbt.get(k) instanceof class_2499)) nbt.method_10566(k, new class_2499());
        class_2487 c = new class_2487();
        ((class_2499) nbt.get(k)).add(c);
        return of(c);
    }
}
