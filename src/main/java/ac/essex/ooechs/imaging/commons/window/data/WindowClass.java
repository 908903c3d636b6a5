package ac.essex.ooechs.imaging.commons.window.data;

import java.awt.Color;
import java.io.Serializable;

/**
 * A label that windows can be given: a name, the ID written to the feature files, and the colour
 * its windows are drawn in.
 */
public class WindowClass implements Serializable {

    protected String name;
    protected int classID;
    protected Color color;

    /**
     * Values are kept as given; nothing here checks that classID is unique or that name and colour
     * are set.
     */
    public WindowClass(String name, int classID, Color color) {
        this.name = name;
        this.classID = classID;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getClassID() {
        return classID;
    }

    public Color getColor() {
        return color;
    }

    /**
     * The name, which is what the class combo box shows.
     */
    @Override
    public String toString() {
        // The combo box lists classes by this text, so a null name shows as an empty or null
        // entry.
        return name;
    }

}
