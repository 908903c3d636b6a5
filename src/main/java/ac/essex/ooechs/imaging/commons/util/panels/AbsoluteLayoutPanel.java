/*
 * Lays out Swing components without a layout manager, placing each one at a cursor. The cursor
 * moves right by the component's width plus a gap, and moves down by the row height on newRow. The
 * tallest height in the row is tracked, and when a taller component arrives, the earlier
 * components in the row are stretched or moved down according to valign. Components must be added
 * in reading order: left to right, then newRow.
 */
package ac.essex.ooechs.imaging.commons.util.panels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AbsoluteLayoutPanel extends JPanel {

   /**
    * Takes one of the constants below; TOP has no realignment branch, so its components stay at
    * the row's top y.
    */
   public int valign = TOP;

   public static final int TOP = 1;
   public static final int CENTER = 2;
   public static final int BOTTOM = 3;
   public static final int STRETCH = 4;

   public static void main(String[] args) {
      JFrame f = new JFrame();

      AbsoluteLayoutPanel ab = new AbsoluteLayoutPanel();
      ab.valign = STRETCH;
      JTextField txt = new JTextField();
      JButton b = new JButton("...");
      ab.addRight("Testing:", 100);
      ab.add(txt, 200);
      ab.add(b);

      ab.newRow();

      JTextField txt2 = new JTextField();
      JButton b2 = new JButton("...");
      ab.addRight("Training:", 100);
      ab.add(txt2, 200);
      ab.add(b2);

      f.add(ab);

      f.setSize(640, 480);
      f.setVisible(true);
   }

   /**
    * x and y hold the top-left corner of the next component, and left is the offset where each row
    * starts.
    */
   protected int hgap = 5, vgap = 5, x, y, left;
   protected Insets insets;

   private int rowHeight = 0;
   /**
    * Holds the components of the current row, which are the ones a taller newcomer realigns.
    */
   private Vector<Component> line;

   public AbsoluteLayoutPanel() {
      this(0, 0);
   }

   public AbsoluteLayoutPanel(int left, int top) {
      setLayout(null);
      insets = getInsets();
      this.left = left;
      x = left + insets.left + hgap;
      y = top + insets.top + vgap;
      rowHeight = 0;
      line = new Vector<Component>();
   }

   public Component add(String text) {
      return add(new JLabel(text));
   }

   public Component add(String text, int width) {
      return add(new JLabel(text), width);
   }

   public Component addRight(String text, int width) {
      return add(new JLabel(text, JLabel.RIGHT), width);
   }

   public Component add(Component comp) {
      Dimension d = comp.getPreferredSize();
      return add(comp, d.width);
   }

   public Component add(Component comp, int width) {
      Dimension d = comp.getPreferredSize();
      // Overwrites the preferred width so that the realignment below, which reads preferred sizes,
      // keeps the width given here.
      d.width = width;
      comp.setPreferredSize(d);
      comp.setBounds(x, y, width, d.height);
      x += width + hgap;

      // A taller component realigns the ones already in this row
      if (d.height > rowHeight) {
         rowHeight = d.height;
         for (int i = 0; i < line.size(); i++) {
            Component c = line.elementAt(i);

            Rectangle r = c.getBounds();
            Dimension cd = c.getPreferredSize();
            if (valign == STRETCH) {
               cd.height = rowHeight;
               c.setSize(cd);
            }
            if (valign == BOTTOM) {
               int centeredY = y;
               int h = cd.height;
               centeredY += rowHeight - h;
               r.y = centeredY;
               c.setBounds(r);
            }
            if (valign == CENTER) {
               int centeredY = y;
               int h = cd.height;
               centeredY += (rowHeight - h) / 2;
               r.y = centeredY;
               c.setBounds(r);
            }
         }
      }

      line.add(comp);
      return super.add(comp);
   }

   public void newRow() {
      // When the row is empty, rowHeight is 0, so y advances by vgap only.
      newRow(rowHeight);
   }

   public void newRow(int h) {
      // Each row starts at the left offset passed to the constructor.
      x = left + insets.left + hgap;
      y += h + vgap;
      rowHeight = 0;
      line = new Vector<Component>();
   }
}
