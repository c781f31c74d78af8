/*
 * Builds a Swing panel with one button that cycles a local copy of the compile state, and a text
 * field for the temp directory. Clicking while idle saves the directory to the session properties
 * and starts compilation through the controller. Clicking while active requests a stop. Clicking
 * while stopping polls the controller, because nothing else updates the button.
 */
package com.velvorix.rdf_psf_lite_compiler_gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Panel extends JPanel {
	private static final String SESSION_PROPERTY_NAME_TEMP_DIR = "COMPILER_TEMP_DIR";

	private static final long serialVersionUID = 1L;

	private Controller controller;
	private Model model;
	private JButton startButton;
	JTextField tempDirTextField;
	/**
	 * Kept by the panel rather than read from the model, so it changes only when the button is
	 * clicked.
	 */
	private int compileState = Model.COMPILE_STATUS_IDLE;

	public Panel(Controller controller, Model model) {
		this.controller = controller;
		this.model = model;

		final JPanel upperPanel = new JPanel(new GridLayout(0, 1));
		startButton = new JButton();
		setStartButtonState();
		startButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Checked before any state handling, so a click without a loaded map changes
				// nothing.
				if (controller.model.getMap() == null) {
					controller.showMessageBox("No map loaded or map still loading.");
					return;
				}
				if (compileState == Model.COMPILE_STATUS_IDLE) {
					try {
						String tempDir = tempDirTextField.getText();
						// Saved before starting, so the choice stays in the session even if
						// starting throws.
						model.userSessionState.setProperty(SESSION_PROPERTY_NAME_TEMP_DIR, tempDir);
						controller.startCompilation(tempDir);
					} catch (Exception ex) {
						controller.showMessageBox("Error starting compilation", ex);
						// Returning here leaves compileState at idle, so the next click tries
						// again.
						return;
					}
					compileState = Model.COMPILE_STATUS_ACTIVE;
					setStartButtonState();
				} else if (compileState == Model.COMPILE_STATUS_ACTIVE) {
					// The state moves to stopping even if the stop call throws.
					try {controller.stopCompilation();} catch (Exception ex) {controller.showMessageBox("Error stopping compilation", ex);}
					compileState = Model.COMPILE_STATUS_STOPPING;
					setStartButtonState();
				} else if (compileState == Model.COMPILE_STATUS_STOPPING) {
					// Only this branch can return to idle: the controller's answer replaces the
					// local state, and on an exception the state stays at stopping.
					try {compileState = controller.checkCompilationState();} catch (Exception ex) {controller.showMessageBox("Error checking compilation state", ex);}
					setStartButtonState();
				}
			}
		});
		upperPanel.add(startButton);
		// Temp directory selection control
		JPanel p = new JPanel();
		p.add(new JLabel("Temp Directory"));
		String tempDir = model.userSessionState.getProperty(SESSION_PROPERTY_NAME_TEMP_DIR);
		// With no saved value, the TEMP environment variable is preferred over java.io.tmpdir and
		// /RDFViewer is appended; for example, TEMP=C:\Temp gives C:\Temp/RDFViewer.
		if ( tempDir == null)
			tempDir = (System.getenv("TEMP") != null ? System.getenv("TEMP") : System.getProperty("java.io.tmpdir")) + "/RDFViewer";
		tempDirTextField = new JTextField(tempDir);
		tempDirTextField.setToolTipText("<html>Only used for PostgreSQL and MySQL.<br/>Temporary directory to store intermediate files.<br/>This directory can grow very large (100 GB for Europe)</html>");
		p.add(tempDirTextField);
		upperPanel.add(p);
		// Add upper panel
		add(upperPanel);		
	}

	/**
	 * Any value other than idle or active shows the stopping label, which asks the user to click
	 * to poll again.
	 */
	private void setStartButtonState() {
		startButton.setText(compileState == Model.COMPILE_STATUS_IDLE ? "Start compilation" :
							compileState == Model.COMPILE_STATUS_ACTIVE ? "Stop compilation" :
							"Stopping compilation... Click to refresh status");
	}

}
