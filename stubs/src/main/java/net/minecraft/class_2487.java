// Stand-in for Minecraft's NbtCompound (net.minecraft.nbt.NbtCompound), intermediary class_2487, with a typed JSON round trip.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> map = new LinkedHashMap<>();

    public boolean method_10545(String k) { return map.containsKey(k); }

    public class_2520 get(String k) { return map.get(k); }

    public class_2520 method_10566(String k, class_2520 v) { return map.put(k, v); }

    public void method_10551(String k) { map.remove(k); }

    public boolean method_33133() { return map.isEmpty(); }

    public void method_10569(String k, int v) { map.put(k, new Value(v)); }

    public void putLong(String k, long v) { map.put(k, new Value(v)); }

    public void method_10549(String k, double v) { map.put(k, new Value(v)); }

    /**
     * A boolean stays a boolean value here, whereas Minecraft's putBoolean stores a byte tag.
     */
    public void method_10556(String k, boolean v) { map.put(k, new Value(v)); }

    public void putString(String k, String v) { map.put(k, new Value(v)); }

    // Numbers convert between types as in vanilla; a boolean reads as 1 or 0.
    private Optional<Number> num(String k) {
        return map.get(k) instanceof Value v ? Optional.ofNullable(v.v() instanceof Boolean b ? (Number) (b ? 1 : 0) : v.v() instanceof Number n ? n : null) : Optional.empty();
    }

    public Optional<Integer> method_10550(String k) { return num(k).map(Number::intValue); }

    public Optional<Long> getLong(String k) { return num(k).map(Number::longValue); }

    public Optional<Double> method_10574(String k) { return num(k).map(Number::doubleValue); }

    public Optional<Boolean> method_10577(String k) { return num(k).map(n -> n.byteValue() != 0); }

    public Optional<String> getString(String k) { return map.get(k) instanceof Value v && v.v() instanceof String s ? Optional.of(s) : Optional.empty(); }

    public Optional<class_2487> method_10562(String k) { return map.get(k) instanceof class_2487 c ? Optional.of(c) : Optional.empty(); }

    public class_2487 method_10553() {
        class_2487 c = new class_2487();
        map.forEach((k, v) -> c.map.put(k, v.copy()));
        return c;
    }

    public class_2487 copy() { return method_10553(); }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && map.equals(c.map); }

    @Override public int hashCode() { return map.hashCode(); }

    @Override public String toString() {
        return map.entrySet().stream().map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : new Value(e.getKey()).toString()) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }

    // JSON: ints as integers, doubles always with a '.' or exponent, longs as {"$long": n}, lists as arrays.
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        map.forEach((k, v) -> o.add(k, toJson(v)));
        return o;
    }

    private static JsonElement toJson(class_2520 e) {
        if (e instanceof class_2487 c) return c.toJson();
        if (e instanceof class_2499 l) {
            JsonArray a = new JsonArray();
            l.forEach(x -> a.add(toJson(x)));
            return a;
        }
        Object v = ((Value) e).v();
        if (v instanceof Long n) {
            JsonObject o = new JsonObject();
            o.addProperty("$long", n);
            return o;
        }
        return v instanceof Number n ? new JsonPrimitive(n) : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive((String) v);
    }

    public static class_2487 fromJson(JsonObject o) {
        class_2487 c = new class_2487();
        o.entrySet().forEach(e -> c.map.put(e.getKey(), fromJson(e.getValue())));
        return c;
    }

    /**
     * Not part of Minecraft's NbtCompound; integer text becomes an int when it fits and a long
     * otherwise, other numbers a double, so "5" gives int 5, "5000000000" a long and "1.5" a
     * double, and only the $long wrapper keeps a small long as a long.
     */
    private static class_2520 fromJson(JsonElement j) {
        if (j.isJsonArray()) {
            class_2499 l = new class_2499();
            j.getAsJsonArray().forEach(x -> l.add(fromJson(x)));
            return l;
        }
        if (j.isJsonObject()) {
            JsonObject o = j.getAsJsonObject();
            return o.size() == 1 && o.has("$long") ? new Value(o.get("$long").getAsLong()) : fromJson(o);
        }
        JsonPrimitive p = j.getAsJsonPrimitive();
        if (!p.isNumber()) return new Value(p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString());
        String s = p.getAsString();
        if (!s.matches("-?\\d+")) return new Value(Double.parseDouble(s));
        long n = Long.parseLong(s);
        return new Value(n == (int) n ? (Object) (int) n : (Object) n);
    }
}
