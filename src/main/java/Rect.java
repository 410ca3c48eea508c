/**
 * Mutable class for representing a Graphics rectangle.
 */
public final class Rect {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public Rect() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    private void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Converts a size to edges: setFrame(10, 20, 30, 40) gives right 40 and bottom 60.
     */
    public void setFrame(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.right = left + width;
        this.bottom = top + height;
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    /**
     * Right and bottom are exclusive, so a zero-width, zero-height or inverted rectangle counts as
     * empty.
     */
    private boolean isEmpty() {
        return left >= right || top >= bottom;
    }

    /**
     * Returns true if result intersects and not empty.
     */
    public static boolean intersect(Rect a, Rect b, Rect result) {
        // Java evaluates all arguments before setBounds runs, so result may be a or b itself.
        // Example: (0,0,10,10) with (5,5,20,20) gives (5,5,10,10) and true; with (10,0,20,10) it
        // gives left 10 and right 10, empty, so false, and result is overwritten either way.
        result.setBounds(Math.max(a.left, b.left), Math.max(a.top, b.top),
                Math.min(a.right, b.right), Math.min(a.bottom, b.bottom));
        return !result.isEmpty();
    }
}
