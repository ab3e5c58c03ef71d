// Stand-in for the game's menu Slot.
package net.minecraft.world.inventory;

public class Slot {
}
