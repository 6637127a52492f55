// Stand-in for Minecraft's ProfileResolver, intermediary class_11755: profiles of players the server has seen.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import java.util.UUID;

public interface class_11755 {
    Optional<GameProfile> method_73290(UUID id);
}
