/*
 * Acts as both renderer and editor for the button column of the layer table. The renderer enables
 * the button and shows the folder icon only on rows whose compiler needs a file root directory.
 * The editor registers this object as the button's listener and records the row and table. A click
 * then opens a directory chooser; the chosen path is appended with ";" to the row's column 2 text,
 * and editing ends whether or not a path was picked.
 */
package com.velvorix.rdf_psf_lite_compiler_gui;

import com.velvorix.rdf_psf_lite.compiler.LayersCompiler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

class JButtonFileChooserCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer, ActionListener {
    
    private static final long serialVersionUID = -7224297169193425208L;

    /**
     * Row and table are captured by getTableCellEditorComponent; actionPerformed relies on that
     * call having happened first.
     */
    private int m_iLastClickedRow;
    
    private Model m_ptrModel;

    private JButton m_ptrButton;
    
    private Icon m_ptrIcon;

    private JTable m_ptrTable;

    public JButtonFileChooserCell(Icon ptrIcon, Model ptrModel) {
        m_ptrIcon = ptrIcon;
        m_ptrButton = null;
        m_iLastClickedRow = -1;
        m_ptrModel = ptrModel;
        m_ptrTable = null;
    }

    public void actionPerformed(ActionEvent e) {

        String strDirectory = null;
        // The last ";"-separated entry becomes the chooser's start directory, e.g. "C:\a;C:\b"
        // starts at "C:\b". Blank content leaves it null, so JFileChooser opens the user's default
        // directory.
        String strCurDirectoryContent = (String)m_ptrTable.getValueAt(m_iLastClickedRow, 2);
        if (strCurDirectoryContent != null && strCurDirectoryContent.trim().length() > 0) {
            String[] straSplit = strCurDirectoryContent.split(";");
            strDirectory = straSplit[straSplit.length - 1];
        }
        
        JFileChooser fc = new JFileChooser(strDirectory);
        fc.setDialogTitle("Choose File Root Directory");
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled(false);
        
        if (fc.showDialog(m_ptrButton, "Select") == JFileChooser.APPROVE_OPTION) {
            String strPath = fc.getSelectedFile().getAbsolutePath();
            if (m_ptrTable != null) {
                String strCurrentContent = (String)m_ptrTable.getValueAt(m_iLastClickedRow, 2);
                // Appends rather than replaces, e.g. existing "C:\a" plus chosen "C:\b" gives
                // "C:\a;C:\b".
                if (strCurrentContent != null && strCurrentContent.trim().length() > 0)
                    strCurrentContent = strCurrentContent + ";" + strPath;
                else
                    strCurrentContent = strPath;
                // Writing through the table fires the model's change event, and
                // LayersTable.tableChanged then passes the whole text to the compiler's
                // setFileRootDir.
                m_ptrTable.setValueAt(strCurrentContent, m_iLastClickedRow, 2);
            }
        }
        // Runs after a cancelled dialog too, so the table always leaves edit mode after a click.
        fireEditingStopped();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean bIsSelected, int iRow, int iColumn) {
        m_iLastClickedRow = iRow;
        m_ptrTable = table;

        JButton ptrButton = null;
        if (value != null) {
            ptrButton = (JButton)value;
            // Removing first keeps the listener registered once when the same button is edited
            // again; otherwise one click would open several choosers.
            ptrButton.removeActionListener(this);
            ptrButton.addActionListener(this);
        }
        m_ptrButton = ptrButton;
        return ptrButton;
    }

    public Object getCellEditorValue() {
        // Returns the same JButton, so the table stores the button itself back into the cell.
        return m_ptrButton;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn) {

        if (value == null)
            return null;

        JButton ptrButton = (JButton)value;
        ptrButton.setBorderPainted(false);

        LayersCompiler lc = m_ptrModel.compilers.get(iRow);

        // A null compiler counts as not needing a directory, so its button is disabled and has no
        // icon.
        boolean bColumnNeedsRootDir = (lc != null && lc.needsFileRootDir());

        ptrButton.setIcon(bColumnNeedsRootDir ? m_ptrIcon : null);
        ptrButton.setEnabled(bColumnNeedsRootDir);
        ptrButton.setToolTipText(bColumnNeedsRootDir
            ? "<html>Click to choose 'File Root Path' via file chooser."
                        + "<br/>The selected path will be appended to the paths in 'File Root Directory'.</html>"
            : "No file path needed for this layer.");
        
        return ptrButton;
    }
}
