/*
 * A rectangle of an image in pixels, given directly or copied from a Window's x, y, width and
 * height.
 */
package ac.essex.ooechs.imaging.commons;

import ac.essex.ooechs.imaging.commons.window.data.Window;

/**
 * A rectangle of an image.
 */
public class ImageWindow {

	public int left, top, width, height;

	public ImageWindow(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public ImageWindow(Window w) {
		this(w.x, w.y, w.width, w.height);
	}
}
