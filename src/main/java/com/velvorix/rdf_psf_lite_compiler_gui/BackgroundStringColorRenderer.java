/*
 * Renders String cells of the layer table and looks up the row's LayersCompiler to style column 2,
 * the file root directory. If that compiler needs no directory and the row is not selected, the
 * cell is grey and opaque, with a tooltip saying no path is needed. Otherwise it is drawn
 * normally, with a tooltip asking for a path. Other columns get no tooltip.
 */
package com.velvorix.rdf_psf_lite_compiler_gui;

import com.velvorix.rdf_psf_lite.compiler.LayersCompiler;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class BackgroundStringColorRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -8321288601407276362L;
    private Model m_ptrModel;

    public BackgroundStringColorRenderer(Model ptrModel){
        m_ptrModel = ptrModel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object ptrEntry, boolean bIsSelected, boolean bHasFocus,  int iRow, int iColumn) {

       // The view row indexes model.compilers directly. This holds because LayersTable turns off
       // automatic row sorting and adds rows in list order.
       LayersCompiler lc = m_ptrModel.compilers.get(iRow);

       boolean bColumnNeedsRootDir = iColumn == 2 && lc != null && lc.needsFileRootDir();

       if (iColumn == 2) {
           if (bColumnNeedsRootDir)
               setToolTipText("<html>Please enter file path for special files for this layer.<br/>"
                                + "Please use global paths so that everybody can use the files, e.g. "
                                + "\\\\host\\share\\dir</html>");
           else
               setToolTipText("No file path needed for this layer.");
       } else
           setToolTipText(null);

       // Grey is applied only when unselected; selected rows keep the selection colours that the
       // super call sets.
       setBackground( (!bIsSelected && iColumn == 2 && !bColumnNeedsRootDir) ? Color.LIGHT_GRAY : null);

       if (!bIsSelected)
           if (iColumn == 2 && !bColumnNeedsRootDir)
               setOpaque(true);
           else
               setForeground(Color.BLACK);

       // The super call comes last, so the value text and the selection colours are applied on top
       // of the settings above.
       super.getTableCellRendererComponent(table, ptrEntry, bIsSelected, bHasFocus, iRow, iColumn);

       return this;

    }
}
