/*
 * JTable over a four-column DefaultTableModel with one row per entry of model.compilers, in list
 * order: a status text of the compiler's layers, a compile check box, the file root directory text
 * and a button cell. Every method maps row index to list index, and no code here sorts or removes
 * rows. tableChanged pushes column 2 edits into the compiler. Ticking column 1 warns when a needed
 * directory is missing. Columns 2 and 3 are editable only where needsFileRootDir allows.
 */
package com.velvorix.rdf_psf_lite_compiler_gui;

import com.velvorix.rdf_psf_lite.compiler.LayersCompiler;
import com.velvorix.rdf_psf_lite.layer_tile_loader.LayerTileLoader;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class LayersTable extends JTable {

    private static final long serialVersionUID = 1L;

    protected DefaultTableModel tableModel;
    private Model model;
    
    public LayersTable(Model model) throws Exception {
        this.model = model;
        tableModel = new DefaultTableModel();
        tableModel.addColumn("Layers"); 
        tableModel.addColumn("Compile");
        tableModel.addColumn("File Root Directory");
        tableModel.addColumn("Path");
        // setModel makes the table a listener of its own model, so that column 2 edits reach the
        // compiler in tableChanged.
        setAutoCreateRowSorter(false);
        setModel(tableModel);
        for (LayersCompiler lc : model.compilers) {
            String fileRootDir = lc.getFileRootDir();
            // A null directory is shown as empty text, so later isEmpty checks work.
            if(fileRootDir == null) 
                fileRootDir = "";
            String layersStatus = "";
            boolean suggestCompile = false;
            for(LayerTileLoader layer : lc.layersToCompile) {
                // For example, a compiled non-empty layer "roads" and an uncompiled layer "pois"
                // give "roads(compiled) pois(uncompiled)".
                layersStatus += (layersStatus.isEmpty() ? "" : " ") + layer.descr + "(" +
                        (layer.compiled ? (layer.empty ? "empty" : "compiled") : "uncompiled") + 
                        ")"; 
                // The row is pre-ticked if any layer is uncompiled and the compiler either needs
                // no directory or already has one.
                suggestCompile |= layer.compiled == false && (!lc.needsFileRootDir() || !fileRootDir.isEmpty());
            }
            Object[] objs = {
                layersStatus, // layers name
                new Boolean(suggestCompile), // checkbox
                fileRootDir,// file root dir
                new JButton()};
            tableModel.addRow(objs);
        }
    }
    
    public Class<?> getColumnClass(int column) {
        // Column 3 reports JButton; every other column reports the class of its row 0 value
        // (String, Boolean, String). This relies on at least one row existing.
        return column == 3 ? JButton.class : getValueAt(0, column).getClass();
    }

    public void tableChanged(TableModelEvent e) {
        
        // The super call runs first, so the view is updated before the compiler sees the change.
        super.tableChanged(e);
        
        try {
            
            int col = e.getColumn();
            int row = e.getFirstRow();
            
            // Events for whole columns or the header carry -1 and are skipped; only single-cell
            // updates are processed.
            if(col<0 || row<0)
                return;
    
            Object value = tableModel.getValueAt(row, col);
            if(col == 2) { // Layer File root dir
                LayersCompiler lc = model.compilers.get(row);
                if(!lc.needsFileRootDir()) {
                    JOptionPane.showMessageDialog(null, "These layers have no external files", "Error", JOptionPane.ERROR_MESSAGE);
              } else {
                  // The compiler receives the full ";"-joined text, which may hold several paths.
                  // Any exception it throws is shown in a dialog.
                  lc.setFileRootDir((String)value);
              }
            }
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(null, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public boolean isCellEditable(int iRow, int iCol) {
        // Columns 0 and 1 are always editable. Columns 2 and 3 are locked for rows whose compiler
        // exists and needs no directory.
        boolean bRet = true;

        if (iCol == 2 || iCol == 3) {
            LayersCompiler lc = model.compilers.get(iRow);
            if (lc != null && ! lc.needsFileRootDir())
                bRet = false;
        }
        return bRet;
    }

    public List<LayersCompiler> getSelectedLayersCompilers() {
     
      List<LayersCompiler> selectedLayersCompilers = new ArrayList<LayersCompiler>();
      for(int i=0; i < model.compilers.size(); i++) {
         // Reads the model directly; the view and model indexes match because no sorter is
         // installed.
         if(((Boolean)tableModel.getValueAt(i,  1)))
            selectedLayersCompilers.add(model.compilers.get(i));
      }
      return selectedLayersCompilers;
    }

    public void setAllLayers(boolean on) throws Exception {

        for (int i = 0; i < model.compilers.size(); i++) {
            LayersCompiler lc = model.compilers.get(i);
            String globalFilePath = lc.getFileRootDir();
            if(globalFilePath == null) globalFilePath = "";
            // set every layer compiler to compile as long as it has a path to the common files 
            // if it needs it.
            tableModel.setValueAt(new Boolean(on && (!lc.needsFileRootDir() || !globalFilePath.isEmpty())), i, 1);
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {

        // Only column 1 is checked. The warning does not block the value, so a ticked row without
        // a directory is caught later when compile is pressed.
        if(column == 1) {
            LayersCompiler lc = model.compilers.get(row);
            try {
                if( (Boolean)aValue && lc.needsFileRootDir() && (lc.getFileRootDir() == null 
                        || lc.getFileRootDir().equals("")) )
                {
                    String strLayers = "";
                    int i = 0;
                    for (LayerTileLoader ptrLayer : lc.layersToCompile) {
                        if (strLayers.length() > 0)
                            strLayers += ", ";
                        strLayers += ptrLayer.descr;
                        i++;
                    }
                    // For example, layers "a" and "b" give: Please also define a filepath for
                    // layers "a, b." The count i only chooses singular or plural.
                    String message = "Please also define a filepath for layer" + (i == 1 ? "" : "s") + " \"" + strLayers + ".\"";
                    JOptionPane.showMessageDialog(this, message, "Auxiliary Files needed", JOptionPane.QUESTION_MESSAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();      
            }
        } 
        // Stores the value for every column, including after a warning or a caught exception.
        super.setValueAt(aValue, row, column);
    }

}
