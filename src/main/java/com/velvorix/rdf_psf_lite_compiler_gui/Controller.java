/*
 * Plugin entry point for the viewer. init1 only stores the name and session properties; init2 must
 * follow, because it uses them to build the Model and Panel and to register the panel under
 * "Tools". The remaining methods forward compilation control to the Model and message boxes to the
 * viewer component.
 */
package com.velvorix.rdf_psf_lite_compiler_gui;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import org.w3c.dom.Element;

public class Controller implements Plugin {

	RDFViewerComponent	mainComponent;
	Model				model;
	private Panel		panel;
	private String		name;
	private Properties	userSessionState;
	
	public void init1 (String name, Element panelConfig, Properties userSessionState) throws Exception {
		this.name = name;
		this.userSessionState = userSessionState;
	}
	
	public void init2(RDFViewerComponent mainComponent) throws Exception {
		this.mainComponent = mainComponent;
		// Uses the properties kept by init1; they are null if init1 was not called first.
		model = new Model(this, userSessionState, mainComponent.getMap());
		panel = new Panel(this, model);
		panel.setName(name);
		mainComponent.pluginWindowRegister(panel, "Tools");
	}

	@Override
	public void shutdown() {}
	
	public void showMessageBox(String txt, Throwable e) {
	    mainComponent.showErrorMessageBox(txt, e);
	}

	public void showMessageBox(String txt) {
	    mainComponent.showInfoMessageBox(txt);
	}

	public void startCompilation(String tempDir) throws Exception {
		model.startCompilation(tempDir);
	}
	public int checkCompilationState() {
		return model.checkCompilationState();
	}

	public void stopCompilation() {
		model.stopCompilation();
	}
	
}
