// Stand-in for the map viewer host's plug-in interface (the host is not in this repo).
package com.velvorix.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

public interface Plugin {

	void init1(String name, Element panelConfig, Properties userSessionState) throws Exception;

	void init2(RDFViewerComponent mainComponent) throws Exception;

	void shutdown();
}
