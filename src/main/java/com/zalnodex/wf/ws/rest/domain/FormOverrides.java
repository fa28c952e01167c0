/*
 * Builds, through a fluent chain, per-request changes to a configured form. The constructor
 * resolves the form by id and snapshots its field ids; field list edits are written into the
 * parent result's form field list, which is copied from that snapshot on the first edit.
 * overrideField looks the field up in the configuration and records a FieldOverride keyed by id.
 * That override can open a TableSchemaDetailsOverride that starts from the configured table
 * details, and ColumnDefinitionMutator and CvlMutator edit columns and value lists. Each done
 * method returns the builder one level up, ending at the parent result.
 */
package com.zalnodex.wf.ws.rest.domain;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.ManagedEnum;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.config.shared.AttributeSchema;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.Cvl;
import com.zalnodex.wf.config.shared.Field;
import com.zalnodex.wf.config.shared.Form;
import com.zalnodex.wf.config.shared.HasIdentity;
import com.zalnodex.wf.config.shared.TableSchemaDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Overriden form definitions
 * 
 *
 * @param <T> The parent object when done
 */
public class FormOverrides<T extends FormOverrides.HasFormFields> {

	/**
	 * The transient marker keeps these builder references out of field-based serialization.
	 */
	private final transient Config config;
	
	private final transient Form form;
	
	private final transient T parentValidationResult;

	private final transient List<String> originalFieldList;
	
	/**
	 * Serialized as "fields", mapping field id to its override; calling overrideField again for
	 * the same id replaces the earlier override.
	 */
	@JsonProperty("fields") private final Map<String, FieldOverride> fieldOverrides = new HashMap<>();

	public FormOverrides(Config config, String formId, T parentValidationResult) {
		// The configuration is checked before the form lookup, because the lookup reads
		// config.getForms().
		if (config == null) throw new NullPointerException("Non-null configuration required");
		this.config = config;

		this.form = HasIdentity.Utilities.lookup(formId, config.getForms());
		// An unknown form id fails at construction with a NullPointerException naming the id.
		if (this.form == null) throw new NullPointerException("Form '" + formId + "' does not exist in configuration");

		if (parentValidationResult == null) throw new NullPointerException("Non-null parent FormValidationResult required");
		this.parentValidationResult = parentValidationResult;

		// Field ids in configured order; used as the starting list until the parent result holds
		// its own list.
		this.originalFieldList = this.form.getFields().stream().map(f -> f.getId()).collect(Collectors.toList());
	}

	public interface HasFormFields {
		public List<String> getFormFields();
		public void setFormFields(List<String> formFields);
	}
	
	public T done() {
		return parentValidationResult;
	}
	
	/** Start overriding the given field, adding it to the form if it is not already present */
	public FieldOverride overrideField(String fieldId) {
		boolean newField;
		// With no list in the result yet, membership is checked against the original fields;
		// otherwise against the result's current list, so a field removed earlier counts as new
		// and is appended again at the end.
		if (parentValidationResult.getFormFields() == null) {
			newField = !originalFieldList.contains(fieldId);
		} else {
			newField = !parentValidationResult.getFormFields().contains(fieldId);
		}
		// addFormField copies the original list into the result first, so after the first new
		// field the result holds the original fields plus this one.
		if (newField) addFormField(fieldId);
		
		// Throws NullPointerException if the configuration has no field with this id.
		FieldOverride override = new FieldOverride(fieldId);
		getFieldOverrides().put(fieldId, override);
		return override;
	}
	
	/** Copy the form's original field list into the result, if the result has none yet */
	private void ensureFormFieldsInResult() {
		// The result's list stays null until the first structural edit; the copy is a fresh
		// ArrayList, so later edits leave originalFieldList unchanged.
		if (parentValidationResult.getFormFields() == null) {
			List<String> fields = new ArrayList<>(originalFieldList);
			parentValidationResult.setFormFields(fields);
		}
	}
	
	public FormOverrides<T> removeFormField(String fieldId) {
		ensureFormFieldsInResult();
		// Removing an id that is not present leaves the list unchanged.
		parentValidationResult.getFormFields().remove(fieldId);
		return this;
	}
	
	public FormOverrides<T> addFormField(String fieldId) {
		ensureFormFieldsInResult();
		// Ids already present are ignored, so adding an existing field neither moves nor repeats
		// it.
		if (!parentValidationResult.getFormFields().contains(fieldId)) parentValidationResult.getFormFields().add(fieldId);
		return this;
	}
	
	public FormOverrides<T> addFormFieldAt(String fieldId, int index) {
		ensureFormFieldsInResult();
		// The index follows List.add: 0 puts the field first, and an index beyond the list size
		// throws IndexOutOfBoundsException.
		if (!parentValidationResult.getFormFields().contains(fieldId)) parentValidationResult.getFormFields().add(index, fieldId);
		return this;
	}
	
	public FormOverrides<T> addFormFieldBefore(String fieldId, String relativeFieldId) {
		ensureFormFieldsInResult();
		// If the relative field is missing, the new field is appended; for [a, b, c], adding x
		// before b inserts at index 1, giving [a, x, b, c].
		int index = parentValidationResult.getFormFields().indexOf(relativeFieldId);
		return index == -1 ? addFormField(fieldId) : addFormFieldAt(fieldId, index);
	}
	
	public Map<String, FieldOverride> getFieldOverrides() {
		return fieldOverrides;
	}
	
	/**
	 * Field visibility lets Jackson write the protected change fields directly; the private
	 * transient field holding the configured definition is not among them.
	 */
	@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.PROTECTED_AND_PUBLIC)
	public class FieldOverride {
		
		/** The original field definition */
		private transient Field field;
		
		/** Modifications for the field's label */
		protected TranslatedString label;
		
		/** Modifications for the field's hint */
		protected TranslatedString hint;
		
		/** Modifications for the field's read-only status */
		protected Boolean readOnly;
		
		/** Modifications for the field's mandatory status */
		protected Boolean mandatory;
		
		/** Modifications for the field's default value */
		protected String defaultValue;

		/** Modifications for the field's number of display rows (for the 'rows' display mode most notably) */
		protected Integer displayRows;
		
		/** Modifications for the field's display mode */
		protected Field.DisplayMode displayMode;
		
		/** Modifications for the field's controlled vocabulary list */
		protected Cvl cvl;
		
		/** Modifications for the field's min constraint */
		protected Long minConstraint;
		
		/** Modifications for the field's max constraint */
		protected Long maxConstraint;
		
		/** Modifications for the field's pattern constraint */
		protected String patternConstraint;
		
		/** Modifications for the field's form height */
		protected String formHeight;
		
		/** Modifications for the field's form width */
		protected Field.FormWidth formWidth;
		
		/** Modifications for the field's table schema details */
		protected TableSchemaDetailsOverride tableSchema;
		
		private FieldOverride(String fieldId) {
			if (config == null) throw new NullPointerException("Non-null configuration required");
			this.field = HasIdentity.Utilities.lookup(fieldId, config.getFields());
			// The configured field is kept so tableSchema can reach its attribute.
			if (this.field == null) throw new NullPointerException("Field '" + fieldId + "' does not exist in configuration");
		}

		public FieldOverride label(TranslatedString label) {
			this.label = label;
			return this;
		}

		public FieldOverride hint(TranslatedString hint) {
			this.hint = hint;
			return this;
		}

		/**
		 * readOnly and editable set the same Boolean, so the last call wins; mandatory and
		 * optional work the same way.
		 */
		public FieldOverride readOnly() {
			this.readOnly = true;
			return this;
		}

		public FieldOverride editable() {
			this.readOnly = false;
			return this;
		}

		public FieldOverride mandatory() {
			this.mandatory = true;
			return this;
		}

		public FieldOverride optional() {
			this.mandatory = false;
			return this;
		}

		public FieldOverride defaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
			return this;
		}

		public FieldOverride displayRows(int displayRows) {
			this.displayRows = displayRows;
			return this;
		}

		public FieldOverride displayMode(Field.DisplayMode displayMode) {
			this.displayMode = displayMode;
			return this;
		}

		public FieldOverride formHeight(String height) {
			this.formHeight = height;
			return this;
		}

		public FieldOverride formWidth(Field.FormWidth width) {
			this.formWidth = width;
			return this;
		}

		/**
		 * Each call builds a fresh table override from the configured details, replacing any
		 * earlier table changes on this field.
		 */
		public TableSchemaDetailsOverride tableSchema() {
			tableSchema = new TableSchemaDetailsOverride(this);
			return tableSchema;
		}
		
		
		public CvlMutator<FieldOverride> staticCvl() {
			// Replaces any earlier list with a new static one, whose entries are then added
			// through the returned mutator.
			cvl = new Cvl();
			cvl.setType(Cvl.Type.STATIC);
			return new CvlMutator<>(cvl, this);
		}

		public FieldOverride min(long minConstraint) {
			this.minConstraint = minConstraint;
			return this;
		}

		public FieldOverride max(long maxConstraint) {
			this.maxConstraint = maxConstraint;
			return this;
		}

		public FieldOverride pattern(String patternConstraint) {
			this.patternConstraint = patternConstraint;
			return this;
		}

		public FormOverrides<T> done() {
			return FormOverrides.this;
		}
	}

	@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.PROTECTED_AND_PUBLIC)
	public class TableSchemaDetailsOverride {
		
		private transient FieldOverride parent;
		private transient TableSchemaDetails details;

		/** Modifications for the table's min number of rows */
		protected Integer min;

		/** Modifications for the table's max number of rows */
		protected Integer max;

		/** Modifications for the table's ordering type */
		protected TableSchemaDetails.Ordering ordering;
		
		/** Modifications for the table's primary column */
		protected String primaryColumn;
		
		/** Modifications for the table's columns */
		protected List<TableSchemaDetails.ColumnDefinition> columns;
		
		/**
		 * Resolves the field's attribute to its schema's table details; throws
		 * NullPointerException when the attribute has no schema or the schema has no table
		 * details, so only table-backed fields accept a table override.
		 */
		private TableSchemaDetailsOverride(FieldOverride parent) {
			this.parent = parent;
			
			Attribute attribute = parent.field.getAttribute();

			AttributeSchema schema = config.getSchemaMap().get(attribute);
			if (schema == null) throw new NullPointerException("AttributeSchema for attribute " + attribute.name() + " does not exist in configuration");

			this.details = schema.getTableDetails();
			if (this.details == null) throw new NullPointerException("TableSchemaDetails for attribute " + attribute.name() + " does not exist in configuration");

			// Starts every protected field at the configured value, so fields that are never
			// changed carry the configuration's values.
			reset();
		}

		/** Reset all modifications in this table override to their default values */
		public TableSchemaDetailsOverride reset() {
			this.min = details.getMin();
			this.max = details.getMax();
			this.ordering = details.getOrdering();
			this.primaryColumn = details.getPrimaryColumn();
			
			// Each column goes through copy, and column(...) then edits entries of this local
			// list.
			this.columns = new ArrayList<>();
			details.getColumns().forEach(c -> {
				this.columns.add(c.copy());
			});
			
			return this;
		}
		
		public TableSchemaDetailsOverride min(int min) {
			this.min = min;
			return this;
		}

		public TableSchemaDetailsOverride max(int max) {
			this.max = max;
			return this;
		}
		
		public TableSchemaDetailsOverride fixedRows() {
			this.ordering = TableSchemaDetails.Ordering.FIXED_ROWS;
			return this;
		}
		
		public TableSchemaDetailsOverride appendOnly() {
			this.ordering = TableSchemaDetails.Ordering.APPEND_ONLY;
			return this;
		}
		
		public TableSchemaDetailsOverride deleteOnly() {
			this.ordering = TableSchemaDetails.Ordering.DELETE_ONLY;
			return this;
		}
		
		public TableSchemaDetailsOverride primaryColumn(String primaryColumn) {
			this.primaryColumn = primaryColumn;
			return this;
		}
		
		public List<String> columnNames() {
			// Names come from the configured details, not from the local columns list.
			return details.columnNames();
		}
		
		public ColumnDefinitionMutator column(String name) {
			if (name == null) throw new NullPointerException("Non-null column name required");
			// Matches by exact name in the local list and uses the first hit; an unknown name
			// throws IllegalArgumentException because columns cannot be added.
			TableSchemaDetails.ColumnDefinition def = columns.stream().filter(c -> c.getName().equals(name)).findFirst().orElseThrow(
					() -> new IllegalArgumentException("Table is missing column '" + name + "'; adding new columns is not allowed"));
			
			return new ColumnDefinitionMutator(def, this);
		}
		
		public FieldOverride done() {
			return parent;
		}
	}
	
	public class ColumnDefinitionMutator {
		private TableSchemaDetails.ColumnDefinition column;
		private TableSchemaDetailsOverride parent;
		
		public ColumnDefinitionMutator(TableSchemaDetails.ColumnDefinition column, TableSchemaDetailsOverride parent) {
			this.column = column;
			this.parent = parent;
		}
		
		public ColumnDefinitionMutator label(TranslatedString label) {
			column.setLabel(label);
			return this;
		}
	
		public ColumnDefinitionMutator valueClass(Class<?> valueClass) {
			// Classes annotated with Complex are refused; a null valueClass throws
			// NullPointerException here.
			if (valueClass.getAnnotation(Complex.class) != null) throw new IllegalArgumentException("Complex value class " + valueClass.getSimpleName() + " is not allowed for tables");
			column.setValueClass(valueClass);
			return this;
		}

		/**
		 * Lets a chain move to another column of the same table without calling done.
		 */
		public ColumnDefinitionMutator column(String name) {
			return parent.column(name);
		}

		public CvlMutator<ColumnDefinitionMutator> staticCvl() {
			// Replaces the column's value list with a new static one.
			column.setCvl(new Cvl());
			column.getCvl().setType(Cvl.Type.STATIC);
			return new CvlMutator<>(column.getCvl(), this);
		}

		public ColumnDefinitionMutator min(long minConstraint) {
			column.setMinConstraint(minConstraint);
			return this;
		}

		public ColumnDefinitionMutator max(long maxConstraint) {
			column.setMaxConstraint(maxConstraint);
			return this;
		}

		public ColumnDefinitionMutator pattern(String patternConstraint) {
			column.setPatternConstraint(patternConstraint);
			return this;
		}
		
		public ColumnDefinitionMutator readonly() {
			column.setReadOnly(true);
			return this;
		}
		
		public ColumnDefinitionMutator readwrite() {
			column.setReadOnly(false);
			return this;
		}
		
		public ColumnDefinitionMutator mandatory() {
			column.setMandatory(true);
			return this;
		}
		
		public ColumnDefinitionMutator optional() {
			column.setMandatory(false);
			return this;
		}
		
		public ColumnDefinitionMutator hidden() {
			column.setHidden(true);
			return this;
		}
		
		public ColumnDefinitionMutator visible() {
			column.setHidden(false);
			return this;
		}
		
		public TableSchemaDetailsOverride done() {
			return parent;
		}
	}

	/**
	 * Static because it needs no outer state; P is whatever done returns, so the same mutator
	 * serves both fields and columns.
	 */
	public static class CvlMutator<P> {
		
		private final Cvl cvl;
		private final P parent;
		
		private CvlMutator(Cvl cvl, P parent) {
			this.cvl = cvl;
			this.parent = parent;
		}
				
		public CvlMutator<P> add(final String value, TranslatedString text) {
			Cvl.Entry entry = new Cvl.Entry();
			entry.setValue(value);
			entry.setText(text);
			// Entries are appended in call order, and duplicate values are not checked.
			cvl.getEntries().add(entry);
			return this;
		}
		
		public CvlMutator<P> add(final String value) {
			// Without explicit text, the value doubles as its own English text under the "en" key.
			return add(value, new TranslatedString().set("en", value));
		}
		
		public CvlMutator<P> add(ManagedEnum value) {
			Cvl.Entry entry = new Cvl.Entry();
			// Only the enum name is stored; this entry gets no text.
			entry.setValue(value.name());
			cvl.getEntries().add(entry);
			return this;
		}
		
		public CvlMutator<P> add(final Number value, TranslatedString text) {
			// A number such as 5 is stored as the value "5" through toString.
			return add(value.toString(), text);
		}
		
		public CvlMutator<P> defaultValue(String defaultValue) {
			cvl.setDefaultValue(defaultValue);
			return this;
		}

		public CvlMutator<P> remoteId(String remoteId) {
			cvl.setRemoteId(remoteId);
			return this;
		}

		public P done() {
			return parent;
		}
	}
}
