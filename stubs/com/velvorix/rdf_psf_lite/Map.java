// Stand-in for the map library's loaded map (the library is not in this repo).
package com.velvorix.rdf_psf_lite;

import com.velvorix.rdf_psf_lite.compiler.LayersCompiler;

import java.util.List;

public class Map {

	private final boolean dbIsRdf;
	private final List<LayersCompiler> layerCompilers;

	public Map(boolean dbIsRdf, List<LayersCompiler> layerCompilers) {
		this.dbIsRdf = dbIsRdf;
		this.layerCompilers = layerCompilers;
	}

	public boolean getDbIsRdf() {
		return dbIsRdf;
	}

	public List<LayersCompiler> getLayerCompilers() {
		return layerCompilers;
	}
}
