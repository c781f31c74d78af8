/*
 * Tests the compiler plug-in's controller end to end through its Swing UI. Each test builds a map
 * of four layer compilers, starts the plug-in with init1 and then init2 on the event thread, and
 * presses buttons found by their text. Dialogs the plug-in shows itself are handled by a
 * class-wide timer, which shares state with the tests through static fields that setUp resets
 * before every test. Messages the host is asked to show go to a recording subclass of the host.
 * tearDown stops any compilation, waits for the idle state and disposes every frame, so no window
 * or compile thread outlives a test.
 */
package com.velvorix.rdf_psf_lite_compiler_gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.compiler.LayersCompiler;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the plug-in as the host does and drives it through its buttons. A timer closes the
 * dialogs that the plug-in opens itself, recording their messages, and answers each directory
 * chooser with the next directory queued by the test. It waits one tick after a dialog shows: a
 * modal dialog shown off the event thread and closed at once can keep its caller blocked.
 */
public class ControllerTest {

	/** The host, recording what it is asked to show. */
	static class RecordingHost extends RDFViewerComponent {
		private static final long serialVersionUID = 1L;
		/**
		 * Both message-box overrides add here, so a test sees info and error texts in a single
		 * list, in call order.
		 */
		final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Set by pluginWindowRegister; the tests search this panel for the start button.
		 */
		JPanel panel;
		String menuName;

		RecordingHost(Map map) {
			super(map);
		}

		@Override
		public void pluginWindowRegister(JPanel panel, String menuName) {
			this.panel = panel;
			this.menuName = menuName;
		}

		@Override
		public void showInfoMessageBox(String txt) {
			messages.add(txt);
		}

		@Override
		public void showErrorMessageBox(String txt, Throwable e) {
			messages.add(txt);
		}
	}

	/**
	 * Texts of option panes the timer closed, as opposed to host.messages, which holds what went
	 * through the host.
	 */
	static final List<String> dialogMessages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Consumed first in, first out, one per chooser; an empty queue makes the chooser cancel.
	 */
	static final ConcurrentLinkedQueue<File> chooserAnswers = new ConcurrentLinkedQueue<File>();
	/**
	 * Counts every chooser dialog handled, whether it was answered or cancelled.
	 */
	static int choosersOpened;
	/**
	 * Only used inside the timer callback and never cleared, so each dialog window is handled once
	 * for the whole class.
	 */
	static final Set<Window> seenDialogs = new HashSet<Window>();
	static Timer dialogCloser;

	Properties properties;
	RecordingHost host;
	Controller controller;
	LayersCompiler roads, landmarks, signs, poi;
	File tempDir;

	@BeforeClass
	public static void startDialogCloser() {
		// A Swing timer, so the callback runs on the event thread. The set's add returns true on
		// the first tick that sees a dialog, which skips it; the dialog is handled on the next
		// tick, 100 to 200 ms after it showed.
		dialogCloser = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing() || seenDialogs.add(w))
					continue;
				JFileChooser fc = find(w, JFileChooser.class);
				JOptionPane pane = find(w, JOptionPane.class);
				if (fc != null) {
					choosersOpened++;
					// poll gives null on an empty queue, which leads to cancelSelection.
					File dir = chooserAnswers.poll();
					if (dir == null) {
						fc.cancelSelection();
					} else {
						fc.setSelectedFile(dir);
						fc.approveSelection();
					}
				} else {
					if (pane != null)
						dialogMessages.add(String.valueOf(pane.getMessage()));
					// Disposing the modal dialog lets the plug-in's show call return.
					w.dispose();
				}
			}
		});
		dialogCloser.start();
	}

	@AfterClass
	public static void stopDialogCloser() {
		dialogCloser.stop();
	}

	@Before
	public void setUp() throws Exception {
		dialogMessages.clear();
		chooserAnswers.clear();
		choosersOpened = 0;
		// The system temp directory, used as a directory that surely exists.
		tempDir = new File(System.getProperty("java.io.tmpdir"));
		// Fixture: roads needs no root directory, landmarks needs one and has none, signs needs
		// one and has it, poi is all compiled with an empty layer. The tests expect the default
		// checks to be true, false, true, false for these rows.
		roads = new LayersCompiler(false, layers("Roads", "Railways"));
		landmarks = new LayersCompiler(true, layers("Landmarks"));
		signs = new LayersCompiler(true, layers("Signs"));
		signs.setFileRootDir(tempDir.getPath());
		poi = new LayersCompiler(false, layers("POI", "Parks"));
		poi.layersToCompile.get(0).compiled = true;
		poi.layersToCompile.get(1).compiled = true;
		poi.layersToCompile.get(1).empty = true;
		properties = new Properties();
		// setUp stores this value in the session properties, and
		// loadRegistersPanelWithSessionTempDir checks that the panel shows it.
		properties.setProperty("COMPILER_TEMP_DIR", "/tmp/compiler-test");
		startPlugin(new Map(true, Arrays.asList(roads, landmarks, signs, poi)));
	}

	@After
	public void tearDown() throws Exception {
		// Waiting for idle keeps a compile thread from running into the next test.
		controller.stopCompilation();
		waitForCompileThread();
		onEdt(() -> {
			for (Frame f : Frame.getFrames())
				f.dispose();
			return null;
		});
	}

	private void startPlugin(Map map) throws Exception {
		host = new RecordingHost(map);
		controller = new Controller();
		// init1 gets a null panel config and runs on the calling thread; init2 registers the panel
		// with the host, so it runs on the event thread.
		controller.init1("Compiler", null, properties);
		onEdt(() -> {
			controller.init2(host);
			return null;
		});
	}

	private static List<LayerTileLoader> layers(String... names) {
		List<LayerTileLoader> layers = new ArrayList<LayerTileLoader>();
		for (String name : names)
			layers.add(new LayerTileLoader(name));
		return layers;
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		// invokeAndWait must not be called from the event thread itself; task.get returns the
		// result or rethrows the call's exception wrapped.
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	private static <T> T find(Container container, Class<T> type) {
		return find(container, type, c -> true);
	}

	private static <T> T find(Container container, Class<T> type, Predicate<T> match) {
		// Depth first: a component is tested before its children, and the first match in component
		// order wins; null when nothing matches.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && match.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, match);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static AbstractButton button(Container container, String text) {
		// Exact text match; null if no such button exists.
		return find(container, AbstractButton.class, b -> text.equals(b.getText()));
	}

	private static void click(AbstractButton b) throws Exception {
		onEdt(() -> {
			// Running on the event thread means the action listener has finished when click
			// returns. A modal dialog the listener opens blocks until the timer closes it.
			b.doClick(0);
			return null;
		});
	}

	private JButton startButton() {
		// Relies on the start/stop button being the first JButton in the panel's depth-first
		// order.
		return find(host.panel, JButton.class);
	}

	private LayerSelectionWindow openSelectionWindow() throws Exception {
		click(startButton());
		// The window is already showing once the click returns; null means none opened, for
		// example with no map loaded.
		for (Frame f : Frame.getFrames())
			if (f instanceof LayerSelectionWindow && f.isShowing())
				return (LayerSelectionWindow) f;
		return null;
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms and fails with "timed out" after 30 seconds.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
	}

	private void waitForCompileThread() throws Exception {
		waitUntil(() -> controller.checkCompilationState() == Model.COMPILE_STATUS_IDLE);
	}

	private static boolean allCompiled(LayersCompiler lc) {
		for (LayerTileLoader layer : lc.layersToCompile)
			if (!layer.compiled)
				return false;
		return true;
	}

	private static boolean noneCompiled(LayersCompiler lc) {
		for (LayerTileLoader layer : lc.layersToCompile)
			if (layer.compiled)
				return false;
		return true;
	}

	@Test
	public void loadRegistersPanelWithSessionTempDir() {
		assertEquals("Tools", host.menuName);
		assertEquals("Compiler", host.panel.getName());
		assertEquals("/tmp/compiler-test", ((Panel) host.panel).tempDirTextField.getText());
	}

	@Test
	public void startListsLayerCompilersOrTellsThatNoMapIsLoaded() throws Exception {
		onEdt(() -> {
			((Panel) host.panel).tempDirTextField.setText("/tmp/other");
			return null;
		});
		LayerSelectionWindow window = openSelectionWindow();
		assertEquals("/tmp/other", properties.getProperty("COMPILER_TEMP_DIR"));
		assertEquals("Select Layers to Compile", window.getTitle());
		LayersTable table = find(window, LayersTable.class);
		// One row per compiler in map order; column 0 lists each layer with its state, and column
		// 2 of row 2 shows the root directory of signs.
		assertEquals(4, table.getRowCount());
		assertEquals("Roads(uncompiled) Railways(uncompiled)", table.getValueAt(0, 0));
		assertEquals("Landmarks(uncompiled)", table.getValueAt(1, 0));
		assertEquals("POI(compiled) Parks(empty)", table.getValueAt(3, 0));
		assertEquals(tempDir.getPath(), table.getValueAt(2, 2));
		assertEquals(Arrays.asList(true, false, true, false), Arrays.asList(
				table.getValueAt(0, 1), table.getValueAt(1, 1), table.getValueAt(2, 1), table.getValueAt(3, 1)));

		tearDown();
		// Restarts the plug-in with no map to check the message and the unchanged button text.
		startPlugin(null);
		click(startButton());
		assertEquals(Arrays.asList("No map loaded or map still loading."), host.messages);
		assertEquals("Start compilation", startButton().getText());
	}

	@Test
	public void selectAllChecksOnlyCompilersThatCanRunAndUnselectAllClearsAll() throws Exception {
		LayerSelectionWindow window = openSelectionWindow();
		LayersTable table = find(window, LayersTable.class);
		click(button(window, "Select All"));
		// landmarks is left out because it needs a root directory and has none.
		assertEquals(Arrays.asList(roads, signs, poi), table.getSelectedLayersCompilers());
		click(button(window, "Un-Select All"));
		assertEquals(Collections.emptyList(), table.getSelectedLayersCompilers());
	}

	@Test
	public void fileRootDirectoryIsTypedOrChosenOnlyWhereNeeded() throws Exception {
		LayerSelectionWindow window = openSelectionWindow();
		LayersTable table = find(window, LayersTable.class);
		// roads needs no root directory, so neither its directory text nor its chooser column can
		// be edited.
		assertFalse(table.isCellEditable(0, 2));
		assertFalse(table.isCellEditable(0, 3));
		assertTrue(table.isCellEditable(1, 2));
		onEdt(() -> {
			table.setValueAt("/typed", 1, 2);
			return null;
		});
		assertEquals("/typed", landmarks.getFileRootDir());

		File first = new File(tempDir, "first");
		File second = new File(tempDir, "second");
		chooserAnswers.add(first);
		chooserAnswers.add(second);
		for (int i = 0; i < 2; i++) {
			// Column 3's editor is a button that opens a chooser. Each chosen directory is
			// appended with ';', so the text becomes "/typed", then "/typed;…/first", then
			// "/typed;…/first;…/second".
			onEdt(() -> table.editCellAt(1, 3));
			click((JButton) table.getEditorComponent());
		}
		assertEquals(2, choosersOpened);
		String expected = "/typed;" + first.getAbsolutePath() + ";" + second.getAbsolutePath();
		assertEquals(expected, table.getValueAt(1, 2));
		assertEquals(expected, landmarks.getFileRootDir());
	}

	@Test
	public void compileSelectedLayersCompilesCheckedRowsOnly() throws Exception {
		LayerSelectionWindow window = openSelectionWindow();
		LayersTable table = find(window, LayersTable.class);
		Rectangle bounds = new Rectangle(30, 40, 500, 300);
		onEdt(() -> {
			// Checks landmarks, which has no root directory, so the compile is refused with a
			// dialog and the window stays open.
			table.tableModel.setValueAt(true, 1, 1);
			window.setBounds(bounds);
			return null;
		});
		// Without a window manager the X server may report the new bounds late.
		waitUntil(() -> onEdt(() -> window.getBounds().equals(bounds)));
		click(button(window, "Compile Selected Layers"));
		assertEquals(1, dialogMessages.size());
		assertTrue(dialogMessages.get(0).startsWith("Not all file roth pathes set"));
		assertTrue(window.isShowing());
		assertEquals(Model.COMPILE_STATUS_IDLE, controller.checkCompilationState());

		onEdt(() -> {
			table.tableModel.setValueAt(false, 1, 1);
			return null;
		});
		click(button(window, "Compile Selected Layers"));
		// A compile that gets accepted disposes the selection window.
		assertFalse(window.isDisplayable());
		waitForCompileThread();
		assertTrue(allCompiled(roads) && allCompiled(signs));
		assertTrue(noneCompiled(landmarks));
		assertEquals(Arrays.asList("Compilation successfully finished.\nPlease restart the viewer now."), host.messages);
		// Compiling stores the window bounds as four properties, which the next opening restores.
		assertEquals(Arrays.asList("30", "40", "500", "300"), Arrays.asList(properties.getProperty("lastCompileWindowpos.left"),
				properties.getProperty("lastCompileWindowpos.top"), properties.getProperty("lastCompileWindowpos.width"),
				properties.getProperty("lastCompileWindowpos.height")));

		// The next run of the viewer: bounds restored, a missing directory and an empty selection.
		signs.layersToCompile.get(0).compiled = false;
		// Without a window manager the X server now and then reports the packed bounds after the
		// restored ones, so the restore must show in one of three openings.
		LayerSelectionWindow next = null;
		for (int i = 0; i < 3 && (next == null || !next.getBounds().equals(bounds)); i++) {
			if (next != null)
				next.dispose();
			startPlugin(new Map(true, Arrays.asList(roads, signs)));
			next = openSelectionWindow();
		}
		assertEquals(bounds, next.getBounds());
		LayersTable table2 = find(next, LayersTable.class);
		onEdt(() -> {
			table2.setValueAt("/no/such/dir", 1, 2);
			return null;
		});
		click(button(next, "Compile Selected Layers"));
		waitForCompileThread();
		assertEquals(2, dialogMessages.size());
		// Index 1, since the earlier refusal already recorded index 0.
		assertTrue(dialogMessages.get(1), dialogMessages.get(1).startsWith("Compilation failed: ") && dialogMessages.get(1).contains("/no/such/dir"));
		assertTrue(noneCompiled(signs));

		// A fresh host, so host.messages holds only what this run reports.
		startPlugin(new Map(true, Arrays.asList(roads, signs)));
		LayerSelectionWindow last = openSelectionWindow();
		click(button(last, "Un-Select All"));
		click(button(last, "Compile Selected Layers"));
		waitForCompileThread();
		assertEquals(Arrays.asList("Warning: No layer choosen to compile."), host.messages);
	}

	@Test
	public void cancelDisposesWindowWithoutCompiling() throws Exception {
		LayerSelectionWindow window = openSelectionWindow();
		click(button(window, "Cancel"));
		assertFalse(window.isDisplayable());
		assertEquals(Model.COMPILE_STATUS_IDLE, controller.checkCompilationState());
		assertTrue(noneCompiled(roads));
	}

	@Test
	public void stopEndsCompilationAndARefreshClickBringsBackStart() throws Exception {
		LayerSelectionWindow window = openSelectionWindow();
		click(button(window, "Compile Selected Layers"));
		assertEquals("Stop compilation", startButton().getText());
		click(startButton());
		assertEquals("Stopping compilation... Click to refresh status", startButton().getText());
		waitForCompileThread();
		// Stopping leaves at least one layer uncompiled and shows no host message.
		assertFalse(allCompiled(roads) && allCompiled(signs));
		assertTrue(host.messages.isEmpty());
		// Once the compilation has ended, a further click brings back the start label.
		click(startButton());
		assertEquals("Start compilation", startButton().getText());
	}
}
