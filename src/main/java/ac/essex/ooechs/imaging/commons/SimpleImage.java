/*
 * Minimal view of an image: its width, height and filename.
 */
package ac.essex.ooechs.imaging.commons;

public interface SimpleImage {

    public int getWidth();

    public int getHeight();

    public String getFilename();
}
