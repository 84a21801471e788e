/**
 * Accumulates the smallest rectangle enclosing every rectangle passed to include, for use as a
 * change set. The limits start at the opposite integer extremes, so the first include sets all
 * four. While empty, each getter returns 0. For example, include(10,20,30,40) then
 * include(5,50,10,10) gives min 5,20, width 35 and height 40. reset restores the empty state and
 * clears the dirty flag that include sets.
 */
public class Bounds {

    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private boolean dirty;

    public void reset() {
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        dirty = false;
    }

    /**
     * Enlarges this bounds to include the given rectangle.
     */
    public void include(int x, int y, int width, int height) {
        if (x < minX) {
            minX = x;
        }
        if (y < minY) {
            minY = y;
        }
        if (x + width > maxX) {
            maxX = x + width;
        }
        if (y + height > maxY) {
            maxY = y + height;
        }
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getMinX() {
        if (minX == Integer.MAX_VALUE) {
            return 0;
        }
        return minX;
    }

    public int getMinY() {
        if (minY == Integer.MAX_VALUE) {
            return 0;
        }
        return minY;
    }

    public int getWidth() {
        if (maxX == Integer.MIN_VALUE) {
            return 0;
        }
        return maxX - minX;
    }

    public int getHeight() {
        if (maxY == Integer.MIN_VALUE) {
            return 0;
        }
        return maxY - minY;
    }
}
