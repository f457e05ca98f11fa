package com.fenrelin.gui.sql;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ActionMap;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ViewTable extends JScrollPane implements TableModel {
   public static final String VERSION ="1.00";
   public static final String DESCRIPTION
      ="ICELawFM v"+VERSION+" by Example Author, in beautiful British Columbia, Canada.\n"
       +"Copyright (C) 2010 Example Software Company, Inc.\n"
       +"All rights reserved.  http://www.example-company.example/\n"
   ;

   private final ResultSet query;
   private final String[] col;
   private final String[] colName;
   private final Class[] colClass;
   private JTable jTable;
   private int maxRows;
   /**
    * Not for use; a table always needs a result set and column list.
    */
   private ViewTable() { throw new RuntimeException(); }
   /**
    * @param columns The first (even) instance of each pair is the column name in the result set; the
    *                second (odd) instance is the name to display, or null to display the column name.
    */
   public ViewTable(ResultSet query, String... columns) throws SQLException {
      this.query = query;
      col = new String[columns.length/2];
      colName = new String[columns.length/2];
      colClass = new Class[columns.length/2];
      // Moves to the last row so getRow() gives the row count, which is taken once here; the
      // result set must be scrollable, and rows added later are never shown.
      query.last();
      maxRows = query.getRow();
      int pos = 0;
      // Columns are read in pairs, so an odd trailing entry in columns is left over and never read
      // by this loop.
      for (int i=0; i<columns.length;) {
         col[pos] = columns[i++];
         // A null display name falls back to the result set column name.
         colName[pos] = (columns[i++]==null) ? col[pos] : columns[i-1];
         // The class of each column is read from the current row, the last one; a null there, or
         // no rows at all, gives Object.
         Object last = (maxRows > 0) ? query.getObject(col[pos]) : null;
         colClass[pos] = (last == null) ? Object.class : last.getClass();
         pos++;
      }
      jTable = new JTable(this);
      jTable.setFillsViewportHeight(true);
      setViewportView(jTable);
      ///
      /// attempt to disable VK_ENTER key strokes:
      ///
      jTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), new ActionMap());
   }
   public void setSelectionMode(int selectionMode) {
      jTable.setSelectionMode(selectionMode);
   }
   /**
    * This is the preferred size of the container, for GridBagLayout and other similair classes.
    */
   @Override
   public Dimension getPreferredSize() {
      Dimension min = getMinimumSize();
      // Requires a parent; called before the pane is added, getParent() is null and this throws.
      Dimension cntSize = getParent().getSize();
      return new Dimension(Math.max(cntSize.width, min.width),
                           Math.max(cntSize.height, min.height));
   }
   public void setMinimumSize(int width, int height) {
      setMinimumSize(new Dimension(width, height));
   }
   /**
    * This is the JTable object shown in this scroll pane.
    */
   public JTable getJTable() {
      return jTable;
   }
   /**
    * Returns the number of rows in the model.
    * A <code>JTable</code> uses this method to determine how many rows it
    * should display.  This method should be quick, as it
    * is called frequently during rendering.
    * @return the number of rows in the model
    */
   @Override
   public int getRowCount() {
      return maxRows;
   }
   /**
    * Returns the number of columns in the model.
    * A <code>JTable</code> uses this method to determine how many columns it
    * should create and display by default.
    * @return the number of columns in the model
    */
   @Override
   public int getColumnCount() {
      return col.length;
   }
   /**
    * Returns the value for the cell at <code>columnIndex</code> and
    * <code>rowIndex</code>.
    * @param rowIndex the row whose value is to be queried
    * @param columnIndex the column whose value is to be queried
    * @return the value Object at the specified cell
    */
   @Override
   public Object getValueAt(int rowIndex, int columnIndex) {
      try {
         // Result set rows are 1-based while table rows are 0-based, so row 0 maps to absolute(1).
         query.absolute(rowIndex+1);
         // Values keep their class, which getColumnClass() reports to the renderers.
         return query.getObject(col[columnIndex]);
      } catch (SQLException err) {
         // A failed read shows the error text in the cell instead of throwing to the renderer.
         return err.toString();
      }
   }
   /**
    * Returns the most specific superclass for all the cell values
    * in the column.  This is used by the <code>JTable</code> to set up a
    * default renderer and editor for the column.
    * @param columnIndex the index of the column
    * @return the common ancestor class of the object values in the model.
    */
   @Override
   public Class getColumnClass(int columnIndex) {
      return colClass[columnIndex];
   }
   /**
    * Returns the name of the column at <code>columnIndex</code>.  This is used
    * to initialize the table's column header name.  Note: this name does
    * not need to be unique; two columns in a table can have the same name.
    *
    * @param columnIndex the index of the column
    * @return the name of the column
    */
   @Override
   public String getColumnName(int columnIndex) {
      return colName[columnIndex];
   }
   /**
    * Returns true if the cell at <code>rowIndex</code> and
    * <code>columnIndex</code>
    * is editable.  Otherwise, <code>setValueAt</code> on the cell will not
    * change the value of that cell.
    *
    * @param rowIndex the row whose value to be queried
    * @param columnIndex the column whose value to be queried
    * @return true if the cell is editable
    * @see setValueAt
    */
   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
   }
   /**
    * Sets the value in the cell at <code>columnIndex</code> and
    * <code>rowIndex</code> to <code>aValue</code>.
    *
    * @param aValue the new value
    * @param rowIndex the row whose value is to be changed
    * @param columnIndex the column whose value is to be changed
    * @see getValueAt
    * @see isCellEditable
    */
   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      ///
      /// no action - cells are not editable ...
      ///
   }
   /**
    * Adds a listener to the list that's notified each time a change
    * to the data model occurs. No ops.
    *
    * @param l the TableModelListener
    */
   @Override
   public void addTableModelListener(TableModelListener l) {
      ///
      /// does nothing, as data is fetched dynamically ...
      ///
   }
   /**
    * Removes a listener from the list that's notified each time a
    * change to the data model occurs. No ops.
    *
    * @param l the TableModelListener
    */
   @Override
   public void removeTableModelListener(TableModelListener l) {
      ///
      /// does nothing, as data is fetched dynamically ...
      ///
   }
   public ResultSet getRow(int row) throws SQLException {
      // Moves the shared cursor, so the returned result set is only valid until the next
      // getValueAt() or getRow() call.
      query.absolute(row+1);
      return query;
   }
   public int getPreferredColumnWidth(int column) {
      return jTable.getColumnModel().getColumn(column).getPreferredWidth();
   }
   public void setPreferredColumnWidth(int column, int width) {
      jTable.getColumnModel().getColumn(column).setPreferredWidth(width);
   }
}
