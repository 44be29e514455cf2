// Stand-in for the Bukkit API's MapCanvas: a 128x128 picture on a white background.
package org.bukkit.map;

import java.awt.*;
import java.awt.image.BufferedImage;

public class MapCanvas {
    private final MapView view;
    private final BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);

    public MapCanvas(MapView view) {
        this.view = view;
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 128, 128);
        g.dispose();
    }

    public MapView getMapView() { return view; }

    public void drawImage(int x, int y, Image picture) {
        Graphics2D g = image.createGraphics();
        g.drawImage(picture, x, y, null);
        g.dispose();
    }

    /** For the host, which saves the picture as a PNG. */
    public BufferedImage getImage() { return image; }
}
