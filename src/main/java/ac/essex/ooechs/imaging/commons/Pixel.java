package ac.essex.ooechs.imaging.commons;

/**
 * A point in an image.
 */
public class Pixel {

	public int x, y;

	public Pixel(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Shifts this Pixel in place; every holder of it sees the new position.
	 */
	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}
}
