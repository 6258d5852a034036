// Stand-in for a world's border: a square around its center that can move its size over server ticks.
package org.bukkit;

public class WorldBorder {
    private final World world;
    private double centerX, centerZ, from = 6.0E7, to = 6.0E7;
    private long start, end;

    public WorldBorder(World world) {
        this.world = world;
    }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setCenter(Location center) {
        setCenter(center.getX(), center.getZ());
    }

    /**
     * Size moves per server tick, 20 a second, while Bukkit's border moves in real time.
     */
    public double getSize() {
        long tick = Bukkit.server.tick;
        return tick >= end ? to : from + (to - from) * (tick - start) / (end - start);
    }

    public void setSize(double size) {
        setSize(size, 0);
    }

    public void setSize(double size, long seconds) {
        from = getSize();
        to = size;
        start = Bukkit.server.tick;
        end = start + seconds * 20;
    }

    public boolean isInside(Location location) {
        double half = getSize() / 2;
        return location.getWorld() == world && Math.abs(location.getX() - centerX) <= half
                && Math.abs(location.getZ() - centerZ) <= half;
    }
}
