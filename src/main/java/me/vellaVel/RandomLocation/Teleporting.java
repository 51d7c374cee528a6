/*
 * Picks a random spot inside a zone's box and teleports a player there, with per-player cooldowns
 * for command and sign use. loadClasses must run first, because it reads the config values and
 * fills the block id lists that CheckObstruction uses. tpFromCmd and tpFromSign check admin
 * permission and cooldown maps keyed by player name, then call tp. tp checks the range, then
 * either searches random columns for a standing spot or drops the player from height 300 and adds
 * them to gods. Repeating scheduler tasks count the cooldowns down once per second.
 */
package me.vellaVel.RandomLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class Teleporting {

    int checks;
    boolean keepDirection;
    String rangeFrom;
    int range;
    boolean useRange;
    boolean usePermissions;
    int cmdCooldown;
    int signCooldown;
    boolean spawnOnGround;
    /**
     * Seconds left on each player's command cooldown, keyed by player name. An entry exists only
     * while its countdown task is running.
     */
    HashMap<String, Integer> cmd = new HashMap<>();
    /**
     * Seconds left on each player's sign cooldown; this map is kept separate from the command one.
     */
    HashMap<String, Integer> sign = new HashMap<>();
    // block type ids a player can occupy
    int[] Air = {0, 6, 27, 28, 31, 32, 37, 38, 39, 40, 50, 55, 59, 63, 64, 65, 66, 68, 69, 71, 75, 76, 77, 83, 93, 94, 96, 104, 105, 106, 111, 115, 141, 142, 143};
    // block type ids that are unsafe to stand on
    int[] Damager = {8, 9, 10, 11, 30, 51, 70, 72, 81, 90, 119, 132};
    List<Integer> air;
    List<Integer> damager;
    /**
     * Players added after a drop from height 300 and removed again 160 ticks later.
     */
    ArrayList<Player> gods;
    Commands commands;
    Teleporting teleporting;
    Signs signs;
    Messages ms;
    Zones zones;
    RandomLocation pl;

    public Teleporting() {
        this.air = new ArrayList<>();
        this.damager = new ArrayList<>();
        this.gods = new ArrayList<>();
    }

    public void loadClasses(RandomLocation pl) {
        this.commands = pl.commands;
        this.teleporting = pl.teleporting;
        this.signs = pl.signs;
        this.ms = pl.ms;
        this.zones = pl.zones;
        this.pl = pl;
        // Config values are read only here, so a changed config takes effect only after
        // loadClasses runs again.
        this.checks = pl.getConfig().getInt("Checks");
        this.keepDirection = pl.getConfig().getBoolean("KeepDirection");
        this.rangeFrom = pl.getConfig().getString("RangeFrom");
        this.range = pl.getConfig().getInt("Range");
        this.useRange = pl.getConfig().getBoolean("UseRange");
        this.usePermissions = pl.getConfig().getBoolean("rSpawnPermission");
        this.cmdCooldown = pl.getConfig().getInt("CommandCooldown");
        this.signCooldown = pl.getConfig().getInt("SignCooldown");
        this.spawnOnGround = pl.getConfig().getBoolean("SpawnOnGround");
        setupLists();
    }

    public void tpFromCmd(final Player player, String name) {
        // Admins skip the cooldown entirely and never get a map entry.
        if (player.hasPermission("RandomLocation.Admin")) {
            tp(player, name);
        } else if (this.cmd.containsKey(player.getName())) {
            int time = this.cmd.get(player.getName());
            String s = "s";
            if (time == 1) {
                s = "";
            }
            player.sendMessage(ms.plname() + " You have to wait " + time + " second" + s + " before you can teleport again");
        } else if (this.cmdCooldown != 0) {
            tp(player, name);
            // The cooldown is recorded after any call to tp, even when tp refuses the player for
            // range or finds no spot.
            this.cmd.put(player.getName(), this.cmdCooldown);
            // The one-element array lets the anonymous Runnable read its own task id, which is
            // only known once scheduling has returned.
            final int[] task = new int[1];
            // counts the cooldown down once per second
            task[0] = pl.getServer().getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {
                boolean done = false;

                @Override
                public void run() {
                    if (!done) {
                        // The first run happens at delay 0. So a cooldown of 3 drops to 2 at once,
                        // to 1 after 20 ticks and to 0 after 40; at 60 ticks, about 3 seconds, the
                        // entry is removed and the task is cancelled.
                        if (Teleporting.this.cmd.get(player.getName()) == 0) {
                            Teleporting.this.cmd.remove(player.getName());
                            done = true;
                            pl.getServer().getScheduler().cancelTask(task[0]);
                        } else {
                            int num = Teleporting.this.cmd.get(player.getName());
                            Teleporting.this.cmd.put(player.getName(), num - 1);
                        }
                    }
                }
            }, 0L, 20L);
        } else {
            tp(player, name);
        }
    }

    /**
     * Same flow as tpFromCmd, but it uses signCooldown and the sign map, so the two cooldowns run
     * independently.
     */
    public void tpFromSign(final Player player, String name) {
        if (player.hasPermission("RandomLocation.Admin")) {
            tp(player, name);
        } else if (this.sign.containsKey(player.getName())) {
            int time = this.sign.get(player.getName());
            String s = "s";
            if (time == 1) {
                s = "";
            }
            player.sendMessage(ms.plname() + " You have to wait " + time + " second" + s + " before you can teleport again");
        } else if (this.signCooldown != 0) {
            tp(player, name);
            this.sign.put(player.getName(), this.signCooldown);
            final int[] task = new int[1];
            // counts the cooldown down once per second
            task[0] = pl.getServer().getScheduler().scheduleSyncRepeatingTask(pl, new Runnable() {
                boolean done = false;

                @Override
                public void run() {
                    if (!done) {
                        if (Teleporting.this.sign.get(player.getName()) == 0) {
                            Teleporting.this.sign.remove(player.getName());
                            done = true;
                            pl.getServer().getScheduler().cancelTask(task[0]);
                        } else {
                            int num = Teleporting.this.sign.get(player.getName());
                            Teleporting.this.sign.put(player.getName(), num - 1);
                        }
                    }
                }
            }, 0L, 20L);
        } else {
            tp(player, name);
        }
    }

    public void tp(Player player, String name) {
        boolean teleported = false;
        Location pos1 = zones.getPos1(name);
        Location pos2 = zones.getPos2(name);
        // A zone missing either corner gets an error message and no teleport.
        if ((pos1 == null) || (pos2 == null)) {
            player.sendMessage(ms.plname() + " An error occurred!\n" + ms.plname()
                    + " Pleace repport to and admin that there is an\n"
                    + ms.plname() + " error the configfile with the zone: " + name);
        } else if (inRange(pos1, pos2, player.getLocation()) || player.hasPermission("RandomLocation.Admin")) {
            // Admins bypass the range check. Corners are reduced to block coordinates and ordered
            // with min and max, so the corners can be given in either order.
            int X1 = pos1.getBlockX();
            int X2 = pos2.getBlockX();
            int Y1 = pos1.getBlockY();
            int Y2 = pos2.getBlockY();
            int Z1 = pos1.getBlockZ();
            int Z2 = pos2.getBlockZ();
            int xmax = Math.max(X1, X2);
            int ymax = Math.max(Y1, Y2);
            int zmax = Math.max(Z1, Z2);
            int xmin = Math.min(X1, X2);
            int ymin = Math.min(Y1, Y2);
            int zmin = Math.min(Z1, Z2);
            // Lists every x and z in the box, both ends included; corners at x 10 and 12 give 10,
            // 11 and 12.
            ArrayList<Integer> xs = new ArrayList<>();
            ArrayList<Integer> zs = new ArrayList<>();
            for (int x = xmin; x <= xmax; x++) {
                xs.add(x);
            }
            for (int z = zmin; z <= zmax; z++) {
                zs.add(z);
            }
            if (!xs.isEmpty() && !zs.isEmpty()) {
                if (spawnOnGround) {
                    // Makes up to checks+1 attempts, and on success i is set to checks so the loop
                    // ends after that pass. With Checks set to 2, up to three random columns are
                    // tried.
                    for (int i = 0; i <= this.checks; i++) {
                        if (tryTp(xs, zs, pos1.getWorld(), ymin, ymax, player)) {
                            i = this.checks;
                            teleported = true;
                        }
                    }
                } else {
                    Random ran = new Random();
                    // Drops the player at y 300 in a random column, without looking at the zone's
                    // y range or at what lies below.
                    player.teleport(new Location(pos1.getWorld(), xs.get(ran.nextInt(xs.size())), 300.0D, zs.get(ran.nextInt(zs.size()))));
                    teleported = true;
                    // The player stays in gods for 160 ticks, which is 8 seconds at the normal 20
                    // ticks per second.
                    this.gods.add(player);
                    final Player fplayer = player;
                    // protects the player from the fall for a while
                    pl.getServer().getScheduler().scheduleSyncDelayedTask(pl, new Runnable() {
                        @Override
                        public void run() {
                            Teleporting.this.gods.remove(fplayer);
                        }
                    }, 160L);
                }
            }
            if (!teleported) {
                player.sendMessage(ms.noTp());
            }
        } else {
            // Only the message depends on RangeFrom: any value other than rla reports spawn.
            String loc = "Spawn!";
            if (this.rangeFrom.equalsIgnoreCase("rla")) {
                loc = "RandomLocation\n" + ms.plname() + " Zone!";
            }
            player.sendMessage(ms.plname() + " You are too far away from " + loc);
        }
    }

    /**
     * Picks one random column, gathers every y in ymin..ymax that CheckObstruction accepts, and
     * teleports to one of them at random. Returns false when the column has no free spot.
     */
    public boolean tryTp(ArrayList<Integer> xs, ArrayList<Integer> zs, World world, int ymin, int ymax, Player player) {
        boolean returner = false;
        Random ran = new Random();
        int x = xs.get(ran.nextInt(xs.size()));
        int z = zs.get(ran.nextInt(zs.size()));
        ArrayList<Integer> ys = new ArrayList<>();
        for (int i = ymin; i <= ymax; i++) {
            // Each height gets a fresh Location, because CheckObstruction moves the one it is
            // given.
            if (!CheckObstruction(new Location(world, x, i, z))) {
                ys.add(i);
            }
        }
        if (!ys.isEmpty()) {
            int y = ys.get(ran.nextInt(ys.size()));
            Location finLoc = null;
            // With keepDirection the player's current Location is reused so its yaw and pitch
            // survive. World and coordinates are overwritten below in both cases.
            if (this.keepDirection) {
                finLoc = player.getLocation();
            } else {
                finLoc = new Location(world, x, y, z);
            }
            finLoc.setWorld(world);
            // x and z get 0.5 added so the player lands in the centre of the block; y stays at the
            // bottom of the block.
            finLoc.setX(x + 0.5D);
            finLoc.setY(y);
            finLoc.setZ(z + 0.5D);
            player.teleport(finLoc);
            returner = true;
        }
        return returner;
    }

    /**
     * Returns true whenever UseRange is off. With rla the zone box grows by range on every side,
     * and with spawn a box of range is set around the spawn of the zone's world; any other
     * RangeFrom returns false. Example: x corners 0 and 10 with range 5 give a box from -5 to 15,
     * and inZone's strict test then accepts x from -4 to 14.
     */
    public boolean inRange(Location pos1, Location pos2, Location loc) {
        boolean returner = false;
        if (!this.useRange) {
            returner = true;
        } else if (this.rangeFrom.equalsIgnoreCase("rla")) {
            int xmax = Math.max(pos1.getBlockX(), pos2.getBlockX()) + this.range;
            int xmin = Math.min(pos1.getBlockX(), pos2.getBlockX()) - this.range;
            int ymax = Math.max(pos1.getBlockY(), pos2.getBlockY()) + this.range;
            int ymin = Math.min(pos1.getBlockY(), pos2.getBlockY()) - this.range;
            int zmax = Math.max(pos1.getBlockZ(), pos2.getBlockZ()) + this.range;
            int zmin = Math.min(pos1.getBlockZ(), pos2.getBlockZ()) - this.range;
            Location loc1 = new Location(pos1.getWorld(), xmax, ymax, zmax);
            Location loc2 = new Location(pos1.getWorld(), xmin, ymin, zmin);
            if (inZone(loc1, loc2, loc)) {
                returner = true;
            }
        } else if (this.rangeFrom.equalsIgnoreCase("spawn")) {
            Location loc1 = pos1.getWorld().getSpawnLocation();
            // The clone is needed because add and subtract change a Location in place; without it
            // both corners would be one shifted point.
            Location loc2 = loc1.clone();
            loc1.add(this.range, this.range, this.range);
            loc2.subtract(this.range, this.range, this.range);
            if (inZone(loc1, loc2, loc)) {
                returner = true;
            }
        }
        return returner;
    }

    /**
     * Compares block coordinates strictly, so a point on any face of the box counts as outside:
     * with x corners 0 and 10, only x 1 to 9 pass. The worlds are compared by reference.
     */
    public boolean inZone(Location pos1, Location pos2, Location loc) {
        boolean returner = false;
        int xmax = Math.max(pos1.getBlockX(), pos2.getBlockX());
        int xmin = Math.min(pos1.getBlockX(), pos2.getBlockX());
        int ymax = Math.max(pos1.getBlockY(), pos2.getBlockY());
        int ymin = Math.min(pos1.getBlockY(), pos2.getBlockY());
        int zmax = Math.max(pos1.getBlockZ(), pos2.getBlockZ());
        int zmin = Math.min(pos1.getBlockZ(), pos2.getBlockZ());
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();
        if ((x < xmax) && (x > xmin) && (y < ymax) && (y > ymin) && (z < zmax) && (z > zmin) && (loc.getWorld() == pos1.getWorld())) {
            returner = true;
        }
        return returner;
    }

    // returns false only if the spot and the block above are passable and the block below is solid and harmless
    public boolean CheckObstruction(Location loc) {
        boolean returner = true;
        // The caller's Location ends up one block below where it started.
        int y = loc.getBlockY();
        // ID1 is the spot itself, ID2 the block above and ID3 the block below. The Location is
        // moved up one and then set to y-1 to read them.
        int ID1 = loc.getBlock().getTypeId();
        loc.setY(loc.getY() + 1.0D);
        int ID2 = loc.getBlock().getTypeId();
        y--;
        loc.setY(y);
        int ID3 = loc.getBlock().getTypeId();
        if ((this.air.contains(ID1)) && (this.air.contains(ID2)) && (!this.damager.contains(ID3)) && (!this.air.contains(ID3))) {
            returner = false;
        }
        return returner;
    }

    /**
     * Copies the fixed id arrays into lists so contains can be used. Clearing first stops repeated
     * loadClasses calls from adding duplicates.
     */
    public void setupLists() {
        this.air.clear();
        this.damager.clear();
        for (int i = 0; i < this.Air.length; i++) {
            this.air.add(this.Air[i]);
        }
        for (int i = 0; i < this.Damager.length; i++) {
            this.damager.add(this.Damager[i]);
        }
    }
}
