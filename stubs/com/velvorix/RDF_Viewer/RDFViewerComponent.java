// Stand-in for the map viewer's main component (the host is not in this repo): a plain window
// that shows the registered plug-in panel and the host's message boxes.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RDFViewerComponent extends JFrame {

	private static final long serialVersionUID = 1L;

	private final Map map;

	public RDFViewerComponent(Map map) {
		this.map = map;
	}

	public Map getMap() {
		return map;
	}

	public void pluginWindowRegister(JPanel panel, String menuName) {
		setTitle(menuName + ": " + panel.getName());
		getContentPane().add(panel);
		pack();
	}

	public void showInfoMessageBox(String txt) {
		JOptionPane.showMessageDialog(this, txt, "Info", JOptionPane.INFORMATION_MESSAGE);
	}

	public void showErrorMessageBox(String txt, Throwable e) {
		JOptionPane.showMessageDialog(this, txt + (e == null ? "" : ": " + e.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
