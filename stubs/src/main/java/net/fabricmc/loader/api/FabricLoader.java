// Stand-in for Fabric Loader's FabricLoader API (net.fabricmc.loader.api.FabricLoader).
package net.fabricmc.loader.api;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        try {
            return Files.createDirectories(Path.of("config").toAbsolutePath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A mod is loaded when a fabric.mod.json on the classpath has its id; the permissions stand-in counts as one. */
    public boolean isModLoaded(String id) {
        ClassLoader loader = FabricLoader.class.getClassLoader();
        if (id.equals("fabric-permissions-api-v0") && loader.getResource("me/lucko/fabric/api/permissions/v0/Permissions.class") != null) return true;
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    if (id.equals(JsonParser.parseReader(r).getAsJsonObject().get("id").getAsString())) return true;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return false;
    }
}
