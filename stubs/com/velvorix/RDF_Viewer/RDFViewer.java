// Stand-in for the map viewer host's start: loads a map made from the arguments and the session
// properties, starts the plug-in as the viewer does and saves the properties on closing.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.compiler.LayersCompiler;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.velvorix.rdf_psf_lite_compiler_gui.Controller;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;

public class RDFViewer {

	/**
	 * Each argument is one layer compiler, its layer names joined by ',', with a leading '+' where
	 * it needs a file root directory. With no argument no map is loaded.
	 */
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Map map = null;
		if (args.length > 0) {
			List<LayersCompiler> compilers = new ArrayList<LayersCompiler>();
			for (String arg : args) {
				boolean bNeedsFileRootDir = arg.startsWith("+");
				List<LayerTileLoader> layers = new ArrayList<LayerTileLoader>();
				for (String descr : arg.substring(bNeedsFileRootDir ? 1 : 0).split(","))
					layers.add(new LayerTileLoader(descr));
				compilers.add(new LayersCompiler(bNeedsFileRootDir, layers));
			}
			map = new Map(true, compilers);
		}
		final File sessionFile = new File(System.getProperty("user.home"), ".rdf_viewer_session.properties");
		final Properties userSessionState = new Properties();
		if (sessionFile.exists())
			try (InputStream in = new FileInputStream(sessionFile)) {
				userSessionState.load(in);
			}
		final Controller controller = new Controller();
		controller.init1("Compiler", null, userSessionState);
		RDFViewerComponent component = new RDFViewerComponent(map);
		controller.init2(component);
		component.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				controller.shutdown();
				try (OutputStream out = new FileOutputStream(sessionFile)) {
					userSessionState.store(out, "RDF viewer session");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				System.exit(0);
			}
		});
		component.setVisible(true);
	}
}
