/*
 * Renders Boolean table cells as a centred check box, using the table's selection colours on
 * selected rows and the look and feel's focus border on the focused cell. One instance serves
 * every cell, so each call resets the check state, background and border before returning itself.
 */
package com.velvorix.rdf_psf_lite_compiler_gui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

class BackgroundBooleanColorRenderer extends JCheckBox implements TableCellRenderer {
    private static final long serialVersionUID = -8321288601407276362L;
    /**
     * Shared one-pixel empty border for cells without focus.
     */
    private static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

    public BackgroundBooleanColorRenderer() {
        super();
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setBorderPainted(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object ptrEntry,
            boolean bIsSelected, boolean bHasFocus, int iRow, int iColumn) {
        if (bIsSelected) {
            this.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
        } else {
            // A null background makes the check box take its parent's background.
            setBackground(null);
        }

        // A null value shows as unchecked. Any value other than a Boolean fails the cast with a
        // ClassCastException.
        this.setSelected((ptrEntry != null) && ((Boolean) ptrEntry));
        this.setBorder((bHasFocus) ? UIManager.getBorder("Table.focusCellHighlightBorder")
                : noFocusBorder);

        return this;
    }
}
