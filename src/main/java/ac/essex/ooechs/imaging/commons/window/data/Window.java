package ac.essex.ooechs.imaging.commons.window.data;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * A rectangle of an image, labelled with the class it belongs to. It is saved inside a
 * WindowProject.
 */
public class Window implements Serializable {

    /**
     * Public fields: x and y are the top-left corner in image coordinates, which drawRect uses as
     * given.
     */
    public int width, height, x, y;

    /** Null while the window has no class */
    protected WindowClass windowClass;

    /**
     * windowClass may be null, which leaves the window without a class until setClass is called.
     */
    public Window(int width, int height, int x, int y, WindowClass windowClass) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.windowClass = windowClass;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public WindowClass getWindowClass() {
        return windowClass;
    }

    /**
     * Passing null removes the class; the window is then drawn in white.
     */
    public void setClass(WindowClass windowClass) {
        this.windowClass = windowClass;
    }

    /**
     * Outlines the window in image coordinates, in its class's colour, or in white when it has
     * no class.
     */
    public void drawRect(Graphics g) {
        g.setColor(windowClass != null ? windowClass.getColor() : Color.WHITE);
        // Graphics.drawRect covers width + 1 by height + 1 pixels, so x 10 with width 20 puts the
        // side lines at columns 10 and 30.
        g.drawRect(x, y, width, height);
    }

}
