/*
 * Stores a table of string cells as an ordered list of column names plus a list of rows, where
 * each row is a list of strings indexed by column position. Cells are read and written by row
 * index and by column index or name. setCellValue grows the table downward as needed. Row.get
 * returns null past a row's end, so rows may be shorter than the column list. The nested Builder
 * edits a table in place: it adds columns while padding existing rows, and it appends or
 * key-merges rows from another table after putting their values under this table's columns, with
 * null placeholders for the columns the source lacks.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

@Complex
public class GenericTable implements Copyable {
    private List<String> columnNames;
    /**
     * setRows replaces a null argument with an empty list, so rows stays non-null through that
     * path. The constructors copy column names into a new ArrayList.
     */
    private List<Row> rows = new ArrayList<>();
    
    GenericTable() {
        this(new String[0]); // defaults to empty column names
    }
    
    /**
     * Copies the column names into a new list and wraps each source row in a new Row. Adding or
     * setting cells here therefore leaves src's rows unchanged, though the cell strings themselves
     * are shared.
     */
    public GenericTable(GenericTable src) {
        this(src.columnNames);
        for (Row row : src.rows)
            this.rows.add(new Row(row));
    }
    
    public GenericTable(String... columnNames) {
        this(Arrays.asList(columnNames));
    }
    
    @SuppressWarnings("null")
    public GenericTable(Collection<String> columnNames) {
        this.columnNames = new ArrayList<>(columnNames);
    }

    @Override
    public GenericTable copy() {
        return new GenericTable(this);
    }
    
    /**
     * Returns a read-only view; the Builder edits columnNames directly through the field instead.
     */
    public List<String> getColumnNames() {
        return Collections.unmodifiableList(columnNames);
    }
    
    void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }
    
    /**
     * If the column lists are identical in names and order, the source Row objects themselves are
     * appended, so later edits to them show in both tables. Otherwise each source row is rebuilt
     * by name. This table's columns that src lacks stay null, and columns only src has are
     * dropped. For example, this [a, b] and src [b, c] with row [x, y] gives the new row [null,
     * x].
     */
    public void append(@Nullable GenericTable src) {
        if (src== null) return;
        if (src.columnNames.equals(columnNames)) {
            rows.addAll(src.rows);
        } else {
            for (int rowNo=0; rowNo < src.rows.size(); ++rowNo) {
                Row newRow = createRow();
                for (int thisIndex=0; thisIndex < columnNames.size(); ++thisIndex) {
                    String columnName = columnNames.get(thisIndex);
                    int srcIndex = src.columnNames.indexOf(columnName);
                    if (srcIndex >= 0)
                        newRow.set(thisIndex, src.getCellValue(rowNo, srcIndex));
                }
                rows.add(newRow);
            }
        }
    }
    
    public List<Row> getRows() {
        return rows;
    }
    
    public void setRows(List<Row> rows) {
        if (rows == null) rows = new ArrayList<>();
        this.rows = rows;
    }
    
    public Row createRow() {
        return new Row(columnNames.size());
    }
    
    /**
     * Appends blank rows until the requested row exists, so writing row 3 of an empty table first
     * creates rows 0 to 3. The column must lie inside that row; otherwise ArrayList.set throws
     * IndexOutOfBoundsException, including for a negative index.
     */
    public void setCellValue(int row, int column, String value) {
        while (rows.size() <= row)
            rows.add(createRow());
        rows.get(row).set(column, value);
    }
    
    /**
     * An unknown name gives index -1. The missing rows are still created first, and then the row's
     * set call throws IndexOutOfBoundsException.
     */
    public void setCellValue(int row, String columnName, String value) {
        int column = columnNames.indexOf(columnName);
        setCellValue(row, column, value);
    }
    
    public String getCellValue(int row, int column) {
        // A row at or past the end is rejected with IllegalArgumentException, and on an empty
        // table the message reports a maximum of -1. A column past a short row's end yields null
        // through Row.get.
        if (row >= rows.size()) throw new IllegalArgumentException("Specified row index exceeds current maximum of " + (rows.size() - 1));
        return rows.get(row).get(column);
    }
    
    /**
     * An unknown name becomes -1, which Row.get passes on to ArrayList.get, so the call throws
     * IndexOutOfBoundsException.
     */
    public String getCellValue(int row, String columnName) {
        int column = columnNames.indexOf(columnName);
        return getCellValue(row, column);
    }
    
    /**
     * A plain ArrayList of cell strings; copy() and the copy constructor give a new list holding
     * the same strings.
     */
    public static class Row extends ArrayList<String> implements Copyable {
        private static final long serialVersionUID = -2481283524498272795L;

        Row() { }
        
        public Row(Collection<String> values) {
            addAll(values);
        }
        
        public Row(String... values) {
            this(Arrays.asList(values));
        }
        
        /**
         * Creates columnCount null cells by passing a null-filled array to the varargs
         * constructor; for example, 3 gives [null, null, null].
         */
        public Row(int columnCount) {            
            this(new String[columnCount]);
        }
        
        @Override
        public Row copy() {
            return new Row(this);
        }

        @Override
        @SuppressWarnings("null")
        public String get(int index) {
            // An index past the end returns null instead of throwing, so a row shorter than the
            // column list reads as having empty trailing cells. Negative indexes still throw.
            if (index >= size())
                return null;
            return super.get(index);
        }
        
        /** Creates a new row of the source's cells at the indices specified in 'conversion', with a null cell for each -1. */
        @SuppressWarnings("null")
        Row(Row source, int[] conversion) {
            // For example, source [c1, a1] with conversion [1, -1, 0, -1] becomes [a1, null, c1,
            // null].
            super(conversion.length);
            for (int i : conversion)
                add(i < 0 ? null : source.get(i));
        }
    }
    
    public static Builder build() {
        return new Builder();
    }
    
    public static Builder modify(GenericTable table) {
        return new Builder(table);
    }
    
    /**
     * Wraps one table and edits it in place; table() returns that same object, so modify(t)
     * changes t itself.
     */
    public static class Builder {
        private GenericTable table;

        public Builder() {
            this(new GenericTable());
        }

        public Builder(GenericTable table) {
            this.table = table;
        }
        
        public Builder addColumnNames(String... columnNames) {
            addColumnNames(Arrays.asList(columnNames));
            return this;
        }
        
        public Builder addColumnNames(Collection<String> columnNames) {
            // Add any columns not yet present and pad existing rows with nulls for them
            int count = 0;
            for (String columnName : columnNames) {
                if (!table.columnNames.contains(columnName)) {
                    table.columnNames.add(columnName);
                    ++count;
                }
            }
            if (count > 0) {
                List<String> emptyAdditions = Arrays.asList(new String[count]);
                for (Row row : table.rows)
                    row.addAll(emptyAdditions);
            }
            return this;
        }
        
        /** Returns, for each of this table's columns, its index in the given column names, or -1 where they lack it. */
        private int[] calculateConversion(List<String> otherColumnNames) {
            // For this [a, b, c, d] and other [c, a], the result is [1, -1, 0, -1].
            int[] conversion = new int[table.columnNames.size()];
            int myIndex = 0;
            for (String columnName : table.columnNames)
                conversion[myIndex++] = otherColumnNames.indexOf(columnName);
            return conversion;
        }
        
        public Builder mergeBelow(GenericTable source) {
            // Add any columns not yet present
            addColumnNames(source.columnNames);
            // Source values are put under this table's columns by name, with null placeholders for
            // the columns the source lacks. Each source row is copied into a new Row, so the source
            // table is never shared.
            int[] conversion = calculateConversion(source.getColumnNames());
            
            // Just add rows to the bottom of this table with null placeholders for missing columns
            for (Row srcRow : source.rows)
                table.rows.add(new Row(srcRow, conversion));
            
            return this;
        }
        
        /**
         * Key-based rows merge - attempts to merge each source row with an existing destination row with matching key value.
         * If the key value does not match any existing destination row, it will be added as a new row.
         * If multiple destination rows have the same key value, only the last of them will be updated.
         */
        public Builder mergeKeyed(GenericTable source, String keyColumnName) {
            // All checks run before any change, so a rejected call leaves the table untouched.
            if (keyColumnName == null) throw new NullPointerException("mergeKeyed requires a non-null keyColumnName");
            if (!table.columnNames.contains(keyColumnName)) throw new IllegalArgumentException("mergeKeyed keyColumnName '" + keyColumnName + "' is not defined for table");
            if (!source.columnNames.contains(keyColumnName)) throw new IllegalArgumentException("mergeKeyed keyColumnName '" + keyColumnName + "' is not defined for passed table");
            
            // Add any columns not yet present
            addColumnNames(source.columnNames);
            int[] conversion = calculateConversion(source.getColumnNames());
            
            int keyIndex = table.columnNames.indexOf(keyColumnName);
            // Indexes existing rows by key. A later row with the same key replaces an earlier one
            // in the map, and rows with a null key are left out, so they never receive merged
            // values.
            Map<String, Row> keyLookup = new HashMap<>();
            for (Row row : table.rows) {
                String key = row.get(keyIndex);
                if (key != null)
                    keyLookup.put(key, row);
            }
            // Rows appended in this loop are not added to keyLookup, so two source rows with the
            // same unmatched key both become new rows. A null source key finds nothing and is
            // appended as a new row.
            for (Row srcRow : source.rows) {
                Row convRow = new Row(srcRow, conversion);
                String key = convRow.get(keyIndex);
                Row keyRow = keyLookup.get(key);
                if (keyRow == null) {
                    table.rows.add(convRow);
                } else {
                    // Only non-null source values overwrite the existing row's values
                    for (int i=0; i < table.columnNames.size(); ++i) {
                        String value = convRow.get(i);
                        if (value != null)
                            keyRow.set(i, value);
                    }
                }
            }
            return this;
        }
        
        public GenericTable table() {
            return table;
        }
    }
    
    @Override
    public String toString() {
        if (getRows() != null)
            return getRows().toString();
        
        return "[]";
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Both column order and row order count, so the same rows in a different order make the
        // tables unequal.
        result = prime * result + ((columnNames == null) ? 0 : columnNames.hashCode());
        result = prime * result + ((rows == null) ? 0 : rows.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GenericTable other = (GenericTable) obj;
        if (columnNames == null) {
            if (other.columnNames != null)
                return false;
        } else if (!columnNames.equals(other.columnNames))
            return false;
        if (rows == null) {
            if (other.rows != null)
                return false;
        } else if (!rows.equals(other.rows))
            return false;
        return true;
    }
}
