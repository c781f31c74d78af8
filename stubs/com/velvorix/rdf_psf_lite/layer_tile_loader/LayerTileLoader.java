// Stand-in for the map library's layer (the library is not in this repo).
package com.velvorix.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoader {

	public String descr;
	public boolean compiled;
	public boolean empty;

	public LayerTileLoader(String descr) {
		this.descr = descr;
	}
}
