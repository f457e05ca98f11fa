package com.fenrelin.gui.sql;

import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class ViewTableTest {

    @Test
    void showsTheRowsAndTheDisplayNames() throws Exception {
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:viewtable")) {
            db.createStatement().execute("CREATE TABLE staff (name VARCHAR(20), age INT)");
            try (PreparedStatement insert = db.prepareStatement("INSERT INTO staff VALUES (?, ?)")) {
                for (Object[] row : new Object[][] {{"Ann", 41}, {"Bob", 35}, {"Cy", 29}}) {
                    insert.setString(1, (String) row[0]);
                    insert.setInt(2, (Integer) row[1]);
                    insert.executeUpdate();
                }
            }
            ResultSet rows = db.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
                .executeQuery("SELECT name, age FROM staff ORDER BY name");
            ViewTable view = new ViewTable(rows, "NAME", "Name", "AGE", null);
            JFrame frame = new JFrame("staff");
            SwingUtilities.invokeAndWait(() -> { frame.add(view); frame.pack(); frame.setVisible(true); });
            JTable table = view.getJTable();
            assertEquals(3, table.getRowCount());
            assertEquals("Name", table.getColumnName(0));
            assertEquals("AGE", table.getColumnName(1));
            assertEquals("Bob", table.getValueAt(1, 0));
            assertEquals("29", table.getValueAt(2, 1));
            assertEquals(Integer.class, view.getColumnClass(1));
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
