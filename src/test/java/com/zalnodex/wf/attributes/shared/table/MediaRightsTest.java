/*
 * Checks that MediaRights gives typed access to rows of a GenericTable and reads cells by column
 * name, not by position. Rows are built with chained setters, then copied cell by cell into a
 * table that lists its columns in another order. They are then read back through a new MediaRights
 * that wraps that table.
 */
package com.zalnodex.wf.attributes.shared.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalnodex.wf.attributes.shared.type.GenericTable;

import java.util.Date;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class MediaRightsTest {

    @Test
    void typedCellsOverAGenericTable() {
        Date start = new Date(1308306044123L);
        MediaRights rights = new MediaRights();
        // add() appends a row and add(0) inserts one at the front, so org-1 ends up first; the
        // setters return the row, so calls chain.
        rights.add().setOrgId("org-2").setOrgName("Second").setStartDate(start);
        rights.add(0).setOrgId("org-1").setEndDate(start);

        // Read through a table in another column order, as it arrives from elsewhere
        GenericTable table = new GenericTable(MediaRights.COLUMN_END_DATE, MediaRights.COLUMN_START_DATE, MediaRights.COLUMN_ORG_NAME,
                MediaRights.COLUMN_ORG_ID);
        // Each copied row is created empty and filled by column name, so the cells land under the
        // same names even though the positions differ.
        for (int row = 0; row < rights.size(); row++) {
            table.getRows().add(table.createRow());
            for (String column : table.getColumnNames()) {
                table.setCellValue(row, column, rights.table().getCellValue(row, column));
            }
        }
        Iterator<MediaRights.MediaRight> it = new MediaRights(table).iterator();
        MediaRights.MediaRight first = it.next();
        assertEquals("org-1", first.getOrgId());
        assertEquals(start, first.getEndDate());
        // The first row never got a start date, so that cell reads back as null.
        assertNull(first.getStartDate());
        MediaRights.MediaRight second = it.next();
        assertEquals("Second", second.getOrgName());
        assertEquals(start, second.getStartDate());
    }
}
