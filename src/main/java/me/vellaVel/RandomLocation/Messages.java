package me.vellaVel.RandomLocation;

import org.bukkit.ChatColor;

/**
 * Builds the chat texts. Every line starts with the green plugin prefix.
 */
public class Messages {

    Commands commands;
    Teleporting teleporting;
    Signs sings;
    Messages ms;
    Zones zones;
    RandomLocation pl;

    public void loadClasses(RandomLocation pl) {
        this.commands = pl.commands;
        this.teleporting = pl.teleporting;
        this.sings = pl.signs;
        this.ms = pl.ms;
        this.zones = pl.zones;
        this.pl = pl;
    }

    /**
     * c colours the prefix and cc colours error text.
     */
    public String c = new StringBuilder().append(ChatColor.GREEN).toString();
    public String cc = new StringBuilder().append(ChatColor.DARK_RED).toString();

    public String plname() {
        return c + "[RandomLocation]";
    }

    public String pname() {
        return "RandomLocation";
    }

    /**
     * Spans two chat lines and repeats the prefix on the second.
     */
    public String CmdErr() {
        return plname() + cc + " RandomLocation don't know what you are\n"
                + "trying to do?\n" + plname() + "Try /rHelp for Help";
    }

    public String noPerm() {
        return plname() + cc + " Sorry but you don't have permission to do that!";
    }

    public String noTp() {
        return plname() + " Teleport was obstructed";
    }
}
