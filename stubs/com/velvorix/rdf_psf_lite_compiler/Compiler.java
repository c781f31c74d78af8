// Stand-in for the map compiler (not in this repo; the real one compiles map data for hours):
// checks the file root directories, pauses about a second a layer and marks it compiled.
package com.velvorix.rdf_psf_lite_compiler;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.compiler.LayersCompiler;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Compiler {

	private final Map map;
	private volatile boolean stopping;

	public Compiler(Map map, String tempDir) {
		this.map = map;
	}

	/** The map's layer compilers that pass the filter; null takes all of them. */
	public List<LayersCompiler> selectLayerCompilers(Predicate<LayersCompiler> filter) {
		List<LayersCompiler> selected = new ArrayList<LayersCompiler>();
		for (LayersCompiler lc : map.getLayerCompilers())
			if (filter == null || filter.test(lc))
				selected.add(lc);
		return selected;
	}

	/** The stand-in does not use the flag. */
	public void compileLayers(List<LayersCompiler> compilers, boolean flag) throws Exception {
		for (LayersCompiler lc : compilers) {
			if (lc.needsFileRootDir())
				for (String dir : String.valueOf(lc.getFileRootDir()).split(";"))
					if (!new File(dir).isDirectory())
						throw new Exception("File root directory not found: " + dir);
			for (LayerTileLoader layer : lc.layersToCompile) {
				Thread.sleep(1000);
				if (stopping)
					throw new Exception("Compilation stopped by the user");
				layer.compiled = true;
			}
		}
	}

	public void stopCompilation() {
		stopping = true;
	}

	public boolean isStopping() {
		return stopping;
	}
}
