/*
 * Starts a server with a second mod on its classpath, made of a fabric.mod.json written at run
 * time whose main entrypoint is Probe, and checks what ShopshelvesApi tells that mod. Probe
 * registers an apiprobe command taking x, y and z. Each call reads the block entity there from the
 * first world the server iterates and prints isShopShelf, getShopMode and getShopOwner. The test
 * compares those lines for a player shelf, an admin shelf, a plain shelf, the linked chest and an
 * empty position.
 */
package me.andy.shopshelves;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import me.andy.shopshelves.api.ShopshelvesApi;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import org.junit.jupiter.api.Test;

/** ShopshelvesApi as another mod reaches it: a second mod on the classpath calls ShopshelvesApi.getInstance(). */
class ShopshelvesApiTest {
    /** The other mod: {@code apiprobe X Y Z} prints the API's answers for the block entity there. */
    public static class Probe implements ModInitializer {
        @Override public void onInitialize() {
            // The arguments are nested, so only the full x y z form executes. x and z have a lower
            // bound of -30000000, and y a lower bound of -64.
            CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> dispatcher.register(class_2170.method_9247("apiprobe")
                    .then(class_2170.method_9244("x", IntegerArgumentType.integer(-30000000))
                            .then(class_2170.method_9244("y", IntegerArgumentType.integer(-64))
                                    .then(class_2170.method_9244("z", IntegerArgumentType.integer(-30000000)).executes(Probe::probe))))));
        }

        private static int probe(CommandContext<class_2168> ctx) {
            class_2338 pos = new class_2338(IntegerArgumentType.getInteger(ctx, "x"), IntegerArgumentType.getInteger(ctx, "y"), IntegerArgumentType.getInteger(ctx, "z"));
            // The block entity comes from the first world in the server's iteration, where all
            // probed positions were set up. For 9 64 9, where nothing was placed, the test expects
            // false and two empty Optionals.
            class_2586 be = ctx.getSource().method_9211().method_3738().iterator().next().method_8321(pos);
            ShopshelvesApi api = ShopshelvesApi.getInstance();
            // The Optionals are printed through string concatenation, which yields the
            // Optional[...] and Optional.empty forms the test matches.
            ctx.getSource().method_45068(class_2561.method_43470("api " + pos + ": " + api.isShopShelf(be) + " " + api.getShopMode(be) + " " + api.getShopOwner(be)));
            return 1;
        }
    }

    @Test
    void anotherModReadsShopShelvesThroughTheApi() throws Exception {
        ServerRun server = new ServerRun();
        Path mod = Files.createDirectories(server.dir.resolve("probe-mod"));
        Files.writeString(mod.resolve("fabric.mod.json"), "{\"schemaVersion\": 1, \"id\": \"apiprobe\", \"version\": \"1\","
                + " \"entrypoints\": {\"main\": [\"" + Probe.class.getName() + "\"]}}");
        // Putting the folder before the existing classpath lets the loader find fabric.mod.json,
        // which names the nested Probe class from the test classes as its entrypoint.
        server.classpath = mod + File.pathSeparator + server.classpath;
        String out = server.run("join Alex", "op Alex", "setblock 0 64 2 minecraft:chest north", "give Alex minecraft:oak_shelf",
                "sneak Alex on", "use Alex 0 64 2 north", "sneak Alex off", "setblock 3 64 1 minecraft:oak_shelf north",
                "give Alex minecraft:diamond", "Alex: /shops admin", "use Alex 3 64 1 north", "Alex: /shops admin",
                "setblock 6 64 1 minecraft:oak_shelf north", "apiprobe 0 64 1", "apiprobe 3 64 1", "apiprobe 6 64 1",
                "apiprobe 0 64 2", "apiprobe 9 64 9");
        // Alex's owner id as the API prints it; the other tests see the same value stored as
        // ShopShelves_Owner.
        String alex = "Optional[36532b5e-c442-3dbb-a24c-c7e55d0f979a]";
        // The shelf at 6 64 1 is placed by setblock and never used, so it is no shop. The chest at
        // 0 64 2 is linked but is not itself a shelf.
        for (String line : new String[] {"api 0 64 1: true Optional[PLAYERSHELF] " + alex, "api 3 64 1: true Optional[BUY] " + alex,
                "api 6 64 1: false Optional.empty Optional.empty", "api 0 64 2: false Optional.empty Optional.empty",
                "api 9 64 9: false Optional.empty Optional.empty"}) {
            assertTrue(out.contains(line), line + "\n" + out);
        }
    }
}
