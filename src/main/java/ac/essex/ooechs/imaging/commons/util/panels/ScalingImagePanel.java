package ac.essex.ooechs.imaging.commons.util.panels;

/********************************************************************************************************************
 An ImagePanel whose image is always stretched to fill the panel
 */

public class ScalingImagePanel extends ImagePanel {

   public ScalingImagePanel() {
      setScaling(true);
   }
}
