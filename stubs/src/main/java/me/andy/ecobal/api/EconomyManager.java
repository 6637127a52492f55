// Stand-in for the EcoBal economy mod's API (me.andy.ecobal.api.EconomyManager): in-memory balances per player.
package me.andy.ecobal.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class EconomyManager {
    private static final Map<UUID, Double> BALANCES = new ConcurrentHashMap<>();

    private EconomyManager() {}

    public static double getBalance(UUID uuid) { return BALANCES.getOrDefault(uuid, 0.0); }

    public static void silentDeposit(UUID uuid, double amount) { BALANCES.merge(uuid, amount, Double::sum); }

    /** Takes {@code amount} from the balance; refuses (false, nothing moves) when the balance is smaller. */
    public static synchronized boolean silentWithdraw(UUID uuid, double amount) {
        double balance = getBalance(uuid);
        if (amount > balance) return false;
        BALANCES.put(uuid, balance - amount);
        return true;
    }
}
