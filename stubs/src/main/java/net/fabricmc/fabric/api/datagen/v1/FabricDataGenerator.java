// Stand-in for Fabric API's FabricDataGenerator (net.fabricmc.fabric.api.datagen.v1): hands out data packs to fill.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
    public Pack createPack() { return new Pack(); }

    public static final class Pack {}
}
