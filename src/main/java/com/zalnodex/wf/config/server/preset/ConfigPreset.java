/*
 * Builds a Config through the subclass hook populate() and then checks it for consistency before
 * returning it. Subclasses author fields, forms, task lists, actions, attribute mappings, tables,
 * managed folders and graph edges through the add, append, map and describe methods. Most of these
 * return inner mutator objects whose chained setters write straight into objects already placed in
 * the current Config. Fields and forms are also indexed by id in fieldMap and formMap, so a
 * mutator that refers to a field or form by id needs it to have been added earlier. The injected
 * providers and the describer must be set before build(), because field creation, filter criteria
 * and activity bundles use them. validate() throws AssertionError on the first structural problem,
 * except misplaced list attributes: all of those are logged before one error is thrown.
 */
package com.zalnodex.wf.config.server.preset;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeDescription;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.AttributeMultiMap;
import com.zalnodex.wf.attributes.shared.AttributeRangeMap;
import com.zalnodex.wf.attributes.shared.AttributeSet;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.ManagedEnum;
import com.zalnodex.wf.attributes.shared.Scope;
import com.zalnodex.wf.attributes.shared.type.ActivityFlowControl;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.attributes.shared.type.ManagedFolder;
import com.zalnodex.wf.attributes.shared.type.StringList;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.attributes.shared.type.UserAction;
import com.zalnodex.wf.config.shared.Action;
import com.zalnodex.wf.config.shared.ActivityBundle;
import com.zalnodex.wf.config.shared.AlertType;
import com.zalnodex.wf.config.shared.ApprovalRole;
import com.zalnodex.wf.config.shared.AssetSubType;
import com.zalnodex.wf.config.shared.AttributeMamMapping;
import com.zalnodex.wf.config.shared.AttributeSchema;
import com.zalnodex.wf.config.shared.CardView;
import com.zalnodex.wf.config.shared.Computed;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.Cvl;
import com.zalnodex.wf.config.shared.DetailsCategory;
import com.zalnodex.wf.config.shared.Divider;
import com.zalnodex.wf.config.shared.EmbedContext;
import com.zalnodex.wf.config.shared.EnumTranslations;
import com.zalnodex.wf.config.shared.Field;
import com.zalnodex.wf.config.shared.Form;
import com.zalnodex.wf.config.shared.Graph;
import com.zalnodex.wf.config.shared.HasIdentity;
import com.zalnodex.wf.config.shared.ImageDimensions;
import com.zalnodex.wf.config.shared.ManagedFolderDefinition;
import com.zalnodex.wf.config.shared.Ref;
import com.zalnodex.wf.config.shared.Relation;
import com.zalnodex.wf.config.shared.ServerActivity;
import com.zalnodex.wf.config.shared.SortOrderPreset;
import com.zalnodex.wf.config.shared.StyledIcon;
import com.zalnodex.wf.config.shared.TableSchemaDetails;
import com.zalnodex.wf.config.shared.TaskList;
import com.zalnodex.wf.config.shared.UiActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;
import javax.inject.Provider;

import org.intellij.lang.annotations.Language;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

/**
 * Base type for configuration presets.
 */
public abstract class ConfigPreset {

    private static final Logger logger = LoggerFactory.getLogger(ConfigPreset.class);


    /**
     * Qualifier that enableUnmanagedMetadataAttribute writes into the UNMANAGED_METADATA mapping
     * for each asset type it enables.
     */
    private static final String ENABLED = "enabled";

    /**
     * Task identity, task state, task timestamps and the closed flag; mapAttribute refuses these
     * with an IllegalArgumentException.
     */
    private static final AttributeSet UNMAPPABLE_ATTRIBUTES = AttributeSet.of(
        Attribute.TASK_ID, Attribute.TASK_LIST_ID, Attribute.TASK_STATE, Attribute.TASK_CREATED, Attribute.TASK_UPDATED,
        Attribute.CLOSED);

    /**
     * Static, so enableTestingLogOutput turns on the extra filter-scope warnings and the
     * unused-field debug output for every preset in the JVM, not just one instance; nothing in
     * this class turns it back off.
     */
    private static boolean isTesting = false;

    /**
     * Replaced by a fresh Config at the start of each build(). Every authoring method writes into
     * whichever Config is current, so authoring calls must come after build() has created it,
     * normally from populate().
     */
    protected Config config;
    /**
     * Index of the fields created by either addField overload during the current build. The list,
     * form, category, edge and vertex mutators resolve field ids only here, so a field must be
     * added before anything refers to it. build() clears it.
     */
    private final Map<String, Field> fieldMap = new HashMap<>();
    /**
     * Index of the forms created by addForm. ActionMutator.set uses it to reject a FORM_ID that
     * names an unknown form. modifyForm searches config.getForms() instead.
     */
    private final Map<String, Form> formMap = new HashMap<>();
    /**
     * Attribute names that have already drawn the missing-FILTER-scope warning. It belongs to the
     * instance and is never cleared, so each attribute is warned about at most once per preset
     * object, even across repeated build() calls.
     */
    private final Set<String> warningDelivered = new HashSet<>();

    /**
     * Each get() must return a new container. createFilterCriteria and the activity bundles built
     * by ActionMutator take one instance per slot, and the asserts in createFilterCriteria catch a
     * provider that hands back the same object twice.
     */
    protected Provider<AttributeMap> mapProvider;
    protected Provider<AttributeRangeMap> rangeMapProvider;
    protected Provider<AttributeMultiMap> multiMapProvider;
    /**
     * Maps an Attribute to its AttributeDescription, which gives its scope and value class.
     * Validation, enum detection in addField, and the cvl and managed-folder checks all depend on
     * it.
     */
    protected AttributeDescription.Producer describer;

    /**
     * Defaults to true, so DETAIL-scoped attributes in a task list's list section pass validate()
     * silently. When false they only produce a warning and never a failure.
     */
    private boolean detailIsAllowedInList = true;

    /**
     * Accessor for "detail is allowed in list" flag
     * (if true, suppress warning)
     */
    public boolean isDetailIsAllowedInList() {
        return detailIsAllowedInList;
    }

    /**
     * Mutator for "detail is allowed in list" flag
     * (if true, suppress warning)
     */
    public void setDetailIsAllowedInList(boolean detailIsAllowedInList) {
        this.detailIsAllowedInList = detailIsAllowedInList;
    }

    /**
     * Build configuration.
     */
    public Config build() {
        // Each call starts from an empty Config and an empty field index, so repeated builds do
        // not pile up fields. populate() must finish all authoring before validate() runs. An
        // AssertionError from validation propagates, and no Config is returned.
        config = new Config();

        // prepare fields
        fieldMap.clear();

        // defer to sub-type generators
        populate();

        // perform a sanity validation to catch any configuration nonsense
        validate();

        return config;
    }

    /**
     * Injects various helper artifacts into the build process.
     *
     * @param mapProvider to provide {@link AttributeMap} instances.
     * @param describer   to describe {@link Attribute} values.
     */
    @Inject
    void injectHelpers(Provider<AttributeMap> mapProvider, Provider<AttributeRangeMap> rangeMapProvider, Provider<AttributeMultiMap> multiMapProvider, AttributeDescription.Producer describer) {
        // All four helpers are used during populate() and validate(), so injection must happen
        // before build(); until then the describer and the providers are null.
        this.mapProvider = mapProvider;
        this.rangeMapProvider = rangeMapProvider;
        this.multiMapProvider = multiMapProvider;
        this.describer = describer;
    }

    /**
     * Removes every field the parent refers to from the candidate set. Removal goes through a
     * TreeSet, so fields are matched by their natural ordering rather than by identity.
     */
    private void checkUsage(Set<Field> unusedFields, Field.Parent parent) {
        for (Ref<Field> ref : parent.getFields())
            unusedFields.remove(ref.get());
    }

    //
    // Validation
    //

    /**
     * Enable testing mode log output.
     */
    @VisibleForTesting
    public static void enableTestingLogOutput() {
        // Only sets the static flag, which then affects every preset instance.
        isTesting = true;
    }

    /**
     * Validates logical consistency of configuration, throwing an {@link AssertionError} if any problems are encountered.
     */
    public void validate() {
        // Misplaced list-section attributes are collected into this flag, so every offending
        // attribute is logged before a single AssertionError is raised after the loop. All other
        // checks below throw on the first problem they find.
        boolean badAttributeUsage = false;
        for (TaskList t : config.getTaskLists()) {
            // A 16-character id passes and a 17-character id throws. This check runs before any of
            // the list's fields are examined.
            if (t.getId().length() > 16) {
                throw new AssertionError("Task list identified as '" + t.getId() + "' has an id of more than 16 chars");
            }
            // Walks every field container the task list reports, so the COMPUTED checks below
            // apply only to fields that some task list refers to. Fields used only by forms are
            // not reached here.
            for (Field.Parent fieldParent : t.associatedFieldParents()) {
                for (Ref<Field> refField : fieldParent.getFields()) {
                    Field field = refField.get();

                    Attribute attr = field.getAttribute();
                    // The description's scope decides which section the attribute may appear in.
                    // Its value class exempts StringList attributes from the filter warning
                    // further down.
                    AttributeDescription description = describer.describe(attr);
                    Scope scope = description.scope();

                    // validate that known EXPRESSION uses were migrated into COMPUTED
                    if (attr == Attribute.EXPRESSION) {
                        // FieldMutator.defaultValue converts an EXPRESSION field to COMPUTED. So
                        // this fires only for an EXPRESSION field whose value was never set
                        // through that method.
                        throw new AssertionError("Field '" + field.getId() + "' has Attribute.EXPRESSION; which has been replaced by COMPUTED.");
                    } else if (attr == Attribute.COMPUTED) {
                        // A COMPUTED field needs a Computed with both an operation and a non-empty
                        // parameter. A leftover defaultValue gets its own message that points at
                        // the old style of configuration.
                        Computed computed = field.getComputed();
                        if (computed == null) {
                            if (field.getDefaultValue() != null) {
                                throw new AssertionError("Field '" + field.getId() + "' has Attribute.COMPUTED but old-style defaultValue instead of 'computed'");
                            }
                            throw new AssertionError("Field '" + field.getId() + "' has Attribute.COMPUTED but no 'computed'");
                        }
                        if (computed.getOperation() == null) {
                            throw new AssertionError("Field '" + field.getId() + "' has Attribute.COMPUTED but 'computed' is missing operation");
                        }
                        // Strings.isNullOrEmpty rejects both null and the empty string, so
                        // clientExpression("") passes authoring but fails here.
                        if (Strings.isNullOrEmpty(computed.getParameter())) {
                            throw new AssertionError("Field '" + field.getId() + "' has Attribute.COMPUTED but 'computed' is missing parameter");
                        }
                    } else if (field.getComputed() != null) {
                        // The converse rule: a Computed on any other attribute is an error, so the
                        // COMPUTED attribute and a Computed must always appear together.
                        throw new AssertionError("Field '" + field.getId() + "' has 'computed' set even though it is not Attribute.COMPUTED");
                    }

                    // flag any unintended use of attributes in the wrong field section

                    if (fieldParent == t.getListSection() && scope != Scope.LIST &&
                        scope != Scope.FILTER && scope != Scope.VOLATILE) {
                        // Reached only for list-section attributes whose scope is not LIST, FILTER
                        // or VOLATILE. DETAIL scope is tolerated; any other scope, for example
                        // SETTING, marks the configuration as bad.
                        if (scope == Scope.DETAIL) {
                            if (!detailIsAllowedInList) {
                                logger.warn("Attribute {} used in list context (tasklist {}); DETAIL scoped will not be displayed in all list contexts", attr, t.getId());
                            }
                        } else {
                            logger.error("Attribute {} used in list context (scope {}, tasklist {})", attr, scope, t.getId());
                            badAttributeUsage = true;
                        }
                    }
                    // flag any missing filter /  search scope values for good performance
                    if (isTesting && (fieldParent == t.getFilterSection() || fieldParent == t.getSearchSection()) &&
                        scope != Scope.FILTER && !warningDelivered.contains(attr.toString()) &&
                        description.valueClass() != StringList.class) {
                        // Only in testing mode, and only for the filter or search sections. A
                        // non-FILTER attribute whose value class is not StringList is warned about
                        // once, keyed by its toString form.
                        logger.warn("Attribute {} is not FILTER scoped (scope {}, tasklist {}, section {}); severe performance issues may occur",
                            attr, scope, t.getId(), fieldParent.getClass().getSimpleName());
                        warningDelivered.add(attr.toString());
                    }
                }
            }
        }
        // Thrown only after every task list has been scanned, so the log holds the complete set of
        // misplaced attributes.
        if (badAttributeUsage) {
            throw new AssertionError("Attributes were used in the wrong field section");
        }

        // Duplicate field ids are detected across the whole config, including fields never placed
        // in a task list or form.
        HashSet<String> fieldVisited = new HashSet<>();
        for (Field f : config.getFields()) {
            if (!fieldVisited.add(f.getId()))
                throw new AssertionError("Configuration contains more than one field identified as '" + f.getId() + "'");

            Class<?> valueClass = describer.describe(f.getAttribute()).valueClass();
            // StringList values may not use the LIKE or RANGE filter modes; this check lets
            // LIKE_KEYWORD and ALTERNATIVES through.
            if (valueClass == StringList.class && (f.getFilterMode() == Field.FilterMode.LIKE || f.getFilterMode() == Field.FilterMode.RANGE)) {
                throw new AssertionError("Field '" + f.getId() + "' is of a type incompatible with FilterMode." + f.getFilterMode());
            }

            Cvl cvl = f.getCvl();
            // Skipped when the cvl is null or has no type, which is the state noCvl() leaves
            // behind. Types not listed in the switch, such as MAM_USER, MAM_GROUP and AD, pass
            // without any check, so their remote id may be null.
            if (cvl != null && cvl.getType() != null) {
                switch (cvl.getType()) {
                    case STATIC:
                    case ENUM_SUBSET:
                        // STATIC and ENUM_SUBSET need at least one entry added through a
                        // CvlMutator. Calling staticCvl() or subsetCvl() and then going straight
                        // to done() fails here.
                        if (cvl.getEntries().isEmpty())
                            throw new AssertionError("Field '" + f.getId() + "' has cvl enum type " + cvl.getType() + " but contains no entries");
                        break;
                    case FORM:
                    case MAM:
                    case USER_SITE:
                    case SITE:
                        // Remote-backed types need a non-empty remote id. siteCvl(null) or
                        // mamCvl("") passes authoring but fails at this point.
                        if (cvl.getRemoteId() == null || cvl.getRemoteId().equals(""))
                            throw new AssertionError("Field '" + f.getId() + "' has cvl enum type " + cvl.getType() + " but is missing a remoteId");
                        break;
                    case ENUM:
                        // ENUM requires the attribute's value class to be an enum type. addField
                        // sets ENUM automatically for such attributes, and enumCvl() refuses any
                        // others.
                        if (!Enum.class.isAssignableFrom(valueClass))
                            throw new AssertionError("Field '" + f.getId() + "' has cvl enum type " + cvl.getType() + " but associated attribute does not describe an enum value");
                        break;
                }
            }
        }

        // Starts with every configured field, then removes those that forms and task-list sections
        // refer to. The TreeSet relies on Field having a natural ordering, and it keeps the debug
        // output sorted.
        Set<Field> unusedFields = new TreeSet<>(config.getFields());

        HashSet<String> formVisited = new HashSet<>();
        // Form ids must be unique, and every field on a form counts as used.
        for (Form f : config.getForms()) {
            if (!formVisited.add(f.getId())) {
                throw new AssertionError("Configuration contains more than one form identified as '" + f.getId() + "'");
            }
            checkUsage(unusedFields, f);
        }

        HashSet<String> taskListVisited = new HashSet<>();
        for (TaskList t : config.getTaskLists()) {
            if (!taskListVisited.add(t.getId())) {
                throw new AssertionError("Configuration contains more than one task list identified as '" + t.getId() + "'");
            }
            // A task list with no list-section field is rejected; the other sections may stay
            // empty.
            if (t.getListSection().getFields().isEmpty()) {
                throw new AssertionError("Task list identified as '" + t.getId() + "' is missing list fields");
            }
            // Only these five sections and the forms count as usage. Fields referred to only from
            // relations, card views or graph edges stay in unusedFields.
            checkUsage(unusedFields, t.getListSection());
            checkUsage(unusedFields, t.getDetailsSection());
            checkUsage(unusedFields, t.getFilterSection());
            checkUsage(unusedFields, t.getSearchSection());
            checkUsage(unusedFields, t.getReportSection());
        }

        // The unused-field report is debug output in testing mode only; unused fields never fail
        // validation.
        if (isTesting) {
            for (Field field : unusedFields)
                logger.debug("Field defined but not used within " + getClass().getSimpleName() + ": " + field.getId());
        }


        // Trace the attributes that are neither mapped nor used
        if (logger.isTraceEnabled()) {
            // Built only when trace logging is on, since it walks every Attribute constant. It
            // starts from all attributes, then drops those that have a schema mapping and those
            // used by any field.
            Set<Attribute> availableAttributes = new TreeSet<>(Arrays.asList(Attribute.values()));
            // remove mapped attribues
            availableAttributes.removeAll(config.getSchemaMap().keySet());
            // remove attributes used in fields
            for (Field field : config.getFields()) {
                availableAttributes.remove(field.getAttribute());
            }
            // remove VOLATILE and SETTING attributes for a much smaller list
            Iterator<Attribute> i = availableAttributes.iterator();
            // Removes through the iterator, so the TreeSet can be changed during the walk without
            // a ConcurrentModificationException.
            while (i.hasNext()) {
                Attribute attr = i.next();
                AttributeDescription description = describer.describe(attr);
                Scope scope = description.scope();
                if (scope == Scope.VOLATILE || scope ==  Scope.SETTING) {
                    i.remove();
                }
            }
            logger.trace("Attributes available for use (unmapped and unused): {}", availableAttributes);
        }

    }

    /**
     * Hook for derived classes to populate their configuration
     */
    protected abstract void populate();

    //
    // Internationalisation
    //

    public EnumTranslations enumTranslations() {
        // Translations live on the Config of the current build, so this can only be used once
        // build() has created it.
        return config.getEnumTranslations();
    }

    //
    // Field authoring
    //

    public FieldMutator addField(String id, Attribute attribute) {
        // A null id is rejected up front. A duplicate id is accepted here, with fieldMap then
        // pointing at the newest field; the duplicate is only caught by validate().
        if (id == null)
            throw new NullPointerException("Missing field identifier during call to addField()");

        Field field = new Field();
        field.setId(id);
        field.setAttribute(attribute);
        // Enum-valued attributes get an ENUM cvl automatically, so enum fields pass the ENUM check
        // in validate() without an explicit enumCvl() call.
        if (describer.describe(attribute).valueClass().isEnum())
            field.getCvl().setType(Cvl.Type.ENUM);
        config.getFields().add(field);
        fieldMap.put(id, field);
        return new FieldMutator(field);
    }

    public FieldMutator modifyField(String id) {

        // Looks the field up in the Config, not in fieldMap, and throws if it is absent instead of
        // creating it.
        Field field = config.lookupField(id);
        if (field == null) {
            throw new IllegalStateException("Field id '" + id + "' is not defined (modification not possible)");
        }
        return new FieldMutator(field);
    }

    public FieldMutator addField(String id, String templateId) {
        if (id == null) {
            throw new NullPointerException("Missing field identifier during call to addField()");
        }
        // The template is looked up in the Config, so it must have been added earlier in the same
        // build.
        Field src = config.lookupField(templateId);
        if (src == null) {
            throw new IllegalStateException("Field id '" + templateId + "' is not defined (cannot be used as template)");
        }
        Field field = new Field();
        field.setId(id);
        field.setAttribute(src.getAttribute());
        field.setCvl(src.getCvl().copy());
        field.setDefaultValue(src.getDefaultValue());
        field.setDisplayMode(src.getDisplayMode());
        field.setDisplayRows(src.getDisplayRows());
        field.setEditGroup(src.getEditGroup());
        // The template's embed contexts go into a new set, so changing them on one field does not
        // alter the other field's set.
        field.setEmbedContexts(src.getEmbedContexts() == null ? null : new HashSet<>(src.getEmbedContexts()));
        field.setFilterMode(src.getFilterMode());
        field.setHierarchyLevel(src.getHierarchyLevel());
        field.setHint(src.getHint());
        field.setLabel(src.getLabel());
        field.setMandatory(src.isMandatory());
        field.setMaxConstraint(src.getMaxConstraint());
        field.setMinConstraint(src.getMinConstraint());
        field.setPatternConstraint(src.getPatternConstraint());
        field.setReadOnly(src.isReadOnly());
        field.setShortLabel(src.getShortLabel());
        // Computed, form height, form width, normalization function, dividers and icon map are not
        // taken from the template. The new field keeps whatever a new Field starts with for these.
        field.setViewGroup(src.getViewGroup());

        // The copy is registered in both the Config and fieldMap, just as in the attribute-based
        // overload, so mutators can refer to it by id.
        config.getFields().add(field);
        fieldMap.put(id, field);
        return new FieldMutator(field);
    }

    //
    // List authoring
    //

    public TaskList addTaskList(String id) {
        // Task lists are not indexed in a map: modifyTaskList searches the Config. Duplicate ids
        // and ids longer than 16 characters are only caught by validate().
        TaskList taskList = new TaskList();
        taskList.setId(id);
        config.getTaskLists().add(taskList);
        return taskList;
    }

    public TaskList addHiddenTaskList(String id) {
        TaskList taskList = addTaskList(id);
        taskList.setNavigationMode(TaskList.NavigationMode.HIDDEN);
        return taskList;
    }

    public TaskList addPrimaryTaskList(String id) {
        TaskList taskList = addTaskList(id);
        taskList.setNavigationMode(TaskList.NavigationMode.PRIMARY);
        return taskList;
    }

    public TaskList modifyTaskList(String id) {
        TaskList taskList = config.lookupTaskList(id);
        if (taskList == null)
            throw new IllegalStateException("TaskList id '" + id + "' is not defined (modification not possible)");
        return taskList;
    }

    //
    // Form authoring
    //

    public FormMutator addForm(String id) {
        // The form is stored in both the Config and formMap. formMap lets ActionMutator.set check
        // FORM_ID references, so a form must be added before any action that refers to it.
        Form form = new Form();
        form.setId(id);
        config.getForms().add(form);
        formMap.put(id, form);
        return new FormMutator(form);
    }

    public FormMutator modifyForm(String id) {
        Form form = HasIdentity.Utilities.lookup(id, config.getForms());
        if (form == null) {
            throw new IllegalStateException("Form id '" + id + "' is not defined (modification not possible)");
        }
        return new FormMutator(form);
    }

    //
    // AlertType authoring
    //
    public AlertType addAlertType(String id) {
        // Alert types are only appended; neither this method nor validate() checks their ids for
        // duplicates.
        AlertType alertType = new AlertType();
        alertType.setId(id);
        config.getAlertTypes().add(alertType);
        return alertType;
    }

    public AlertType addAlertType(String id, TranslatedString label) {
        AlertType alertType = addAlertType(id);
        alertType.setLabel(label);
        return alertType;
    }

    //
    // Sort Authoring
    //

    public SortOrderPreset appendSortOrder(TaskList taskList, String id, TranslatedString label) {
        // Appends to the task list's sort section in call order; nothing checks the id for
        // uniqueness.
        SortOrderPreset order = new SortOrderPreset(id, label);
        taskList.getSortSection().getOrders().add(order);
        return order;
    }

    //
    // Detail Authoring
    //

    public FieldListMutator updateFieldList(Field.Parent fieldParent) {
        // Wraps the parent's own field-reference list, so ids added through the mutator appear in
        // that parent at once.
        return new FieldListMutator(fieldParent.getFields());
    }

    public DetailsCategoryMutator appendDetailsCategory(TaskList taskList, TranslatedString label) {
        // The details section creates the category itself; the mutator then adds field references
        // to it by id.
        return new DetailsCategoryMutator(taskList.getDetailsSection().addCategory(label));
    }

    //
    // Relations
    //

    public RelationMutator appendRelation(TaskList taskList, TranslatedString label, String expression) {
        // The relation holds its own field list and sort orders, and both are edited through the
        // returned RelationMutator.
        Relation relation = new Relation();
        relation.setLabel(label);
        relation.setExpression(expression);
        taskList.getRelations().add(relation);
        return new RelationMutator(relation);
    }

    //
    // Image section
    //

    public void enableRepresentativeImage(TaskList taskList, int width, int height) {
        taskList.setImageDimensions(new ImageDimensions(width, height));
    }

    //
    // Card views
    //

    public FieldListMutator enableCardView(TaskList tasklist, String design) {
        CardView cardView = new CardView();
        cardView.setDesign(design);
        tasklist.setCardView(cardView);
        // The card view is attached to the task list before its field list is returned, so fields
        // added later go into the attached view. A second call replaces the earlier card view.
        return updateFieldList(cardView);
    }

    //
    // Task Action Authoring
    //
    private void genSetActionId(Action action) {
        // Builds the action id from the lower-cased user action name plus a bitmask of its task
        // states. States with ordinals 0 and 2 give 1 + 4 = 5, so the suffix is "5"; no states
        // gives "0". Two actions with the same user action and the same state set therefore get
        // the same id; explicitId() can override it.
        String name = action.getUserAction().name().toLowerCase();
        int bits = 0;   // bits set corresponding to ordinal of task states
        for (TaskState s : action.getStates()) {
            bits += 1 << s.ordinal();
        }
        action.setId(name + bits);
    }


    private <T extends ManagedEnum> void overrideEnumTranslation(TaskList tl, Class<T> className, T value, TranslatedString translationOverride) {
        // Records the override in the task list's own translation table for that enum class. The
        // config-wide enum translations are not touched.
        EnumTranslations.TranslatedEnum te = tl.getEnumTranslationOverrides().get(className);
        te.set(value, translationOverride);
    }

    public ActionMutator appendTaskAction(TaskList tl, UserAction userAction,
                                          TranslatedString translationOverride) {
        // The override is keyed by user action value on this task list, not by action, so it
        // applies to every action on the list that uses the same user action.
        overrideEnumTranslation(tl, UserAction.class, userAction, translationOverride);
        return appendTaskAction(tl, userAction);
    }

    public ActionMutator appendTaskAction(TaskList tl, UserAction userAction) {
        // Defaults to ZERO multiplicity and no task states, so the generated id ends in "0".
        return appendTaskAction(tl, userAction, Action.TaskMultiplicity.ZERO, null);
    }

    public ActionMutator appendTaskAction(TaskList tl, UserAction userAction, Action.TaskMultiplicity multiplicity,
                                          Set<TaskState> states, TranslatedString translationOverride) {
        overrideEnumTranslation(tl, UserAction.class, userAction, translationOverride);
        return appendTaskAction(tl, userAction, multiplicity, states);
    }

    public ActionMutator appendTaskAction(TaskList tl, UserAction userAction, Action.TaskMultiplicity multiplicity,
                                          Set<TaskState> states) {
        // States are added before genSetActionId runs, because the id suffix is computed from
        // them. A null states set means no states.
        Action action = new Action(userAction);
        action.setMultiplicity(multiplicity);

        if (states != null) {
            action.getStates().addAll(states);
        }
        genSetActionId(action);
        tl.getTaskActions().add(action);
        return new ActionMutator(action);
    }

    public ActionMutator modifyTaskAction(TaskList tl, String id) {
        // Finds the action by its generated or explicit id. A generated id is the lower-case user
        // action name followed by the state bitmask.
        Action action = HasIdentity.Utilities.lookup(id, tl.getTaskActions());
        if (action == null) {
            throw new IllegalStateException("Task Action id '" + id + "' for TaskList '" + tl.getId() + "' is not defined (modification not possible)");
        }
        return new ActionMutator(action);
    }

    //
    // Media Action Authoring
    //
    public ActionMutator appendMediaAction(TaskList tl, UserAction userAction) {
        // Media actions default to EXACTLY_ONE multiplicity; task and external actions default to
        // ZERO.
        return appendMediaAction(tl, userAction, Action.TaskMultiplicity.EXACTLY_ONE, null);
    }

    public ActionMutator appendMediaAction(TaskList tl, UserAction userAction, Action.TaskMultiplicity multiplicity,
                                           Set<TaskState> states) {
        Action action = new Action(userAction);
        action.setMultiplicity(multiplicity);

        if (states != null)
            action.getStates().addAll(states);

        genSetActionId(action);
        // Media actions go into their own list, separate from task actions, so modifyTaskAction
        // cannot find them; modifyMediaAction searches this list.
        tl.getMediaActions().add(action);
        return new ActionMutator(action);
    }


    public ActionMutator modifyMediaAction(TaskList tl, String id) {
        Action action = HasIdentity.Utilities.lookup(id, tl.getMediaActions());
        if (action == null) {
            throw new IllegalStateException("Media Action id '" + id + "' for TaskList '" + tl.getId() + "' is not defined (modification not possible)");
        }
        return new ActionMutator(action);
    }


    //
    // External Action Authoring
    //
    public ActionMutator appendExternalAction(TaskList tl, UserAction userAction) {
        // Defaults to ZERO multiplicity and no states, like task actions, but the action is stored
        // in the external action list.
        return appendExternalAction(tl, userAction, Action.TaskMultiplicity.ZERO, null);
    }

    public ActionMutator appendExternalAction(TaskList tl, UserAction userAction, Action.TaskMultiplicity multiplicity,
                                              Set<TaskState> states) {
        Action action = new Action(userAction);
        action.setMultiplicity(multiplicity);

        if (states != null)
            action.getStates().addAll(states);

        genSetActionId(action);
        tl.getExternalActions().add(action);
        return new ActionMutator(action);
    }


    public ActionMutator modifyExternalAction(TaskList tl, String id) {
        Action action = HasIdentity.Utilities.lookup(id, tl.getExternalActions());
        if (action == null) {
            throw new IllegalStateException("External Action id '" + id + "' for TaskList '" + tl.getId() + "' is not defined (modification not possible)");
        }
        return new ActionMutator(action);
    }




    //
    // Invoker Action Authoring
    //
    public ActionMutator appendInvoker(TaskList tl, UserAction userAction, TranslatedString translationOverride) {
        // The override is registered before the other overload checks for an invoker action. A
        // user action that is not an invoker therefore still leaves its translation override on
        // the task list when the exception is thrown.
        overrideEnumTranslation(tl, UserAction.class, userAction, translationOverride);
        return appendInvoker(tl, userAction);
    }

    public ActionMutator appendInvoker(TaskList tl, UserAction userAction) {
        if (!userAction.isInvokerAction()) {
            throw new IllegalStateException("User action " + userAction + " is not a valid input for appendInvoker()");
        }

        // An invoker is a media action with EXACTLY_ONE multiplicity and one UI bundle:
        // PEER_INVOKE for peer or multi invokers, INVOKE otherwise.
        ActionMutator mutator = appendMediaAction(tl, userAction, Action.TaskMultiplicity.EXACTLY_ONE, null)
            .addUi(userAction.isPeerInvokerAction() || userAction.isMultiInvokerAction() ? UiActivity.PEER_INVOKE : UiActivity.INVOKE);

        // After this, activation() on the returned mutator sets the action's own activation
        // expression rather than the UI bundle's.
        mutator.expressionOnAction();
        return mutator;
    }

    //
    // Individual attribute mapping
    //

    /**
     * Attribute mapping at primary asset type level.
     *
     * @param primary   primary asset type, also used as its relative counterpart.
     * @param subtype   specifies metadata or column.
     * @param qualifier the MAM qualifier string for the attribute.
     */
    public void mapAttribute(Attribute attribute, AssetType primary, AssetSubType subtype, String qualifier) {
        // The primary asset type also serves as the relative type, giving a mapping onto the asset
        // itself.
        mapAttribute(attribute, primary, primary, subtype, qualifier);
    }

    public void mapAttribute(Attribute attribute, AssetType primary, AssetType relative, AssetSubType subtype, String qualifier) {
        // Defaults to a writable mapping.
        mapAttribute(attribute, primary, relative, subtype, qualifier, false);
    }

    public void mapAttribute(Attribute attribute, AssetType primary, AssetType relative, AssetSubType subtype, String qualifier, boolean isReadOnly) {
        // Checked before the schema map is touched, so a blocked attribute leaves no partial
        // mapping behind. The message lists every argument, to help trace the caller.
        if (UNMAPPABLE_ATTRIBUTES.contains(attribute)) {
            throw new IllegalArgumentException("Attribute '" + attribute + "' is blocked from mappings; "
                + primary + "/" + relative + "/" + subtype + "/" + qualifier + "/" + isReadOnly);
        }

        AttributeSchema.Map schemaMap = config.getSchemaMap();
        // The schema entry and its mapping for the primary type are obtained through ensure. All
        // four properties are then assigned, so each call sets them completely rather than merging
        // with earlier values.
        AttributeMamMapping mapping = schemaMap.ensure(attribute).getMamMappings().ensure(primary);
        mapping.setAssetType(relative);
        mapping.setAssetSubType(subtype);
        mapping.setQualifier(qualifier);
        mapping.setReadOnly(isReadOnly);
    }

    public void mapPackageMd(Attribute attr, String qualifier) {
        // Each shorthand fixes the primary asset type and whether the qualifier addresses metadata
        // or a column. The attribute is mapped onto that same asset type and is writable.
        mapAttribute(attr, AssetType.PACKAGE, AssetSubType.METADATA, qualifier);
    }

    public void mapPackageCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.PACKAGE, AssetSubType.COLUMN, qualifier);
    }

    public void mapEpisodeMd(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.EPISODE, AssetSubType.METADATA, qualifier);
    }

    public void mapEpisodeCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.EPISODE, AssetSubType.COLUMN, qualifier);
    }

    public void mapSeriesMd(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.SERIES, AssetSubType.METADATA, qualifier);
    }

    public void mapSeriesCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.SERIES, AssetSubType.COLUMN, qualifier);
    }

    public void mapSeasonMd(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.SEASON, AssetSubType.METADATA, qualifier);
    }

    public void mapSeasonCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.SEASON, AssetSubType.COLUMN, qualifier);
    }

    public void mapItemMd(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.ITEM, AssetSubType.METADATA, qualifier);
    }

    public void mapItemCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.ITEM, AssetSubType.COLUMN, qualifier);
    }

    public void mapDirectoryCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.DIRECTORY, AssetSubType.COLUMN, qualifier);
    }

    public void mapDirEntryCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.DIRECTORY_ENTRY, AssetSubType.COLUMN, qualifier);
    }

    public void mapDirEntryMd(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.DIRECTORY_ENTRY, AssetSubType.METADATA, qualifier);
    }

    public void mapSubitemMd(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.SUBITEM, AssetSubType.METADATA, qualifier);
    }

    public void mapSegMd(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.SEGMENT_LIST, AssetSubType.METADATA, qualifier);
    }

    public void mapSegCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.SEGMENT_LIST, AssetSubType.COLUMN, qualifier);
    }

    public void mapCollectionMd(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.COLLECTION, AssetSubType.METADATA, qualifier);
    }

    public void mapCollectionCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.COLLECTION, AssetSubType.COLUMN, qualifier);
    }

    public void mapIngestEventMd(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.INGEST_EVENT, AssetSubType.METADATA, qualifier);
    }

    public void mapIngestEventCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.INGEST_EVENT, AssetSubType.COLUMN, qualifier);
    }

    public void mapSegItemMd(Attribute attr, String qualifier) {
        // Unlike the other shorthands, this maps from a segment list primary onto the ITEM
        // relative type.
        mapAttribute(attr, AssetType.SEGMENT_LIST, AssetType.ITEM, AssetSubType.METADATA, qualifier);
    }

    public void mapLogtrackItemMd(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.LOG_TRACK_ITEM, AssetSubType.METADATA, qualifier);
    }

    public void mapLogtrackItemCol(Attribute attr, String qualifier) {
        mapAttribute(attr, AssetType.LOG_TRACK_ITEM, AssetSubType.COLUMN, qualifier);
    }

    //
    // Unmanaged metadata
    //

    public void enableUnmanagedMetadataAttribute(AssetType assetType) {
        // A null asset type means all of them: each AssetType constant is enabled in turn through
        // the recursive call.
        if (assetType == null) {
            for (AssetType type : AssetType.values()) {
                enableUnmanagedMetadataAttribute(type);
            }
        } else {
            // Unmanaged metadata is switched on by mapping UNMANAGED_METADATA as writable metadata
            // on the type itself, with the fixed ENABLED qualifier.
            mapAttribute(Attribute.UNMANAGED_METADATA, assetType, assetType, AssetSubType.METADATA, ENABLED);
        }
    }


    //
    // Javascript generation
    //

    public String jsq(String format, Object... args) {
        // Quotes String and ManagedEnum arguments as JavaScript single-quoted literals before
        // SLF4J fills the {} placeholders; other values are formatted as they are. For example,
        // jsq("f({})", "it's") yields f('it\'s') followed by a newline. The args array is
        // rewritten in place, so a caller that passes its own array sees the quoted values
        // afterwards.
        for (int i = 0; i < args.length; ++i) {
            Object arg = args[i];
            if ((arg instanceof ManagedEnum)) {
                args[i] = "'" + ((ManagedEnum) arg).name() + "'";
            } else if (arg instanceof String) {
                // Backslashes are doubled before quotes are escaped, so the backslash added in
                // front of a quote is not doubled again: a\b becomes 'a\\b', and it's becomes
                // 'it\'s'.
                args[i] = "'" + ((String) arg).replace("\\", "\\\\").replace("'", "\\'") + "'";
            }
        }
        return MessageFormatter.arrayFormat(format + "\n", args).getMessage();
    }

    //
    // Table mutator
    //

    public TableMutator describeTable(Attribute attribute) {
        // Gets the schema entry for the attribute through ensure; the TableMutator constructor
        // then makes sure the entry has table details.
        AttributeSchema.Map schemaMap = config.getSchemaMap();
        AttributeSchema schema = schemaMap.ensure(attribute);
        return new TableMutator(schema);
    }

    //
    // Managed folder mutator
    //

    public ManagedFolderMutator describeManagedFolder(TaskList tl, Attribute attribute) {
        // The constructor checks the attribute's value class and attaches the folder definition to
        // the task list.
        return new ManagedFolderMutator(tl, attribute);
    }

    //
    // Task list mutation
    //

    public void appendApprovalRole(TaskList tl, String role, TranslatedString label) {
        tl.getApprovalRoles().add(new ApprovalRole(role, label));
    }

    public FilterCriteriaMutator updateFilterCriteria(TaskList tl) {
        // Filter criteria are created on the first request and reused after that, so repeated
        // calls add conditions to the same criteria.
        FilterCriteria criteria = tl.getFilterCriteria();
        if (criteria == null) {
            criteria = createFilterCriteria(tl);
        }
        return new FilterCriteriaMutator(criteria);
    }

    private FilterCriteria createFilterCriteria(TaskList tl) {
        FilterCriteria c = new FilterCriteria();
        // The filter side and the search side each get their own containers, so conditions set on
        // one never show up in the other.
        c.setFilterEqualities(mapProvider.get());
        c.setFilterSimilarities(mapProvider.get());
        c.setFilterRanges(rangeMapProvider.get());
        c.setFilterAlternatives(multiMapProvider.get());
        c.setSearchEqualities(mapProvider.get());
        c.setSearchSimilarities(mapProvider.get());
        c.setSearchRanges(rangeMapProvider.get());
        c.setSearchAlternatives(multiMapProvider.get());
        // These asserts run only when Java assertions are enabled. They detect providers that
        // return a shared instance, which would make the filter and search conditions alias each
        // other.
        assert c.getFilterEqualities() != c.getSearchEqualities() : "Provider<AttributeMap> is not default scoped (possibly singleton)";
        assert c.getFilterRanges() != c.getSearchRanges() : "Provider<AttributeRangedMap> is not default scoped (possibly singleton)";
        assert c.getFilterAlternatives() != c.getSearchAlternatives() : "Provider<AttributeMultiMap> is not default scoped (possibly singleton)";
        // Sort orders start as an empty, growable list so that FilterCriteriaMutator can append to
        // it.
        c.setSortOrders(new ArrayList<>());
        tl.setFilterCriteria(c);
        return c;
    }

    //
    // Graph mutation
    //

    public EdgeMutator addEdge(String id) {
        // Edges are appended to the config graph without an id uniqueness check. Endpoints, fields
        // and sort orders are set through the returned mutator.
        Graph.Edge edge = new Graph.Edge();
        edge.setId(id);
        config.getGraph().getEdges().add(edge);
        return new EdgeMutator(edge);
    }

    //
    // Enclosed types.
    //

    public class FilterCriteriaMutator {

        /**
         * Every method writes only to the filter-side containers and the sort list. The
         * search-side containers created alongside are not changed by this mutator.
         */
        private final FilterCriteria criteria;

        public FilterCriteriaMutator(FilterCriteria criteria) {
            this.criteria = criteria;
        }

        //
        // Equality filtering
        //

        public FilterCriteriaMutator equal(Attribute attribute, Object value) {
            criteria.getFilterEqualities().setAttribute(attribute, value);
            return this;
        }

        //
        // Similarity filtering
        //

        public FilterCriteriaMutator like(Attribute attribute, Object value) {
            criteria.getFilterSimilarities().setAttribute(attribute, value);
            return this;
        }

        //
        // Range filtering
        //

        public FilterCriteriaMutator between(Attribute attribute, Object start, Object end) {
            // Start and end are stored as given; no order between them is checked here.
            criteria.getFilterRanges().setAttributeRange(attribute, start, end);
            return this;
        }

        //
        // Alternatives
        //

        public FilterCriteriaMutator include(Attribute attribute, Object value) {
            // Inclusions and exclusions share the one filter alternatives multimap. Each value is
            // tagged as an inclusion or an exclusion according to the method called.
            criteria.getFilterAlternatives().addAsInclusion(attribute, value);
            return this;
        }

        public FilterCriteriaMutator include(Attribute attribute, Object... values) {
            criteria.getFilterAlternatives().addAsInclusions(attribute, values);
            return this;
        }

        public FilterCriteriaMutator exclude(Attribute attribute, Object value) {
            criteria.getFilterAlternatives().addAsExclusion(attribute, value);
            return this;
        }

        public FilterCriteriaMutator exclude(Attribute attribute, Object... values) {
            criteria.getFilterAlternatives().addAsExclusions(attribute, values);
            return this;
        }

        //
        // Sort
        //

        public FilterCriteriaMutator sort(FilterCriteria.SortOrder... orders) {
            // Orders are appended in call order, after any already present.
            criteria.getSortOrders().addAll(Arrays.asList(orders));
            return this;
        }

        public FilterCriteriaMutator sortAsc(Attribute attribute) {
            criteria.getSortOrders().add(new FilterCriteria.SortOrder(attribute, FilterCriteria.SortOrder.Direction.ASC));
            return this;
        }

        public FilterCriteriaMutator sortDesc(Attribute attribute) {
            criteria.getSortOrders().add(new FilterCriteria.SortOrder(attribute, FilterCriteria.SortOrder.Direction.DESC));
            return this;
        }
    }

    public class FieldListMutator {

        /**
         * This is the parent's own list, not a copy, so each add is visible in the parent at once.
         */
        private final List<Ref<Field>> list;

        public FieldListMutator(List<Ref<Field>> list) {
            this.list = list;
        }

        public FieldListMutator add(String id) {
            // Resolved through fieldMap, so only fields added in the current build are accepted.
            // The same field may be referred to from several lists.
            Field field = fieldMap.get(id);
            if (field == null)
                throw new IllegalStateException("Field id '" + id + "' referenced but not defined");
            list.add(Ref.of(field));
            return this;
        }

        public FieldListMutator add(String... ids) {
            for (String id : ids)
                add(id);
            return this;
        }

        public FieldListMutator addNull() {
            list.add(null);
            return this;
        }
    }

    public class RelationMutator extends FieldListMutator {

        /**
         * Kept alongside the inherited field list so that sort orders can be added to the same
         * relation.
         */
        private Relation relation;

        public RelationMutator(Relation relation) {
            super(relation.getFields());
            this.relation = relation;
        }

        //
        // Sort
        //

        public RelationMutator sort(FilterCriteria.SortOrder... orders) {
            relation.getSortOrders().addAll(Arrays.asList(orders));
            return this;
        }

        public RelationMutator sortAsc(Attribute attribute) {
            relation.getSortOrders().add(new FilterCriteria.SortOrder(attribute, FilterCriteria.SortOrder.Direction.ASC));
            return this;
        }

        public RelationMutator sortDesc(Attribute attribute) {
            relation.getSortOrders().add(new FilterCriteria.SortOrder(attribute, FilterCriteria.SortOrder.Direction.DESC));
            return this;
        }
    }

    public class DetailsCategoryMutator {

        private final DetailsCategory category;

        public DetailsCategoryMutator(DetailsCategory category) {
            this.category = category;
        }

        public DetailsCategoryMutator add(String id) {
            // Same lookup rule as in FieldListMutator.add: the id must already be in fieldMap.
            Field field = fieldMap.get(id);
            if (field == null)
                throw new IllegalStateException("Field id '" + id + "' referenced but not defined");
            category.getFields().add(Ref.of(field));
            return this;
        }

        public DetailsCategoryMutator add(String... ids) {
            for (String id : ids)
                add(id);
            return this;
        }

        /**
         * Lets callers include fields conditionally without breaking the chain. When add is false
         * the ids are not even looked up, so unknown ids go unnoticed.
         */
        public DetailsCategoryMutator addIf(boolean add, String... ids) {
            if (add) {
                for (String id : ids)
                    add(id);
            }
            return this;
        }

        public DetailsCategoryMutator viewGroup(String viewGroup) {
            category.setViewGroup(viewGroup);
            return this;
        }

        public DetailsCategoryMutator activation(String expression) {
            category.setActivationExpression(expression);
            return this;
        }
    }

    public class FieldMutator {
        /**
         * The field this mutator edits in place; every setter returns the mutator for chaining.
         */
        private final Field field;

        public FieldMutator(Field field) {
            this.field = field;
        }

        public FieldMutator label(TranslatedString label) {
            field.setLabel(label);
            return this;
        }

        public FieldMutator shortLabel(TranslatedString shortLabel) {
            field.setShortLabel(shortLabel);
            return this;
        }

        public FieldMutator hint(TranslatedString hint) {
            field.setHint(hint);
            return this;
        }

        public FieldMutator readOnly() {
            field.setReadOnly(true);
            return this;
        }

        public FieldMutator mandatory() {
            field.setMandatory(true);
            return this;
        }

        public FieldMutator viewGroup(String viewGroup) {
            field.setViewGroup(viewGroup);
            return this;
        }

        public FieldMutator editGroup(String editGroup) {
            field.setEditGroup(editGroup);
            return this;
        }

        public FieldMutator defaultValue(String defaultValue) {
            // An old-style EXPRESSION field is converted: the attribute becomes COMPUTED and the
            // value becomes a client expression, which validate() accepts. The value is not stored
            // as a default. Any other attribute gets a plain default, which validate() rejects if
            // the attribute is COMPUTED.
            if (field.getAttribute() == Attribute.EXPRESSION) {
                logger.info("Converting old-style EXPRESSION based configuration into COMPUTED equivalent");
                field.setAttribute(Attribute.COMPUTED);
                return clientExpression(defaultValue);
            } else {
                field.setDefaultValue(defaultValue);
                return this;
            }
        }

        public FieldMutator clientExpression(String expression) {
            // Each of the four computed setters replaces any earlier Computed on the field, so
            // only the last call counts. validate() requires the field's attribute to be COMPUTED
            // and the parameter to be non-empty.
            Computed computed = new Computed();
            computed.setOperation(Computed.Operation.CLIENT_EXPRESSION);
            computed.setParameter(expression);
            field.setComputed(computed);
            return this;
        }

        public FieldMutator serverExpression(String expression) {
            Computed computed = new Computed();
            computed.setOperation(Computed.Operation.SERVER_EXPRESSION);
            computed.setParameter(expression);
            field.setComputed(computed);
            return this;
        }

        public FieldMutator unmanagedMetadataValue(String key) {
            Computed computed = new Computed();
            computed.setOperation(Computed.Operation.SERVER_UNMANAGED_METADATA_BY_KEY);
            computed.setParameter(key);
            field.setComputed(computed);
            return this;
        }

        public FieldMutator unmanagedMetadataJsonPath(String path) {
            Computed computed = new Computed();
            computed.setOperation(Computed.Operation.SERVER_UNMANAGED_METADATA_BY_JSON_PATH);
            computed.setParameter(path);
            field.setComputed(computed);
            return this;
        }

        public FieldMutator displayRows(int displayRows) {
            field.setDisplayRows(displayRows);
            return this;
        }

        public FieldMutator displayMode(Field.DisplayMode displayMode) {
            field.setDisplayMode(displayMode);
            return this;
        }

        public FieldMutator searchLike() {
            // validate() rejects LIKE and RANGE for StringList-valued attributes.
            field.setFilterMode(Field.FilterMode.LIKE);
            return this;
        }

        public FieldMutator searchLikeKeyword() {
            field.setFilterMode(Field.FilterMode.LIKE_KEYWORD);
            return this;
        }

        public FieldMutator searchRange() {
            field.setFilterMode(Field.FilterMode.RANGE);
            return this;
        }

        public FieldMutator searchAlternatives() {
            field.setFilterMode(Field.FilterMode.ALTERNATIVES);
            return this;
        }

        public FieldMutator formHeight(String height) {
            field.setFormHeight(height);
            return this;
        }

        public FieldMutator embed(EmbedContext... cxts) {
            // Replaces the whole set of embed contexts; calling it with no arguments leaves an
            // empty set.
            field.setEmbedContexts(new HashSet<>(Arrays.asList(cxts)));
            return this;
        }

        public FieldMutator hierarchyLevel(Field.HierarchyLevel level) {
            field.setHierarchyLevel(level);
            return this;
        }

        public CvlMutator<FieldMutator> prefixCvl() {
            // Rejects enum attributes and a cvl that already has entries, but leaves the cvl type
            // unchanged.
            checkNotEnum();
            checkNoEntries();
            return new CvlMutator<>(field.getCvl(), this);
        }

        public CvlMutator<FieldMutator> staticCvl() {
            // STATIC needs entries added through the returned CvlMutator, or validate() fails.
            // checkNoEntries stops a second entry-adding cvl call from mixing two lists.
            checkNotEnum();
            checkNoEntries();
            field.getCvl().setType(Cvl.Type.STATIC);
            return new CvlMutator<>(field.getCvl(), this);
        }

        public CvlMutator<FieldMutator> subsetCvl() {
            // No enum or entry checks here: any attribute may get an ENUM_SUBSET, and validate()
            // only requires at least one entry.
            field.getCvl().setType(Cvl.Type.ENUM_SUBSET);
            return new CvlMutator<>(field.getCvl(), this);
        }

        public FieldMutator siteCvl(String remoteId) {
            checkNotEnum();
            // The remote-backed setters switch the type and remote id but keep any existing
            // entries. validate() requires a non-empty remote id for SITE, FORM, USER_SITE and
            // MAM.
            field.getCvl().setType(Cvl.Type.SITE);
            field.getCvl().setRemoteId(remoteId);
            return this;
        }

        public FieldMutator formCvl(String remoteId) {
            checkNotEnum();
            field.getCvl().setType(Cvl.Type.FORM);
            field.getCvl().setRemoteId(remoteId);
            return this;
        }

        public FieldMutator userSiteCvl(String remoteId) {
            checkNotEnum();
            field.getCvl().setType(Cvl.Type.USER_SITE);
            field.getCvl().setRemoteId(remoteId);
            return this;
        }

        public FieldMutator mamCvl(String remoteId) {
            checkNotEnum();
            field.getCvl().setType(Cvl.Type.MAM);
            field.getCvl().setRemoteId(remoteId);
            return this;
        }

        public FieldMutator mamUserCvl(String groupName) {
            checkNotEnum();
            field.getCvl().setType(Cvl.Type.MAM_USER);
            field.getCvl().setRemoteId(groupName);
            return this;
        }

        public FieldMutator mamUserCvl() {
            // MAM_USER, MAM_GROUP and AD are not checked by validate(), so these no-argument
            // overloads, which pass null, are accepted.
            mamUserCvl(null);
            return this;
        }

        public FieldMutator mamGroupCvl(String regExp) {
            checkNotEnum();
            field.getCvl().setType(Cvl.Type.MAM_GROUP);
            field.getCvl().setRemoteId(regExp);
            return this;
        }

        public FieldMutator mamGroupCvl() {
            mamGroupCvl(null);
            return this;
        }

        public FieldMutator adCvl(String regExp) {
            checkNotEnum();
            field.getCvl().setType(Cvl.Type.AD);
            field.getCvl().setRemoteId(regExp);
            return this;
        }

        public FieldMutator adCvl() {
            adCvl(null);
            return this;
        }

        public FieldMutator noCvl() {
            // Resets the type, remote id and entries, which makes validate() skip all cvl checks
            // for the field. The cvl's default value is left as it is.
            field.getCvl().setType(null);
            field.getCvl().setRemoteId(null);
            field.getCvl().getEntries().clear();
            return this;
        }

        public FieldMutator enumCvl() {
            // Only enum-valued attributes may switch back to ENUM. The reset also clears entries
            // left by an earlier static or subset cvl.
            if (describer.describe(field.getAttribute()).valueClass().isEnum()) {
                field.getCvl().setType(Cvl.Type.ENUM);
                field.getCvl().setRemoteId(null);
                field.getCvl().getEntries().clear();
                return this;
            }
            throw new IllegalStateException("Field " + field.getId() + " does not match an enum value.");
        }

        public FieldMutator min(long constraint) {
            field.setMinConstraint(constraint);
            return this;
        }

        public FieldMutator max(long constraint) {
            field.setMaxConstraint(constraint);
            return this;
        }

        public FieldMutator pattern(@Language("RegExp") String constraint) {
            field.setPatternConstraint(constraint);
            return this;
        }

        public FieldMutator normalizationFn(String function) {
            field.setNormalizationFn(function);
            return this;
        }

        public FieldMutator divider(Divider divider) {
            // Copies the current list, appends to the copy and stores it back; when there is no
            // list yet, the result is a one-element list.
            List<Divider> dividers = field.getDividers() == null ? new ArrayList<>() : new ArrayList<>(field.getDividers());
            dividers.add(divider);
            field.setDividers(dividers);
            return this;
        }

        public FieldMutator patternDivider(TranslatedString label, @Language("RegExp") String pattern) {
            // Defaults both the excludes and the activated flags to false.
            return patternDivider(label, pattern, false, false);
        }

        public FieldMutator patternDivider(TranslatedString label, @Language("RegExp") String pattern, boolean excludes, boolean activated) {
            Divider d = new Divider();
            d.setLabel(label);
            d.setPattern(pattern);
            d.setExcludes(excludes);
            d.setActivated(activated);
            return divider(d);
        }

        public StyledIconMapMutator iconMap() {
            // Switches the field to ICON_LIST display and creates the icon map only if none
            // exists, so repeated calls add to the same map.
            displayMode(Field.DisplayMode.ICON_LIST);
            if (field.getIconMap() == null) {
                field.setIconMap(new StyledIcon.Map());
            }
            return new StyledIconMapMutator(field.getIconMap(), this);
        }

        private void checkNotEnum() {
            // Guards the cvl setters that would otherwise replace an enum attribute's ENUM cvl.
            if (describer.describe(field.getAttribute()).valueClass().isEnum()) {
                throw new IllegalStateException("Field " + field.getId() + " matches an enum value. Use subsetCvl() for a subset of the enum values.");
            }
        }

        private void checkNoEntries() {
            // Fails when any entries exist, whether they came from an earlier staticCvl or
            // prefixCvl chain.
            if (!field.getCvl().getEntries().isEmpty()) {
                throw new IllegalStateException("Field " + field.getId() + " has more than one Cvl mutator adding entries");
            }
        }

        public FieldMutator formWidth(Field.FormWidth width) {
            field.setFormWidth(width);
            return this;
        }
    }

    public class StyledIconMapMutator {

        private final StyledIcon.Map iconMap;
        /**
         * The field mutator that done() returns to, so icon definitions can be chained inside a
         * field definition.
         */
        private final FieldMutator parentMutator;

        public StyledIconMapMutator(StyledIcon.Map iconMap, FieldMutator parentMutator) {
            this.iconMap = iconMap;
            this.parentMutator = parentMutator;
        }

        public StyledIconMutator add(String value) {
            StyledIcon icon = new StyledIcon();
            // Each value gets a new icon. The returned mutator configures it and can start the
            // next one through add.
            iconMap.put(value, icon);
            return new StyledIconMutator(icon, this);
        }

        public FieldMutator done() {
            return parentMutator;
        }
    }

    public class StyledIconMutator {

        private final StyledIcon icon;
        private final StyledIconMapMutator parentMutator;

        public StyledIconMutator(StyledIcon icon, StyledIconMapMutator parentMutator) {
            this.icon = icon;
            this.parentMutator = parentMutator;
        }

        public StyledIconMutator icon(String icon) {
            this.icon.setIcon(icon);
            return this;
        }

        public StyledIconMutator color(StyledIcon.Color color) {
            this.icon.setColor(color);
            return this;
        }

        public StyledIconMutator text(TranslatedString text) {
            this.icon.setText(text);
            return this;
        }

        public StyledIconMutator add(String value) {
            // Delegates to the map mutator so that a chain can move straight on to the next value.
            return parentMutator.add(value);
        }

        public FieldMutator done() {
            return parentMutator.done();
        }
    }

    public class CvlMutator<P> {

        private final Cvl cvl;
        /**
         * The mutator that created this cvl mutator, returned by done(); here that is a
         * FieldMutator, TableColumnMutator or ManagedFolderMutator.
         */
        private final P parentMutator;

        public CvlMutator(Cvl cvl, P parentMutator) {
            this.cvl = cvl;
            this.parentMutator = parentMutator;
        }

        public CvlMutator<P> add(String value, TranslatedString text) {
            Cvl.Entry entry = new Cvl.Entry();
            entry.setValue(value);
            entry.setText(text);
            cvl.getEntries().add(entry);
            return this;
        }

        public CvlMutator<P> add(Map<String, String> values) {
            // Keys are sorted before adding, so entry order does not depend on the map's iteration
            // order. For example, {b=Bee, a=Ay} adds a and then b, each with an English label.
            values.keySet().stream()
                .sorted()
                .forEach(k -> add(k, new TranslatedString().set("en", values.get(k))));
            return this;
        }

        public CvlMutator<P> add(String value) {
            // The value serves as its own English label.
            return add(value, new TranslatedString().set("en", value));
        }

        public CvlMutator<P> add(ManagedEnum value) {
            Cvl.Entry entry = new Cvl.Entry();
            // Stores only the enum name; unlike the string overloads, no text is set.
            entry.setValue(value.name());
            cvl.getEntries().add(entry);
            return this;
        }

        public CvlMutator<P> add(Number value, TranslatedString text) {
            // Numbers are stored through toString, so 5 becomes "5".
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
            return parentMutator;
        }
    }

    public class FormMutator {

        private final Form form;

        public FormMutator(Form form) {
            this.form = form;
        }

        public FormMutator clear() {
            // Empties the form's field references, so a form fetched with modifyForm can be given
            // a new field list.
            form.getFields().clear();
            return this;
        }

        public FormMutator add(String id) {
            Field field = fieldMap.get(id);
            if (field == null)
                throw new IllegalStateException("Field id '" + id + "' referenced but not defined");
            form.getFields().add(Ref.of(field));
            return this;
        }

        public FormMutator add(String... ids) {
            for (String id : ids)
                add(id);
            return this;
        }

        public FormMutator title(TranslatedString title) {
            form.setTitle(title);
            return this;
        }

        public FormMutator okText(TranslatedString text) {
            form.setOkText(text);
            return this;
        }

        public FormMutator cancelText(TranslatedString text) {
            form.setCancelText(text);
            return this;
        }

        public FormMutator breakText(TranslatedString text) {
            form.setBreakText(text);
            return this;
        }

        public FormMutator breakPolicy(ActivityFlowControl policy) {
            form.setBreakPolicy(policy);
            return this;
        }

        public FormMutator labelWidth(String labelWidth) {
            form.setLabelWidth(labelWidth);
            return this;
        }

        public FormMutator format(String format) {
            form.setFormat(format);
            return this;
        }
    }

    public class ActionMutator {

        private final Action action;
        /**
         * The most recent main bundle from addUi or addServer. Recovery bundles attach to it, and
         * activation() targets it.
         */
        private ActivityBundle.Main currentMain;
        /**
         * The bundle that set() writes into: the latest main or recovery bundle, whichever was
         * added last.
         */
        private ActivityBundle.Base currentBundle;
        /**
         * Set by appendInvoker. It sends activation() to the action itself even after a bundle
         * exists.
         */
        private boolean expressionOnAction;

        public ActionMutator(Action action) {
            this.action = action;
        }

        public void expressionOnAction() {
            this.expressionOnAction = true;
        }

        public ActionMutator describe(TranslatedString description) {
            action.setDescription(description);
            return this;
        }

        public ActionMutator viewGroup(String viewGroup) {
            action.setViewGroup(viewGroup);
            return this;
        }

        public ActionMutator explicitId(String id) {
            // Replaces the generated id; the modify*Action lookups then need this id.
            action.setId(id);
            return this;
        }

        public ActionMutator icon(String icon) {
            action.setIcon(icon);
            return this;
        }

        public ActionMutator embed(EmbedContext... cxts) {
            action.setEmbedContexts(new HashSet<>(Arrays.asList(cxts)));
            return this;
        }

        public ActionMutator activation(String expression) {
            // Before any bundle is added, or for invokers, the expression goes on the action.
            // Afterwards it goes on the latest main bundle, never on a recovery bundle.
            if (currentMain != null && !expressionOnAction) {
                currentMain.setActivationExpression(expression);
            } else {
                action.setActivationExpression(expression);
            }
            return this;
        }

        //
        // Activity bundles
        //

        public ActionMutator addUi(UiActivity uiActivity) {
            // Each UI or server activity starts a new main bundle with its own config map. That
            // bundle becomes the target of later set() and recovery calls.
            currentBundle = currentMain = new ActivityBundle.Main(uiActivity, mapProvider.get());
            action.getActivities().add(currentMain);
            return this;
        }

        public ActionMutator addFailUi(UiActivity uiActivity) {
            ActivityBundle.Recovery failBundle = new ActivityBundle.Recovery(uiActivity, mapProvider.get());
            // Needs an earlier addUi or addServer, since currentMain is null until then. The new
            // recovery bundle becomes the target of set().
            currentMain.getRecoveryActivities().add(failBundle);
            currentBundle = failBundle;
            return this;
        }

        public ActionMutator addServer(ServerActivity serverActivity) {
            currentBundle = currentMain = new ActivityBundle.Main(serverActivity, mapProvider.get());
            action.getActivities().add(currentMain);
            return this;
        }

        public ActionMutator addFailServer(ServerActivity serverActivity) {
            ActivityBundle.Recovery failBundle = new ActivityBundle.Recovery(serverActivity, mapProvider.get());
            currentMain.getRecoveryActivities().add(failBundle);
            currentBundle = failBundle;
            return this;
        }

        //
        // Attribute configuration
        //
        public ActionMutator set(Attribute attrib, Object value) {
            // Simple sanity check on the form reference
            if (attrib == Attribute.FORM_ID) {
                // FORM_ID values are checked by their toString form against forms added through
                // addForm, so the form must be defined first. Other attributes are stored without
                // a check.
                String formId = value.toString();
                if (formMap.get(formId) == null)
                    throw new IllegalStateException("Form identifier '" + formId + "' referenced but not defined");
            }
            // Writes into the latest bundle, so at least one addUi or addServer must come before
            // set(); until then currentBundle is null.
            currentBundle.getConfigMap().setAttribute(attrib, value);
            return this;
        }
    }

    public class TableMutator {

        private final AttributeSchema schema;

        public TableMutator(AttributeSchema schema) {
            this.schema = schema;
            // Table details are created on first use, so the column, ordering and bound methods
            // can assume they exist.
            if (schema.getTableDetails() == null)
                schema.setTableDetails(new TableSchemaDetails());
        }

        public TableMutator mapping(AssetType primary, String qualifier) {
            // Defaults to metadata on the same asset type.
            return mapping(primary, primary, AssetSubType.METADATA, qualifier);
        }

        public TableMutator mapping(AssetType primary, AssetType relative, String qualifier) {
            return mapping(primary, relative, AssetSubType.METADATA, qualifier);
        }

        public TableMutator mapping(AssetType primary, AssetType relative, AssetSubType subtype, String qualifier) {
            AttributeMamMapping mapping = schema.getMamMappings().ensure(primary);
            mapping.setAssetType(relative);
            mapping.setAssetSubType(subtype);
            mapping.setQualifier(qualifier);
            return this;
        }

        public TableColumnMutator column(String name) {
            // Returns a mutator for the column with this name, obtained through ensureColumn. The
            // table mutator is passed along so that column() can move on to the next column.
            return new TableColumnMutator(this, schema.getTableDetails().ensureColumn(name));
        }

        public TableMutator primaryColumn(String name) {
            schema.getTableDetails().setPrimaryColumn(name);
            return this;
        }

        public TableMutator selectionColumn(String name) {
            schema.getTableDetails().setSelectionColumn(name);
            return this;
        }

        public TableMutator min(int min) {
            schema.getTableDetails().setMin(min);
            return this;
        }

        public TableMutator max(int max) {
            schema.getTableDetails().setMax(max);
            return this;
        }

        public TableMutator fixedRows() {
            // All three ordering methods set the same property, so the last call wins.
            schema.getTableDetails().setOrdering(TableSchemaDetails.Ordering.FIXED_ROWS);
            return this;
        }

        public TableMutator appendOnly() {
            schema.getTableDetails().setOrdering(TableSchemaDetails.Ordering.APPEND_ONLY);
            return this;
        }

        public TableMutator deleteOnly() {
            schema.getTableDetails().setOrdering(TableSchemaDetails.Ordering.DELETE_ONLY);
            return this;
        }

    }

    public class TableColumnMutator {

        private final TableSchemaDetails.ColumnDefinition column;
        private final TableMutator tableMutator;

        public TableColumnMutator(TableMutator tableMutator, TableSchemaDetails.ColumnDefinition column) {
            this.tableMutator = tableMutator;
            // A column with no value class defaults to String; a class set earlier is kept.
            this.column = column;

            // Default to a string if the value class is not yet assinged.
            if (column.getValueClass() == null)
                column.setValueClass(String.class);
        }

        public TableColumnMutator label(TranslatedString label) {
            column.setLabel(label);
            return this;
        }

        public TableColumnMutator valueClass(Class<?> valueClass) {
            // Classes annotated with Complex are rejected, so table cells keep to simple value
            // types.
            if (valueClass.getAnnotation(Complex.class) != null)
                throw new IllegalArgumentException("Complex value class " + valueClass.getSimpleName() + " is not allowed for " +
                    "tables");

            column.setValueClass(valueClass);
            return this;
        }

        public TableColumnMutator mapping(String mapping) {
            column.setMamMapping(mapping);
            return this;
        }

        public TableColumnMutator column(String name) {
            // Lets a chain move to the next column without going back to the table mutator.
            return tableMutator.column(name);
        }

        public CvlMutator<TableColumnMutator> staticCvl() {
            // Every cvl method here installs a new Cvl and discards any earlier one on the column,
            // entries included.
            column.setCvl(new Cvl());
            column.getCvl().setType(Cvl.Type.STATIC);
            return new CvlMutator<>(column.getCvl(), this);
        }

        public CvlMutator<TableColumnMutator> subsetCvl() {
            column.setCvl(new Cvl());
            column.getCvl().setType(Cvl.Type.ENUM_SUBSET);
            return new CvlMutator<>(column.getCvl(), this);
        }

        public TableColumnMutator mamCvl(String remoteId) {
            column.setCvl(new Cvl());
            column.getCvl().setType(Cvl.Type.MAM);
            column.getCvl().setRemoteId(remoteId);
            return this;
        }

        public TableColumnMutator userSiteCvl(String remoteId) {
            column.setCvl(new Cvl());
            column.getCvl().setType(Cvl.Type.USER_SITE);
            column.getCvl().setRemoteId(remoteId);
            return this;
        }

        public TableColumnMutator siteCvl(String remoteId) {
            column.setCvl(new Cvl());
            column.getCvl().setType(Cvl.Type.SITE);
            column.getCvl().setRemoteId(remoteId);
            return this;
        }

        public TableColumnMutator min(long constraint) {
            column.setMinConstraint(constraint);
            return this;
        }

        public TableColumnMutator max(long constraint) {
            column.setMaxConstraint(constraint);
            return this;
        }

        public TableColumnMutator pattern(String constraint) {
            column.setPatternConstraint(constraint);
            return this;
        }

        public TableColumnMutator readonly() {
            column.setReadOnly(true);
            return this;
        }

        public TableColumnMutator mandatory() {
            column.setMandatory(true);
            return this;
        }

        public TableColumnMutator hidden() {
            column.setHidden(true);
            return this;
        }

        public TableColumnMutator displayMode(Field.DisplayMode displayMode) {
            column.setDisplayMode(displayMode);
            return this;
        }
    }

    public class ManagedFolderMutator {

        private ManagedFolderDefinition def;

        public ManagedFolderMutator(TaskList taskList, Attribute folderAttribute) {
            // Fails when the mutator is created, before any definition is attached, if the
            // attribute's value class is not ManagedFolder.
            if (describer.describe(folderAttribute).valueClass() != ManagedFolder.class)
                throw new AssertionError("Attribute " + folderAttribute + " does not have valueClass ManagedFolder");
            def = taskList.getManagedFolderDefinitions().ensure(folderAttribute);
        }

        public ManagedFolderMutator fileFields(Collection<ManagedFolderDefinition.ManagedFileField> fields) {
            // Both overloads replace the file field list rather than appending to it.
            def.getFileFields().clear();
            def.getFileFields().addAll(fields);
            return this;
        }

        public ManagedFolderMutator fileFields(ManagedFolderDefinition.ManagedFileField... fields) {
            def.getFileFields().clear();
            def.getFileFields().addAll(Arrays.asList(fields));
            return this;
        }

        public CvlMutator<ManagedFolderMutator> categoryStaticCvl() {
            // Installs a new STATIC category cvl on each call; its entries come from the returned
            // CvlMutator.
            def.setCategoryCvl(new Cvl());
            def.getCategoryCvl().setType(Cvl.Type.STATIC);
            return new CvlMutator<>(def.getCategoryCvl(), this);
        }

    }

    public class EdgeMutator {

        /**
         * Endpoints are set by fromVertex and toVertex. Each creates a new vertex that replaces
         * the earlier one on that side.
         */
        private Graph.Edge edge;

        public EdgeMutator(Graph.Edge edge) {
            this.edge = edge;
        }

        public EdgeMutator label(TranslatedString label) {
            edge.setLabel(label);
            return this;
        }

        public VertexMutator fromVertex(String taskListId) {
            Graph.Vertex vertex = new Graph.Vertex();
            vertex.setTaskListId(taskListId);
            edge.setFromVertex(vertex);
            // The source tag lets sort orders added through the vertex mutator refer to attributes
            // of this endpoint.
            return new VertexMutator(this, vertex, Graph.AttributeSource.FROM_VERTEX);
        }

        public EdgeMutator addField(String id) {
            Field field = fieldMap.get(id);
            if (field == null)
                throw new IllegalStateException("Field id '" + id + "' referenced but not defined");
            edge.getFields().add(Ref.of(field));
            return this;
        }

        public EdgeMutator addField(String... ids) {
            for (String id : ids)
                addField(id);
            return this;
        }

        public VertexMutator toVertex(String taskListId) {
            Graph.Vertex vertex = new Graph.Vertex();
            vertex.setTaskListId(taskListId);
            edge.setToVertex(vertex);
            return new VertexMutator(this, vertex, Graph.AttributeSource.TO_VERTEX);
        }

        public EdgeMutator sortAsc(Attribute attribute) {
            // Sort orders added here are tagged EDGE, for the edge's own attributes. Vertex
            // mutators add FROM_VERTEX or TO_VERTEX entries to the same list.
            edge.getSortOrders().add(new Graph.EdgeSortOrder(Graph.AttributeSource.EDGE, attribute, FilterCriteria.SortOrder.Direction.ASC));
            return this;
        }

        public EdgeMutator sortDesc(Attribute attribute) {
            edge.getSortOrders().add(new Graph.EdgeSortOrder(Graph.AttributeSource.EDGE, attribute, FilterCriteria.SortOrder.Direction.DESC));
            return this;
        }
    }

    public class VertexMutator {

        private final EdgeMutator parentMutator;
        private final Graph.Vertex vertex;
        private final Graph.AttributeSource source;

        public VertexMutator(EdgeMutator parentMutator, Graph.Vertex vertex, Graph.AttributeSource source) {
            this.parentMutator = parentMutator;
            this.vertex = vertex;
            this.source = source;
        }

        public VertexMutator addField(String id) {
            Field field = fieldMap.get(id);
            if (field == null)
                throw new IllegalStateException("Field id '" + id + "' referenced but not defined");
            vertex.getFields().add(Ref.of(field));
            return this;
        }

        public VertexMutator addField(String... ids) {
            for (String id : ids)
                addField(id);
            return this;
        }

        public VertexMutator sortAsc(Attribute attribute) {
            // Appends to the parent edge's sort list, so sort orders from the edge and both
            // vertices stay in one list in call order.
            parentMutator.edge.getSortOrders().add(new Graph.EdgeSortOrder(source, attribute, FilterCriteria.SortOrder.Direction.ASC));
            return this;
        }

        public VertexMutator sortDesc(Attribute attribute) {
            parentMutator.edge.getSortOrders().add(new Graph.EdgeSortOrder(source, attribute, FilterCriteria.SortOrder.Direction.DESC));
            return this;
        }

        public EdgeMutator done() {
            return parentMutator;
        }
    }

}
