/*
 * Holds the configuration of one field: the attribute it shows, its labels, view and edit groups,
 * value constraints, table display mode, filter mode, form sizing, and optional value list, icon
 * map and dividers. Containers such as forms and sections implement the nested Parent interface
 * and hold fields through Ref, so a Field is usually reached by resolving a reference by its id.
 * Almost every property is a plain getter and setter pair with no validation or cross-checking.
 * Only the label helpers combine state, picking the short or long label and falling back to an
 * empty TranslatedString. Ordering uses the id alone, so the id must be set before fields are
 * sorted.
 */
package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * compareTo orders by id, but equals and hashCode are inherited identity checks. Two distinct
 * Field objects with the same id therefore compare as 0 but are not equal, and a sorted collection
 * keeps only one of them.
 */
public class Field implements HasIdentity, EmbedContext.HasEmbedContexts, Serializable, Comparable<Field> {

    private static final long serialVersionUID = 1577622488486923641L;

    /**
     * Implemented by every container of fields. It returns references rather than Field objects,
     * so callers must resolve each Ref through Ref.get before reading field properties.
     */
    public interface Parent {
        public List<Ref<Field>> getFields();
    }

    /**
     * The way that a field should be displayed in various tables
     */
    public enum DisplayMode {
        /**
         * The plain SHORT, MEDIUM and LONG modes differ from the DATE_ONLY variants only in
         * hasTime; the other modes never report a time part.
         */
        SHORT, MEDIUM, LONG, DATE_ONLY_SHORT, DATE_ONLY_MEDIUM, DATE_ONLY_LONG, 
        SHOW_NEWLINES, MONOSPACED,
        /** An icon picked from a supplied fixed list that represents the value */
        ICON_LIST, 
        RIO_DRAGABLE, STRIP_DOMAIN, BUTTON;
        
        /**
         * Only the three plain length modes return true. For example, DATE_ONLY_SHORT.hasTime()
         * and MONOSPACED.hasTime() are both false.
         */
        public boolean hasTime() { return this == SHORT || this == MEDIUM || this == LONG; }
    }

    /**
     * How the filtering widget should behave for this field
     */
    public enum FilterMode {
        /**
         * The filter value is made up of LIKE expression wrapped on either or both sides by the % characters.
         */
        LIKE,
        /**
         * The backend service is responsible for parsing the specified expression an generating SQL.
         */
        LIKE_KEYWORD,
        /**
         * The filter value is an exhaustive set of the desired value.
         * When used with a CVL is a rich text set of values to pick from.
         * Without a CVL it is a simple text input field defaulting to an IN or OR type expression.
         */
        EQUALS,
        /**
         * The filter value is a range of integers, longs or dates depending upon the attribute type
         */
        RANGE,
        /**
         * Generates a list of boolean toggle buttons for each of the CVL values. They are generated in a short form
         * if they are ORed, and in longhand form if the are ANDed.
         */
        ALTERNATIVES
    }

    /**
     * Form width policy enumeration controlling the minimum width at which a normal dialog form for the field
     * will be rendered.
     */
    public enum FormWidth {
        /** Use the default width */
        DEFAULT,
        
        /** Use a narrow form for the field where possible */
        NARROW,
        
        /** Use a wider layout for the field where possible */
        WIDE,
        
        /**
         * Use a layout for the field that uses the full width of the form pane where possible 
         */
        FULL,
    }

    /**
     * Defines how linked hierarchy fields at different levels should be handled.
     */
    public enum HierarchyLevel {
        /**
         * Field is treated normally according to other optional settings.
         */
        DEFAULT,
        /**
         * Field is considered to be the parent of the previously encountered field at {@link #DEFAULT} level.
         */
        PARENT,
        /**
         * Field is considered to be the grandparent of the previously encountered field at {@link #DEFAULT} level.
         */
        GRANDPARENT
    };

    /**
     * Used by getId, compareTo and defaultDisplayText. It stays null after the no-argument
     * constructor until setId is called.
     */
    private String id;
    private Attribute attribute;
    /**
     * label and shortLabel are independent and both may be null; preferShortLabel and
     * preferLongLabel decide which one a caller sees.
     */
    private TranslatedString label;
    private TranslatedString shortLabel;
    private TranslatedString hint;
    /**
     * Both flags default to false when never set.
     */
    private boolean readOnly;
    private boolean mandatory;
    /**
     * View and edit membership are kept separately, so a field can belong to one group for viewing
     * and another, or none, for editing.
     */
    private String viewGroup;
    private String editGroup;
    private String defaultValue;
    /**
     * Defaults to 0 when unset. The getFormHeight comment calls this the legacy sizing setting
     * that takes precedence over formHeight.
     */
    private int displayRows;
    /**
     * Starts as an empty Cvl rather than null, so getCvl is non-null unless setCvl(null) was
     * called.
     */
    private Cvl cvl = new Cvl();
    /**
     * displayMode, filterMode and computed have no default and stay null until set, unlike
     * formWidth and hierarchyLevel below.
     */
    private DisplayMode displayMode;
    private FilterMode filterMode;
    private Computed computed;
    /**
     * Boxed Long, so null means no bound in that direction.
     */
    private Long minConstraint;
    private Long maxConstraint;
    private String patternConstraint;
    /**
     * Null unless setDividers is called; it is not initialised to an empty list.
     */
    private List<Divider> dividers;
    private String formHeight;
    /**
     * Defaults to DEFAULT, but setFormWidth accepts null and replaces the default.
     */
    private FormWidth formWidth = FormWidth.DEFAULT;
    private String labelWidth;
    /**
     * Null until setEmbedContexts is called; getEmbedContexts returns this same set object.
     */
    private Set<EmbedContext> embedContexts;
    /**
     * Defaults to DEFAULT; setHierarchyLevel(null) overwrites it with null.
     */
    private HierarchyLevel hierarchyLevel = HierarchyLevel.DEFAULT;
    private String normalizationFn;
    /**
     * Null when the field shows its plain value instead of an icon.
     */
    private StyledIcon.Map iconMap;
    
    public Field() {
    }

    public void setId( String id ) {
        this.id = id;
    }
    
    @Override
    public String getId() {
        return id;
    }

    public void setAttribute( Attribute attribute ) {
        this.attribute = attribute;
    }
    
    public Attribute getAttribute() {
        return attribute;
    }
    
    public void setLabel( TranslatedString label ) {
        this.label = label;
    }
    
    /**
     * Answers the attribute label for use in full sized forms where there is screen real estate available
     * @return attribute label
     */
    public TranslatedString getLabel() {
        return label;
    }

    public void setShortLabel( TranslatedString shortLabel ) {
        this.shortLabel = shortLabel;
    }
    
    /**
     * A shorter label for the field where space is at a premium
     * @return attribute label
     */
    public TranslatedString getShortLabel() {
        return shortLabel;
    }
    
    /**
     * Set a placeholder to show in the widget when this field is blank.
     */
    public void setHint( TranslatedString hint ) { this.hint = hint; }
    
    public TranslatedString getHint() { return hint; }

    public void setReadOnly( boolean readOnly ) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Indicates if this field should never be empty and if whether user input is mandatory to this field. 
     */
    public void setMandatory( boolean mandatory ) {
        this.mandatory = mandatory;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Sets which group this field belongs too (if any).
     * It shall be displayed when this group is selected in the form, and hidden otherwise.
     * @param viewGroup name of view group
     */
    public void setViewGroup( String viewGroup ) {
        this.viewGroup = viewGroup;
    }

    public String getViewGroup() {
        return viewGroup;
    }

    /**
     * Sets which edit group this field belongs too (if any).
     * It shall be editable when this group is selected in the form, and hidden otherwise.
     * @param editGroup name of edit group
     */
    public void setEditGroup( String editGroup ) {
        this.editGroup = editGroup;
    }

    public String getEditGroup() {
        return editGroup;
    }

    public void setDefaultValue( String defaultValue ) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /** 
     * Set the number of rows to use for multi-line text editing
     */
    public void setDisplayRows( int displayRows ) {
        this.displayRows = displayRows;
    }
    
    public int getDisplayRows() {
        return displayRows;
    }

    /** 
     * Set the display mode in tables 
     */
    public void setDisplayMode( DisplayMode displayMode ) {
        this.displayMode = displayMode;
    }
    
    public DisplayMode getDisplayMode() {
        return displayMode;
    }
    
    /** 
     * The filter mode for this field in search forms 
     */
    public FilterMode getFilterMode() {
    	return filterMode;
    }
    
    public void setFilterMode(FilterMode filterMode) {
    	this.filterMode = filterMode;
    }

    /**
     * Helper labels that we reference in various places. We always try to prefer the short label, and
     * if that is blank for some reason we fall back to the long label followed by empty as a last resort.
     * Note that empty could be something like a field ID.
     * @return the translated string label we prefer to use
     */
    public TranslatedString preferShortLabel() {
        // Only null counts as missing here. A non-null short label is returned even if it holds no
        // text, and the long label is then not consulted.
        if ( shortLabel != null ) {
            return shortLabel;
        }
        else if ( label != null ) {
            return label;
        }
        else {
            // A new empty TranslatedString is built on every call, so changes made to it are not
            // stored on the field.
            return new TranslatedString();
        }
    }

    /**
     * Helper labels that we reference in various places. Here we prefer the long label, and
     * if that is blank for some reason we fall back to the short label followed by empty as a last resort.
     * Note that empty could be something like a field ID.
     * @return the translated string label we prefer to use
     */
    public TranslatedString preferLongLabel() {
        // Mirror image of preferShortLabel: a non-null long label wins even if it has no text, and
        // otherwise the short label or a fresh empty TranslatedString is used.
        if ( label != null ) {
            return label;
        }
        else if ( shortLabel != null ) {
            return shortLabel;
        }
        else {
            return new TranslatedString();
        }
    }
    
    public Cvl getCvl() {
        return cvl;
    }

    /**
     * Replaces the initial empty Cvl outright; passing null makes getCvl return null.
     */
    public void setCvl( Cvl cvl ) {
        this.cvl = cvl;
    }
    
    @Override
    public String defaultDisplayText() {
        // Asks the preferred label for its "en" text and passes getId() as the second argument to
        // TranslatedString.get. When both labels are null, the fresh empty TranslatedString from
        // preferShortLabel is queried.
        return preferShortLabel().get( "en", getId() );
    }

    @Override
    public int compareTo( Field other ) {
        // A null other sorts this field after it by returning 1. Both ids must be non-null, since
        // String.compareTo throws NullPointerException on a null receiver or argument.
        if ( other == null ) {
            return 1;
        }
        else {
            // The order is lexicographic by UTF-16 code units. For example, "B" sorts before "a",
            // and "field10" sorts before "field2".
            return id.compareTo( other.id );
        }
    }

    /**
     * Something has to line up with Attribute.getMinimum,maximum, it would be nice to get rid of the duplication
     * at some point, but it is possible that we will actually have to store a whole lot more attribute details
     * to do this successfully. 
     * 
     * @return {@link Long} or null if not constrained
     */
    public Long getMinConstraint() {
    	return minConstraint;
    }
    
    /**
     * See {@link #getMinConstraint()}
     * @param minConstraint value
     */
    public void setMinConstraint(Long minConstraint) {
		this.minConstraint = minConstraint;
	}
    
    /**
     * See {@link #getMinConstraint()}
     * @return {@link Long} or null if not constrained
     */
    public Long getMaxConstraint() {
    	return maxConstraint;
    }
    
    /**
     * See {@link #getMinConstraint()}
     * @param maxConstraint value
     */
    public void setMaxConstraint(Long maxConstraint) {
		this.maxConstraint = maxConstraint;
	}

    /**
     * A Regular Expression that identifies strings matched by the field. 
     * @return the regex as a string
     */
	public String getPatternConstraint() {
		return patternConstraint;
	}

    /**
     * A Regular Expression that identifies strings matched by the field.
     * @param patternConstraint the regex as a string
     */
	public void setPatternConstraint(String patternConstraint) {
		this.patternConstraint = patternConstraint;
	}

	/**
	 * A multi-line edit field will expand to at least this size provided the legacy {@link #getDisplayRows} 
	 * setting is not in use.
	 * @return A CSS computable length value, such as 3em, or 80px.
	 */
    public String getFormHeight() {
        return formHeight;
    }

    /**
     * A multi-line edit field will expand to at least this size provided the legacy {@link #getDisplayRows} 
     * setting is not in use.
     * @param rowHeight A CSS computable length value, such as 3em, or 80px.
     */
    public void setFormHeight(String rowHeight) {
        this.formHeight = rowHeight;
    }

    public FormWidth getFormWidth() {
        return formWidth;
    }

    public void setFormWidth(FormWidth width) {
        this.formWidth = width;
    }
    
    /**
     * @see EmbedContext
     * @return CSS label width
     */
    public String getLabelWidth() {
        return labelWidth;
    }

    /**
     * Sets the label width
     * 
     * @see EmbedContext
     * @param width CSS label width
     */
    public void setLabelWidth(String width) {
        this.labelWidth = width;
    }

    @Override
    public Set<EmbedContext> getEmbedContexts() {
        // Returns the stored set itself or null, so changes made through it alter this field.
        return embedContexts;
    }

    public void setEmbedContexts(Set<EmbedContext> embedContexts) {
        this.embedContexts = embedContexts;
    }


    /**
     * @see HierarchyLevel
     * 
     * @return The hierarchy level associated with this field.
     */
    public HierarchyLevel getHierarchyLevel() {
        return hierarchyLevel;
    }

    /**
     * See {@link #getHierarchyLevel}
     */
    public void setHierarchyLevel(HierarchyLevel hierarchyLevel) {
        this.hierarchyLevel = hierarchyLevel;
    }
    
    /**
     * Set the name of an optional function that can convert the field input for searching, storage, and comparison
     * purposes. This can be used to trim and strip accents from all case strings, for example.
     * @param function name of the normalization function
     */
    public void setNormalizationFn(String function) {
        this.normalizationFn = function;
    }

    /**
     * See {@link #setNormalizationFn(String)}
     * @return name of the normalization function
     */
    public String getNormalizationFn() {
        return normalizationFn;
    }

    public Computed getComputed() {
        return computed;
    }

    public void setComputed(Computed computed) {
        this.computed = computed;
    }

    /**
     * Optional map to show an icon instead of just field value.
     * @return the icon map, or null
     */
    public StyledIcon.Map getIconMap() {
        return iconMap;
    }

    public void setIconMap(StyledIcon.Map iconMap) {
        this.iconMap = iconMap;
    }
    
    /**
     * Dividers let a field have additional labels, that may apply to a section of a values, for example if we are reflecting
     * on how a 24 hour mixdown is split into a sequence.
     * @return the dividers, or null
     */
    public List<Divider> getDividers() {
        return dividers;
    }
    
    public void setDividers(List<Divider> dividers) {
        this.dividers = dividers;
    }
    
}
