/*
 * A top-level AWT frame that lists one row per layer compiler in a LayersTable. The user can tick
 * layers, set file root directories and select or clear all rows, then compile or cancel. The
 * constructor wires the renderers, the button-column editor and the buttons, restores the last
 * position and size from the session properties, and shows itself. Compile checks that every
 * ticked layer needing a directory has one, passes the ticked compilers to the model, saves
 * placement into the same properties and disposes the window. Cancel or closing stops compilation
 * through the model and disposes without saving.
 */
package com.velvorix.rdf_psf_lite_compiler_gui;

import com.velvorix.rdf_psf_lite.compiler.LayersCompiler;
import com.velvorix.rdf_psf_lite.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

public class LayerSelectionWindow extends Frame {

    private static final long serialVersionUID = 4071780379784801410L;

    private Model model;

    private LayersTable layersTable;
    /**
     * Session properties read on opening and written on compile. When null, placement is neither
     * restored nor saved.
     */
    private Properties m_userSessionState;

    public LayerSelectionWindow(Model model, Properties userSessionState, boolean bIsRdfMap) throws Exception {
        this.model = model;
        
        m_userSessionState = userSessionState;
        
        setLayout(new BorderLayout());
        
        setTitle("Select Layers to Compile");

        // The flag only selects which window icon is loaded.
        if (bIsRdfMap)
            setIconImage(ImageLoader.readImage("icons/viewer_logo.png"));
        else
            setIconImage(ImageLoader.readImage("icons/viewer_logo_ldm.png"));

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        this.layersTable = new LayersTable(model);
    
        // Renderers are chosen by column class. LayersTable maps columns 0 and 2 to String and
        // column 1 to Boolean, so this covers the status text, the directory text and the check
        // box.
        layersTable.setDefaultRenderer(String.class, new BackgroundStringColorRenderer(model));
        layersTable.setDefaultRenderer(Boolean.class, new BackgroundBooleanColorRenderer());
        layersTable.getColumnModel().getColumn(1).setMaxWidth(40);

        Icon ptrFileChooserIcon = UIManager.getIcon("FileView.directoryIcon");
        JButtonFileChooserCell ptrBtnEditorRenderer = new JButtonFileChooserCell(ptrFileChooserIcon, model);
        // Column 3 uses one object as both renderer and editor, so the button being edited gets
        // the file chooser listener.
        layersTable.getColumnModel().getColumn(3).setMaxWidth(40);
        layersTable.getColumnModel().getColumn(3).setCellRenderer(ptrBtnEditorRenderer);
        layersTable.getColumnModel().getColumn(3).setCellEditor(ptrBtnEditorRenderer);

        // With no horizontal scrollbar, columns are squeezed to the visible width rather than
        // scrolled.
        JScrollPane scrollPane = new JScrollPane(this.layersTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        p.add(scrollPane, BorderLayout.CENTER);
        add(p, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel();
        add(buttonsPanel, BorderLayout.SOUTH);
        JButton compileButton = new JButton("Compile Selected Layers");
        compileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                compileButtonPressed();
            }});
        buttonsPanel.add(compileButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }});
        buttonsPanel.add(cancelButton);
        JButton selectAllButton = new JButton("Select All");
        selectAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               // setAllLayers declares Exception; any failure is shown in a dialog instead of
               // escaping the event handler.
               try {
                  LayerSelectionWindow.this.layersTable.setAllLayers(true);
               } catch (Exception e1) {
                   JOptionPane.showMessageDialog(null, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
               }
            }});
        buttonsPanel.add(selectAllButton);
        // Adding the cancel button again moves it, so the row reads Compile, Select All, Cancel,
        // Un-Select All.
        buttonsPanel.add(cancelButton);
        JButton unselectAllButton = new JButton("Un-Select All");
        unselectAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                   LayerSelectionWindow.this.layersTable.setAllLayers(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    JOptionPane.showMessageDialog(null, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
             }});
        buttonsPanel.add(unselectAllButton);

        // Closing the frame from the title bar is handled exactly like Cancel; a plain AWT Frame
        // does not close itself without such a listener.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            };
        });
        layersTable.doLayout();
        // pack runs before restoring placement, so the packed size stays unless a saved size fits
        // on screen.
        pack();
        setWindowSizeAndPos();
        setVisible(true);
    }

    protected void compileButtonPressed() {

       // Validation pass: row i in the table and index i in model.compilers are the same layer,
       // because the table adds rows in list order and never sorts.
       for (int i = 0; i < model.compilers.size(); i++) {
           
           if (((Boolean)layersTable.getValueAt(i, 1))) {

               boolean bCompilerNeedsRootDir = false;
                LayersCompiler lc = model.compilers.get(i);
                if (lc != null && lc.needsFileRootDir())
                   bCompilerNeedsRootDir = true;

               if (bCompilerNeedsRootDir) {
                   String strContent = (String)layersTable.getValueAt(i, 2);
                   // Whitespace-only text counts as missing. For example "  " trims to empty, a
                   // dialog appears, and the method returns with the window still open and nothing
                   // started.
                   if (strContent == null || strContent.trim().length() == 0) {
                       JOptionPane.showMessageDialog(this, "Not all file roth pathes set for selected layers to compile. Please adapt.", "Auxiliary Files needed", JOptionPane.QUESTION_MESSAGE);
                       return;
                   }
               }
           }
       }

       try {
          // Only ticked compilers are passed, in table order. If this throws, the error is shown
          // and the window still saves its placement and closes.
          model.startCompilation2(layersTable.getSelectedLayersCompilers());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        saveWindowSizeAndPos();
        setVisible(false);
        dispose();
    }
    
    protected void cancel() {
        // Asks the model to stop any running compilation, then closes without saving position or
        // size.
        model.stopCompilation();
        setVisible(false);
        dispose();
    }
    
    /**
     * Restores placement from four properties. Left and top are used only if both exist (otherwise
     * 0,0); width and height only if both exist (otherwise -1). A value that is not a number
     * throws NumberFormatException out of the constructor.
     */
    private void setWindowSizeAndPos() {
        
        if (m_userSessionState != null) {
            
            String  strLastLeftPos = m_userSessionState.getProperty("lastCompileWindowpos.left");
            String  strLastTopPos = m_userSessionState.getProperty("lastCompileWindowpos.top");
            String  strLastWidth = m_userSessionState.getProperty("lastCompileWindowpos.width");
            String  strLastHeight = m_userSessionState.getProperty("lastCompileWindowpos.height");
            
            int     iLastLeftPos = 0;
            int     iLastTopPos = 0;
            int     iLastWidth = -1;
            int     iLastHeight = -1;
            
            if (strLastLeftPos != null && strLastTopPos != null) {
                iLastLeftPos = Integer.parseInt(strLastLeftPos);
                iLastTopPos = Integer.parseInt(strLastTopPos);
            }

            if (strLastWidth != null && strLastHeight != null) {
                iLastWidth = Integer.parseInt(strLastWidth);
                iLastHeight = Integer.parseInt(strLastHeight);
            }

            boolean bVisible = false;
            boolean bSizeFit = false;
            
            GraphicsDevice[] ptrScreenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            for (int i = 0; i < ptrScreenDevices.length; i++) {
                Rectangle ptrScreenBounds = ptrScreenDevices[i].getDefaultConfiguration().getBounds();
                // Location is applied from the first screen containing the saved top-left corner;
                // the flag stops later screens from moving it again.
                if (! bVisible && ptrScreenBounds.contains(iLastLeftPos, iLastTopPos)) {
                    this.setLocation(iLastLeftPos, iLastTopPos);
                    bVisible = true;
                }
                // Size fits if the bottom-right corner is on any screen. For example, top-left
                // 100,100 with size 800x600 on a 1920x1080 screen puts the corner at 900,700, so
                // both are restored; a corner at 2600,700 keeps the packed size.
                if (ptrScreenBounds.contains(iLastLeftPos + iLastWidth, iLastTopPos + iLastHeight))
                    bSizeFit = true;
                if (bVisible && bSizeFit)
                    break;
            }
                
            if (! bVisible)
                setLocation(0, 0);

            // The -1 check matters: with no saved size, the corner left-1, top-1 may still lie on
            // a screen and set bSizeFit.
            if (bSizeFit && iLastWidth > -1 && iLastHeight > -1)
                setSize(iLastWidth, iLastHeight);
        }
    }

    /**
     * Writes the current location and size as integer strings under the same four keys that
     * setWindowSizeAndPos reads.
     */
    private void saveWindowSizeAndPos() {
        if (m_userSessionState != null) {
            Point pointLastPos = getLocation();
            Dimension dimensionLastSize = getSize();
            String strLastPosLeft = Integer.toString(pointLastPos.x);
            String strLastPosTop = Integer.toString(pointLastPos.y);
            String strLastWidth = Integer.toString((int)dimensionLastSize.getWidth());
            String strLastHeight = Integer.toString((int)dimensionLastSize.getHeight());
            m_userSessionState.setProperty("lastCompileWindowpos.left", strLastPosLeft);
            m_userSessionState.setProperty("lastCompileWindowpos.top", strLastPosTop);
            m_userSessionState.setProperty("lastCompileWindowpos.width", strLastWidth);
            m_userSessionState.setProperty("lastCompileWindowpos.height", strLastHeight);
        }
        
    }

}
