// Stand-in for Minecraft's SlotActionType (net.minecraft.screen.slot.SlotActionType), intermediary class_1713.
package net.minecraft;

public enum class_1713 { field_7790, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL }
