// Stand-in of the Bukkit API (block-id era) for building and trying RandomLocation; not Bukkit.
package org.bukkit.inventory;

/** Only named by PlayerInteractEvent's constructor; the stand-in has no items. */
public class ItemStack {
}
