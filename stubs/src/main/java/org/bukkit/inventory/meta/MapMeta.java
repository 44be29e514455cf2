// Stand-in for the Bukkit API's MapMeta: the meta of a map item, pointing at its MapView.
package org.bukkit.inventory.meta;

import org.bukkit.map.MapView;

public class MapMeta extends ItemMeta {
    private MapView view;

    public void setMapView(MapView view) { this.view = view; }
    public MapView getMapView() { return view; }
}
