/*
 * Builds the plugin's chat strings: a green bracketed prefix plus the fixed command-error,
 * no-permission and obstructed-teleport texts, each starting with that prefix. loadClasses stores
 * the same shared references as the other helpers.
 */
package me.vellaVel.RandomLocation;

import org.bukkit.ChatColor;

public class Messages {

    Commands commands;
    Teleporting teleporting;
    Signs signs;
    Messages ms;
    Zones zones;
    RandomLocation pl;

    public void loadClasses(RandomLocation pl) {
        this.commands = pl.commands;
        this.teleporting = pl.teleporting;
        this.signs = pl.signs;
        this.ms = pl.ms;
        this.zones = pl.zones;
        this.pl = pl;
    }

    /**
     * green colours the prefix and darkRed colours error text.
     */
    public String green = ChatColor.GREEN + "";
    public String darkRed = ChatColor.DARK_RED + "";

    public String plname() {
        return green + "[RandomLocation]";
    }

    public String pname() {
        return "RandomLocation";
    }

    public String CmdErr() {
        // A two-line error in which the prefix starts each line; only the first line is in dark
        // red.
        return plname() + darkRed + " RandomLocation don't know what you are\n"
                + "trying to do?\n" + plname() + "Try /rHelp for Help";
    }

    public String noPerm() {
        return plname() + darkRed + " Sorry but you don't have permission to do that!";
    }

    public String noTp() {
        return plname() + " Teleport was obstructed";
    }
}
