/*
 * Holds the loaded map and the session properties, and runs a compile in two steps:
 * startCompilation builds a Compiler for a temp directory and opens a layer selection window, then
 * startCompilation2 wraps the chosen layer compilers in a CompileThread. The status constants
 * encode the idle, active and stopping states that checkCompilationState reports.
 */
package com.velvorix.rdf_psf_lite_compiler_gui;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.compiler.LayersCompiler;
import com.velvorix.rdf_psf_lite_compiler.Compiler;

import java.util.List;
import java.util.Properties;

public class Model {
	static final int COMPILE_STATUS_IDLE = 0;
	static final int COMPILE_STATUS_ACTIVE = 1;
	static final int COMPILE_STATUS_STOPPING = 2;
	Controller controller;
	private Map map;
	private CompileThread compileThread;
	private Compiler m_ptrCompiler;
	List<LayersCompiler> compilers;
	Properties userSessionState;

	public Model(Controller controller, Properties userSessionState, Map map) throws Exception {
		this.controller = controller;
		this.map = map;
		this.userSessionState = userSessionState;
	}

	public Map getMap() {
		return map;
	}

	public void startCompilation(String tempDir) throws Exception {
		// Any thread from an earlier run is asked to stop first; its reference stays in
		// compileThread until checkCompilationState drops it or startCompilation2 replaces it.
		stopCompilation();
		m_ptrCompiler = new Compiler(map, tempDir);
		// m_ptrCompiler must stay set after this call, because startCompilation2 reuses it for the
		// thread.
		compilers = m_ptrCompiler.selectLayerCompilers(null);
		new LayerSelectionWindow(this, userSessionState, getMap().getDbIsRdf());
	}
	
	void startCompilation2(List<LayersCompiler> selectedCompilers) throws Exception {
		// Depends on startCompilation having run first; called alone it passes a null compiler.
		compileThread = new CompileThread(controller, m_ptrCompiler, selectedCompilers);
	}
	
	/** Must call this to transition state from COMPILE_STATUS_STOPPING to COMPILE_STATUS_IDLE */
	public int checkCompilationState() {
		// Dropping a terminated thread here is what lets later calls report idle.
		if (compileThread != null && compileThread.getState() == Thread.State.TERMINATED)
			compileThread = null;
		if (compileThread == null)
			return COMPILE_STATUS_IDLE;
		// A live thread is active while its own check returns true, and stopping while it returns
		// false but the thread has not yet terminated.
		if (compileThread.checkCompilationState())
			return COMPILE_STATUS_ACTIVE;
		else
			return COMPILE_STATUS_STOPPING;
	}

	void stopCompilation() {
		if (compileThread != null) {
			compileThread.stopCompilation();
		}
	}
}
