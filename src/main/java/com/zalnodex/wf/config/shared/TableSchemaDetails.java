/*
 * Describes the shape of an editable table: optional Integer min and max, an Ordering policy for
 * rows, named primary and selection columns, and an ordered list of ColumnDefinition entries.
 * Columns are found by name with a linear scan. ensureColumn gets or creates a column in one step
 * and appends any new column to the end. Each ColumnDefinition holds one column's type, label,
 * cvl, flags and constraints, and copies itself through its copy constructor. The outer class
 * itself has no copy method.
 */
package com.zalnodex.wf.config.shared;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableSchemaDetails implements Serializable {

    private static final long serialVersionUID = -8023390268815823192L;

    /**
     * These are boxed Integers, so either one may be null, and both start as null.
     */
    private Integer min, max;

    private Ordering ordering;

    /**
     * Both hold column names as plain strings, and nothing here checks that they match an entry in
     * columns.
     */
    private String primaryColumn, selectionColumn;

    private List< TableSchemaDetails.ColumnDefinition > columns = new ArrayList< >();

    public Integer getMin() {
        return min;
    }

    public void setMin( Integer min ) {
        this.min = min;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax( Integer max ) {
        this.max = max;
    }

    public Ordering getOrdering() {
        return ordering;
    }

    public void setOrdering( Ordering ordering ) {
        this.ordering = ordering;
    }

    public String getPrimaryColumn() {
        return primaryColumn;
    }

    public void setPrimaryColumn( String primaryColumn ) {
        this.primaryColumn = primaryColumn;
    }

    public String getSelectionColumn() {
        return selectionColumn;
    }

    public void setSelectionColumn( String selectionColumn ) {
        this.selectionColumn = selectionColumn;
    }

    public List<TableSchemaDetails.ColumnDefinition> getColumns() {
        return columns;
    }

    /**
     * Replaces the list outright, so ensureColumn and columnNames then work on the caller's list.
     * Passing null makes both of those methods throw NullPointerException.
     */
    public void setColumns( List<TableSchemaDetails.ColumnDefinition> columns ) {
        this.columns = columns;
    }

    /**
     * Returns the column definition for the given column, creating and adding
     * a blank <code>ColumnDefinition</code> if it doesn't exist yet.
     * This can be used by the editor to ensure that the specified column
     * exists in the table schema.
     *
     * @param name the column name
     * @return the existing or newly added column definition
     */
    public TableSchemaDetails.ColumnDefinition ensureColumn( String name ) {
        // Rejects null with an explicit message. Without this check, name.equals below would still
        // throw, but without the message.
        if( name == null )
            throw new NullPointerException( "Null name passed to ensureColumn" );

        // Matching is exact and case-sensitive through String.equals. If two columns share a name,
        // the first one in list order is returned, and a column with a null name never matches.
        for( ColumnDefinition column : columns ) {
            if( name.equals( column.getName() ) )
                return column;
        }

        // Only the name is set on the new column; every other property keeps its default of null
        // or false. The column goes at the end of the list, so a second call with the same name
        // finds it.
        ColumnDefinition column = new ColumnDefinition();
        column.setName( name );
        columns.add( column );
        return column;
    }

    /**
     * Returns a list of the names of all columns.
     * @return the column names
     */
    public List< String > columnNames() {
        // Names come out in column order, one per definition, so null names and duplicates pass
        // through unchanged. An empty column list yields an empty result.
        List< String > names = new ArrayList<>();
        for( TableSchemaDetails.ColumnDefinition def : getColumns() )
            names.add( def.getName() );
        return names;
    }


    public enum Ordering {
        /**
         * The table may have any number of rows but they can only be removed
         * from the end.
         */
        APPEND_ONLY,

        /**
         * Rows may be deleted (from any position) but not added.
         */
        DELETE_ONLY,

        /**
         * The rows in the table are fixed as determined by its creator.
         */
        FIXED_ROWS,

        /**
         * Any number of rows may be deleted or created.  They can also be
         * reordered.
         */
        REORDER_ALLOWED
    }

    /**
     * Holds one column's settings. Every reference field defaults to null, every boolean defaults
     * to false, and each has a plain getter and setter.
     */
    public static class ColumnDefinition implements Serializable, Copyable {

        private static final long serialVersionUID = 4758062064548666467L;

        private String name;

        private Class<?> valueClass;

        private TranslatedString label;

        private Cvl cvl;

        private boolean readOnly, mandatory;

        private String mamMapping;

        private Long minConstraint, maxConstraint;

        private String patternConstraint;

        private boolean hidden;

        private Field.DisplayMode displayMode;

        public ColumnDefinition() {
        }

        /**
         * Label and cvl are copied when they are non-null. All other fields are assigned directly,
         * so valueClass, the strings, the boxed Longs and displayMode are shared as references.
         */
        public ColumnDefinition( ColumnDefinition src ) {
            name = src.name;
            valueClass = src.valueClass;
            label = src.label == null ? null : src.label.copy();
            cvl = src.cvl == null ? null : src.cvl.copy();
            readOnly = src.readOnly;
            mandatory = src.mandatory;
            mamMapping = src.mamMapping;
            minConstraint = src.minConstraint;
            maxConstraint = src.maxConstraint;
            patternConstraint = src.patternConstraint;
            hidden = src.hidden;
            displayMode = src.displayMode;
        }

        public String getName() {
            return name;
        }

        public void setName( String name ) {
            this.name = name;
        }

        public Class<?> getValueClass() {
            return valueClass;
        }

        public void setValueClass( Class<?> valueClass ) {
            this.valueClass = valueClass;
        }

        public TranslatedString getLabel() {
            return label;
        }

        public void setLabel( TranslatedString label ) {
            this.label = label;
        }

        public Cvl getCvl() {
            return cvl;
        }

        public void setCvl(Cvl cvl) {
            this.cvl = cvl;
        }

        public String getMamMapping() {
            return mamMapping;
        }

        public void setMamMapping( String mamMapping ) {
            this.mamMapping = mamMapping;
        }

        public void setReadOnly( boolean readOnly ) {
            this.readOnly = readOnly;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public boolean isMandatory() {
            return mandatory;
        }

        public void setMandatory( boolean mandatory ) {
            this.mandatory = mandatory;
        }

        public Long getMinConstraint() {
            return minConstraint;
        }

        public void setMinConstraint(Long minConstraint) {
            this.minConstraint = minConstraint;
        }

        public Long getMaxConstraint() {
            return maxConstraint;
        }

        public void setMaxConstraint(Long maxConstraint) {
            this.maxConstraint = maxConstraint;
        }

        public String getPatternConstraint() {
            return patternConstraint;
        }

        public void setPatternConstraint( String patternConstraint ) {
            this.patternConstraint = patternConstraint;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden( boolean hidden ) {
            this.hidden = hidden;
        }

        /**
         * Returns the value stored by setDisplayMode, even though the getter and setter names
         * differ. In JSON both go by the name dispoDisplayMode, so the value reads back.
         */
        public Field.DisplayMode getDispoDisplayMode() {
            return displayMode;
        }

        @JsonProperty( "dispoDisplayMode" )
        public void setDisplayMode( Field.DisplayMode displayMode ) {
            this.displayMode = displayMode;
        }

        @Override
        public ColumnDefinition copy() {
            // Delegates to the copy constructor, so a new field must be added there for it to be
            // carried into copies.
            return new ColumnDefinition( this );
        }
    }

}
