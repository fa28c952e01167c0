/*
 * Gives typed access to a GenericTable with organisation id, organisation name, start date and end
 * date columns. Column positions are looked up by name once, when the object is built. Each
 * MediaRight is a live view over one Row, so its setters write straight into the shared table.
 * Dates are stored as strings and converted both ways by one static ValueNormalizer. Setters
 * return the view so calls can be chained, and back returns the owning MediaRights to continue the
 * chain.
 */
package com.zalnodex.wf.attributes.shared.table;

import com.zalnodex.wf.attributes.shared.ValueNormalizer;
import com.zalnodex.wf.attributes.shared.type.GenericTable;
import com.zalnodex.wf.attributes.shared.type.GenericTable.Row;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Helper around {@link GenericTable} for the rights fields.
 * 
 */
public class MediaRights implements Iterable<MediaRights.MediaRight> {

    private static ValueNormalizer normalizer = new ValueNormalizer();

    public static final String COLUMN_ORG_ID     = "orgId";
    public static final String COLUMN_ORG_NAME   = "orgName";
    public static final String COLUMN_START_DATE = "startDate";
    public static final String COLUMN_END_DATE   = "endDate";

    private final int indexOrgId;
    private final int indexOrgName;
    private final int indexStartDate;
    private final int indexEndDate;
    private final GenericTable table;

    public MediaRights() {
        this(new GenericTable(COLUMN_ORG_ID, COLUMN_ORG_NAME, COLUMN_START_DATE, COLUMN_END_DATE));
    }

    /**
     * Indices come from the table's own column order, so the columns may appear in any order; a
     * name that is absent gives indexOf's -1.
     */
    public MediaRights(GenericTable table) {
        this.table = table;
        List<String> names = table.getColumnNames();
        indexOrgId     = names.indexOf(COLUMN_ORG_ID);
        indexOrgName   = names.indexOf(COLUMN_ORG_NAME);
        indexStartDate = names.indexOf(COLUMN_START_DATE);
        indexEndDate   = names.indexOf(COLUMN_END_DATE);
    }

    public GenericTable table() {
        return table;
    }

    /**
     * Appends an empty row to the table and returns a view over it, for example
     * add().setOrgId("a").back().add() creates two rows.
     */
    public MediaRight add() {
        Row row = table.createRow();
        table.getRows().add(row);
        return new MediaRight(row);
    }

    /**
     * Inserts the new row at the given position in the row list instead of appending it.
     */
    public MediaRight add(int index) {
        Row row = table.createRow();
        table.getRows().add(index, row);
        return new MediaRight(row);
    }

    public int size() {
        return table.getRows().size();
    }

    @Override
    public Iterator<MediaRight> iterator() {
        // Each call to next wraps the current row in a new view, and remove deletes that row from
        // the underlying table.
        return new Iterator<MediaRight>() {

            private Iterator<Row> internal = table.getRows().iterator();

            @Override
            public boolean hasNext() {
                return internal.hasNext();
            }

            @Override
            public MediaRight next() {
                return new MediaRight(internal.next());
            }

            @Override
            public void remove() {
                internal.remove();
            }
        };
    }

    /**
     * Inner class, so every view reads the owning instance's column indices.
     */
    public class MediaRight {

        private final Row record;

        private MediaRight(Row record) {
            this.record = record;
        }

        public String getOrgId() {
            return record.get(indexOrgId);
        }

        public MediaRight setOrgId(String orgId) {
            record.set(indexOrgId, orgId);
            return this;
        }

        public String getOrgName() {
            return record.get(indexOrgName);
        }

        public MediaRight setOrgName(String orgName) {
            record.set(indexOrgName, orgName);
            return this;
        }

        /**
         * The stored string is parsed back into a Date by the shared normalizer each time the
         * getter is called.
         */
        public Date getStartDate() {
            return normalizer.convertFromString(record.get(indexStartDate), Date.class);
        }

        public MediaRight setStartDate(Date startDate) {
            record.set(indexStartDate, normalizer.convertToString(startDate));
            return this;
        }

        public Date getEndDate() {
            return normalizer.convertFromString(record.get(indexEndDate), Date.class);
        }

        public MediaRight setEndDate(Date endDate) {
            record.set(indexEndDate, normalizer.convertToString(endDate));
            return this;
        }

        public MediaRights back() {
            return MediaRights.this;
        }
    }
}
