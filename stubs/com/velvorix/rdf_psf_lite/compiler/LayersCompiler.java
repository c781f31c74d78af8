// Stand-in for the map library's compiler of a group of layers (the library is not in this repo).
package com.velvorix.rdf_psf_lite.compiler;

import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;

import java.util.List;

public class LayersCompiler {

	public List<LayerTileLoader> layersToCompile;
	private final boolean needsFileRootDir;
	/** A ';'-separated list of directories. */
	private String fileRootDir;

	public LayersCompiler(boolean needsFileRootDir, List<LayerTileLoader> layersToCompile) {
		this.needsFileRootDir = needsFileRootDir;
		this.layersToCompile = layersToCompile;
	}

	public boolean needsFileRootDir() {
		return needsFileRootDir;
	}

	public String getFileRootDir() {
		return fileRootDir;
	}

	public void setFileRootDir(String fileRootDir) {
		this.fileRootDir = fileRootDir;
	}
}
