package ac.essex.ooechs.imaging.commons.edge;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.image.BufferedImage;

/**
 * Canny edge detector: smooths the grey values with a Gaussian, takes the Sobel
 * gradient, thins it to one-pixel lines (non-maximum suppression) and keeps the
 * lines by hysteresis between a low and a high threshold.
 */
public class CannyEdgeDetector {

    /** Standard deviation of the Gaussian smoothing, in pixels */
    public static final double SIGMA = 1.4;

    /** Gradient strength (grey levels per pixel) a pixel needs to continue an edge */
    public static final double LOW_THRESHOLD = 5;

    /** Gradient strength (grey levels per pixel) a pixel needs to start an edge */
    public static final double HIGH_THRESHOLD = 15;

    /** tan(22.5 degrees): splits gradient directions into horizontal, vertical and diagonal */
    protected static final double TAN_22_5 = Math.tan(Math.PI / 8);

    /** Strengths closer than this count as equal (they differ only by rounding) */
    protected static final double TIE = 1e-9;

    protected PixelLoader source;
    protected BufferedImage edges;
    protected int width, height;

    public void setSourceImage(PixelLoader source) {
        this.source = source;
    }

    /** The result of process(): edge pixels white, all others black */
    public BufferedImage getEdgesImage() {
        return edges;
    }

    /**
     * setSourceImage must be called first. Each call recomputes everything from the source's
     * current pixels.
     */
    public void process() {
        width = source.getWidth();
        height = source.getHeight();
        double[][] smoothed = smooth();

        // Sobel gradient, divided by 8 so it is in grey levels per pixel; the border stays at 0
        double[][] gx = new double[width][height];
        double[][] gy = new double[width][height];
        double[][] magnitude = new double[width][height];
        // Images under 3 pixels wide or high get no gradient and so no edges.
        for (int x = 1; x < width - 1; x++) {
            for (int y = 1; y < height - 1; y++) {
                // Dividing by 8 turns the weighted sum into a slope: a ramp rising 10 per pixel
                // gives (20 + 40 + 20) / 8 = 10.
                gx[x][y] = (smoothed[x + 1][y - 1] + 2 * smoothed[x + 1][y] + smoothed[x + 1][y + 1]
                        - smoothed[x - 1][y - 1] - 2 * smoothed[x - 1][y] - smoothed[x - 1][y + 1]) / 8;
                gy[x][y] = (smoothed[x - 1][y + 1] + 2 * smoothed[x][y + 1] + smoothed[x + 1][y + 1]
                        - smoothed[x - 1][y - 1] - 2 * smoothed[x][y - 1] - smoothed[x + 1][y - 1]) / 8;
                magnitude[x][y] = Math.sqrt(gx[x][y] * gx[x][y] + gy[x][y] * gy[x][y]);
            }
        }

        // Non-maximum suppression: keep a pixel only if it is the strongest of its two
        // neighbours along the gradient (rounded to one of four directions).
        double[][] thin = new double[width][height];
        for (int x = 1; x < width - 1; x++) {
            for (int y = 1; y < height - 1; y++) {
                double m = magnitude[x][y];
                // A flat pixel has no gradient direction, so it stays 0 in thin.
                if (m == 0) continue;
                double ax = Math.abs(gx[x][y]), ay = Math.abs(gy[x][y]);
                // (dx, dy) is one step uphill along the gradient
                int dx = gx[x][y] > 0 ? 1 : -1, dy = gy[x][y] > 0 ? 1 : -1;
                // Within 22.5 degrees of horizontal the neighbours are left and right, within 22.5
                // of vertical above and below, otherwise diagonal: gx = 10, gy = 3 is horizontal,
                // as 3 <= 10 * 0.414.
                if (ay <= ax * TAN_22_5) dy = 0;
                else if (ax <= ay * TAN_22_5) dx = 0;
                // A tie goes to the brighter pixel, so a step between two pixels gives one line, not two
                if (m >= magnitude[x - dx][y - dy] - TIE && m > magnitude[x + dx][y + dy] + TIE) thin[x][y] = m;
            }
        }

        // Hysteresis: follow each strong pixel through its 8-connected neighbours above the low
        // threshold. The border of thin is 0, so the neighbours looked at never leave the image.
        boolean[][] edge = new boolean[width][height];
        // Pixels are marked before they are pushed, so each is pushed at most once and width *
        // height entries are enough.
        int[] stack = new int[width * height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (thin[x][y] < HIGH_THRESHOLD || edge[x][y]) continue;
                edge[x][y] = true;
                int top = 0;
                // Positions are packed as y * width + x: (7, 3) in a 100 pixel wide image is 307.
                stack[top++] = y * width + x;
                while (top > 0) {
                    int p = stack[--top], px = p % width, py = p / width;
                    for (int nx = px - 1; nx <= px + 1; nx++) {
                        for (int ny = py - 1; ny <= py + 1; ny++) {
                            // This relies on LOW_THRESHOLD being above 0; at 0 the zero border
                            // would pass and nx or ny could reach -1 or the image size.
                            if (!edge[nx][ny] && thin[nx][ny] >= LOW_THRESHOLD) {
                                edge[nx][ny] = true;
                                stack[top++] = ny * width + nx;
                            }
                        }
                    }
                }
            }
        }

        // A new image is black, so only edge pixels need setting.
        edges = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (edge[x][y]) edges.setRGB(x, y, 0xFFFFFF);
            }
        }
    }

    /** The source's grey values blurred by a Gaussian, along rows then columns; the border pixels repeat outwards */
    protected double[][] smooth() {
        // Three sigmas hold nearly all of the Gaussian's weight: ceil(4.2) = 5, an 11-value
        // kernel.
        int radius = (int) Math.ceil(3 * SIGMA);
        double[] kernel = new double[2 * radius + 1];
        double total = 0;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = Math.exp(-i * i / (2 * SIGMA * SIGMA));
            total += kernel[i + radius];
        }
        // Dividing by the total makes the weights sum to 1, so a flat area keeps its grey value
        // despite the cut-off tails.
        for (int i = 0; i < kernel.length; i++) kernel[i] /= total;

        double[][] grey = new double[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) grey[x][y] = source.getGreyValue(x, y);
        }
        // Two one-dimensional passes give the same result as the two-dimensional Gaussian, with 22
        // instead of 121 products per pixel.
        double[][] rows = new double[width][height];
        double[][] smoothed = new double[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                for (int i = -radius; i <= radius; i++) {
                    rows[x][y] += kernel[i + radius] * grey[Math.min(width - 1, Math.max(0, x + i))][y];
                }
            }
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                for (int i = -radius; i <= radius; i++) {
                    smoothed[x][y] += kernel[i + radius] * rows[x][Math.min(height - 1, Math.max(0, y + i))];
                }
            }
        }
        return smoothed;
    }
}
