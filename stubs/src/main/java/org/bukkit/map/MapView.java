// Stand-in for the Bukkit API's MapView: a numbered map with the renderers that draw it.
package org.bukkit.map;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView {
    private final int id;
    private final List<MapRenderer> renderers = new CopyOnWriteArrayList<>();

    public MapView(int id) { this.id = id; }

    public int getId() { return id; }
    public List<MapRenderer> getRenderers() { return renderers; }
    public void addRenderer(MapRenderer renderer) { renderers.add(renderer); }
    public boolean removeRenderer(MapRenderer renderer) { return renderers.remove(renderer); }
}
