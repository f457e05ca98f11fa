/*
 * Loads three rows into an in-memory H2 table and checks ViewTable shows them from a scrollable
 * result set. It checks display names that replace column labels, column classes, a check-box
 * renderer for booleans, an empty result and a column of nulls.
 */
package com.fenrelin.gui.sql;

import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class ViewTableTest {

    static ResultSet scrollable(Connection db, String sql) throws Exception {
        // Every ViewTable here is given a scroll-insensitive, read-only result set.
        return db.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY).executeQuery(sql);
    }

    @Test
    void showsTheRowsAndTheDisplayNames() throws Exception {
        // The in-memory database exists only while this connection is open, so try-with-resources
        // also discards it.
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:viewtable")) {
            db.createStatement().execute("CREATE TABLE staff (name VARCHAR(20), age INT, active BOOLEAN)");
            try (PreparedStatement insert = db.prepareStatement("INSERT INTO staff VALUES (?, ?, ?)")) {
                for (Object[] row : new Object[][] {{"Ann", 41, true}, {"Bob", 35, false}, {"Cy", 29, true}}) {
                    insert.setString(1, (String) row[0]);
                    insert.setInt(2, (Integer) row[1]);
                    insert.setBoolean(3, (Boolean) row[2]);
                    insert.executeUpdate();
                }
            }
            ResultSet rows = scrollable(db, "SELECT name, age, active FROM staff ORDER BY name");
            // Arguments after the result set come in pairs of a column label and a display name.
            // H2 upper-cases unquoted names, hence "NAME". A null name keeps the label, as "AGE"
            // shows.
            ViewTable view = new ViewTable(rows, "NAME", "Name", "AGE", null, "ACTIVE", null);
            JFrame frame = new JFrame("staff");
            SwingUtilities.invokeAndWait(() -> { frame.add(view); frame.pack(); frame.setVisible(true); });
            JTable table = view.getJTable();
            assertEquals(3, table.getRowCount());
            assertEquals("Name", table.getColumnName(0));
            assertEquals("AGE", table.getColumnName(1));
            // ORDER BY name gives Ann, Bob, Cy, so row 1 is Bob and row 2 has Cy's age 29.
            assertEquals("Bob", table.getValueAt(1, 0));
            assertEquals(29, table.getValueAt(2, 1));
            assertEquals(Integer.class, view.getColumnClass(1));
            // Renderers must be prepared on the event thread, and the BOOLEAN column must render
            // as a check box.
            SwingUtilities.invokeAndWait(() -> assertInstanceOf(JCheckBox.class, table.prepareRenderer(table.getCellRenderer(1, 2), 1, 2)));
            SwingUtilities.invokeAndWait(frame::dispose);

            assertEquals(0, new ViewTable(scrollable(db, "SELECT name FROM staff WHERE age > 99"), "NAME", null).getRowCount());
            // A column that is all NULL still yields three rows, with null cells.
            ViewTable notes = new ViewTable(scrollable(db, "SELECT name, NULL AS note FROM staff ORDER BY name"), "NAME", null, "NOTE", null);
            assertEquals(3, notes.getRowCount());
            assertNull(notes.getValueAt(2, 1));
        }
    }
}
