/*
 * Shows a Swing window listing the .jpg files of a fixed directory. Each settled selection runs
 * churn, which shows the image unchanged in the top panel and, in the bottom panel, a two-colour
 * map of where strong HorizontalSobel responses cluster along each row. Messages go to the text
 * area and timings to standard output.
 */
package ac.essex.ooechs.imaging.commons.apps.anpr;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ANPRTest extends JFrame {

    public static final String IMAGE_DIRECTORY = "/home/jdoe/ecj-work/vehicle-recognition/";

    JList fileList;

    ImagePanel panel;
    ImagePanel panel2;

    JTextArea svgField;



    public static void main(String args[]) {
        new ANPRTest();
    }

    public ANPRTest() {
        super("Vehicle Recognition 1.0");

        Container c = getContentPane();
        c.setLayout(new BorderLayout());

        // Must run before the listener is attached, because this call creates fileList.
        populateJListFiles();
        fileList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // A selection change arrives as a series of adjusting events; only the final one
                // triggers churn, so each selection is processed once.
                if (e.getValueIsAdjusting() == false) {
                    churn();
                }
            }
        });

        panel = new ImagePanel();
        panel2 = new ImagePanel();

        JScrollPane scroller = new JScrollPane(fileList);
        scroller.setPreferredSize(new Dimension(180, -1));
        c.add(scroller, BorderLayout.WEST);

        JPanel center = new JPanel(new GridLayout(2, 1));
        center.add(panel2);
        center.add(panel);

        c.add(center, BorderLayout.CENTER);

        svgField = new JTextArea();
        c.add(svgField, BorderLayout.SOUTH);


        setSize(930, 700);
        setVisible(true);
    }

    public void churn() {
        if(fileList.getSelectedValue() == null) {
            svgField.setText("Please select an image");
            return;
        }

        try{

            File f = new File(IMAGE_DIRECTORY, (String)fileList.getSelectedValue());
            PixelLoader image = new PixelLoader(f);
            // A second load gives the top panel its own instance, so the setRGB painting below on
            // image does not appear there.
            panel2.setImage(new PixelLoader(f));


            long start = System.currentTimeMillis();
            double sobelResults[][] = HorizontalSobel.Sobel(image);
            int blockSize = 10;
            // a block is important when its strongest horizontal edge response exceeds the threshold
            boolean importantPixels[][] = new boolean[(image.getWidth()/blockSize)+1][image.getHeight()];
            for(int y=0;y<image.getHeight();y++) {
                int xCounter = 0;
                // Every full block is scored; remainder columns are not. With width 95 and
                // blockSize 10, blocks start at 0..80 and columns 90..94 stay false.
                for(int x=0;x<=image.getWidth()-blockSize;x+=blockSize) {
                    // gr starts at 0, so negative responses never raise it; only a positive peak
                    // above 220 marks the block, e.g. 400 does, -400 does not.
                    int gr = 0;
                    for(int i=0;i<blockSize;i++) {
                        int tmpgr = (int)sobelResults[x+i][y];
                        if(tmpgr > gr)
                            gr = tmpgr;
                    }
                    importantPixels[xCounter][y] = (gr > 220);
                    xCounter++;
                }
            }

            // isolated important blocks (no important neighbour) are painted black
            int black = Color.BLACK.getRGB();
            int white = Color.WHITE.getRGB();
            for(int y=0;y<image.getHeight();y++) {
                // The first and last full blocks are skipped because each cell needs both
                // neighbours, so their pixels keep their original colours. With width 95, x runs
                // 1..7 and columns 10..79 are painted.
                for(int x=1;x<(image.getWidth()/blockSize)-1;x++) {
                    int color = importantPixels[x][y] ? white:black;
                    // A block turns white only when it is important and has at least one important
                    // neighbour; every other block becomes black.
                    if(!importantPixels[x-1][y] && !importantPixels[x+1][y]) color = black;
                    int xOffset = x*blockSize;
                    for(int i=0;i<blockSize;i++)
                        image.setRGB(xOffset + i, y, color);
                }
            }

            long end = System.currentTimeMillis();
            // The time covers the Sobel pass and both block loops, not the file loads.
            System.out.println(end - start + " ms.");


            panel.setImage(image);
        } catch(Exception err) {
            err.printStackTrace();
        }
    }

    public void populateJListFiles() {
        File directory = new File(IMAGE_DIRECTORY);
        // listFiles returns null when the directory is missing or unreadable; the list is then empty.
        File[] files = directory.listFiles();
        if(files == null) files = new File[0];
        Vector<String> data = new Vector<String>(10);
        for(File f : files) {
            // Matching ignores case but checks only the .jpg suffix, so .jpeg files are skipped.
            if(f.getName().toLowerCase().endsWith(".jpg")) {
                data.add(f.getName());
            } else {
                System.out.println("Did not include: " + f.getName());
            }
        }
        fileList = new JList(data);
    }


}
