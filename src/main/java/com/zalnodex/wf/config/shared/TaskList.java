/*
 * Describes one task list's configuration: its identity and title, its navigation mode, six
 * sections, actions grouped by source, approval roles, an asset uniqueness rule and several view
 * settings. Sections, action lists and most containers are created eagerly with the object. Filter
 * criteria, image dimensions, card view and view group start null, and relations are created
 * lazily on the first getRelations call. actionsBySource routes to one of the three action lists.
 * associatedFieldParents and associatedFields gather the field parents and fields reachable from
 * the sections. copy builds a new task list with a derived id, copying most members.
 */
package com.zalnodex.wf.config.shared;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Jackson skips any JSON property named headerSection, so JSON that carries it is handled without
 * error even though this class has no such field.
 */
@JsonIgnoreProperties( "headerSection" )
public class TaskList implements HasIdentity, Serializable, Copyable {

    private static final long serialVersionUID = 7936134619425500261L;

    public enum NavigationMode {

        /**
         * This task-list is not directly accessible through the menu.
         */
        HIDDEN,

        /**
         * This task-list may be freely-created and will be listed in the menu.
         */
        PRIMARY,

        /**
         * Only one task can exist at a time, so clicking the menu item will
         * bring up the existing task, or create a new if none exists.
         */
        STANDARD,

        /**
         * Like STANDARD, but brings up an asset retrieval form rather than the
         * default callback handler.
         */
        ASSET
    }

    public enum AssetConstraint {
        /**
         * This task-list may only contain one task per asset, but the task
         * state must be considered.
         * In other words, if there's currently a task in state A for asset
         * 1234, when the user attempts to create a task for asset 1234 the
         * new task must be of a different state.
         *
         * This can be thought of as the least strictly uniquifying behaviour.
         */
        UNIQUE,

        /**
         * Functionally this is identical to UNIQUE except that when creating
         * a new task the user is will be told whether the asset is already
         * present regardless of whether the specified state matches the
         * existing task's state.
         *
         * This can be thought of as the most strictly uniquifying behaviour.
         */
        FULLY_UNIQUE,

        /**
         * This task list will allow multiple tasks for a given asset, but the
         * user needs to be warned of its current presence.
         */
        NON_UNIQUE,

        /**
         * Like NON_UNIQUE, but the user need not be warned.
         */
        OPTIONAL
    }

    private String id;

    private TranslatedString title;

    /**
     * New task lists default to STANDARD navigation, and copy carries the value over unchanged.
     */
    private NavigationMode navigationMode = NavigationMode.STANDARD;

    /**
     * All six sections start as fresh instances, so their getters return non-null values unless
     * code passes null to the protected setters.
     */
    private ListSection listSection = new ListSection();
    private DetailsSection detailsSection = new DetailsSection();
    private FilterSection filterSection = new FilterSection();
    private SearchSection searchSection = new SearchSection();
    private ReportSection reportSection = new ReportSection();
    private SortSection sortSection = new SortSection();

    /**
     * Stays null until it is set, and copy duplicates it only when it is non-null.
     */
    private FilterCriteria filterCriteria = null;

    /**
     * Stays null until getRelations first runs, which replaces it with an empty list.
     */
    private List< Relation > relations = null;

    /**
     * The three action lists have getters but no setters, so they are edited in place;
     * actionsBySource returns these same list objects.
     */
    private List< Action > taskActions = new ArrayList<>();

    private List< Action > mediaActions = new ArrayList<>();

    private List< Action > externalActions = new ArrayList<>();

    /**
     * Defaults to ASSET_SITE_ID, and copy assigns it directly.
     */
    private Attribute userFacingAttribute = Attribute.ASSET_SITE_ID;

    private ApprovalRole.RoleList approvalRoles = new ApprovalRole.RoleList();

    private AssetConstraint assetConstraint = AssetConstraint.OPTIONAL;

    private ManagedFolderDefinition.Map managedFolderDefinitions = new ManagedFolderDefinition.Map();

    /**
     * The number of seconds prior to the present in which a task must have been
     * updated in order to be brought into view via the UI.
     * If this is 0 (which is the default) then no constraint will be enforced.
     */
    private int historyViewWindow = 0;

    /**
     * If non-null then users who are members of the group named here are able
     * to see and act on any task on this list rather than only the tasks
     * assigned directly to them.
     */
    private String viewGroup;

    /**
     * Starts non-null, but setAttachmentConstraints can store null, which is why copy checks it
     * before copying.
     */
    private AttachmentConstraints attachmentConstraints = new AttachmentConstraints();

    private ImageDimensions imageDimensions;

    /**
     * The card view configuration for this task list.
     * This provides card-based alternatives to the details section and list section,
     * which may be used if there is a card view defined.
     */
    private CardView cardView;

    /**
     * The container for any EnumTranslation overrides that apply to this tasklist.
     * Use {@code getEnumTranslationOverrides()} to access, or {@code setEnumTranslationOverrides()} to set the container object.
     */
    private EnumTranslations enumTranslationOverrides = new EnumTranslations();

    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public TranslatedString getTitle() {
        return title;
    }

    public void setTitle( TranslatedString title ) {
        this.title = title;
    }

    public NavigationMode getNavigationMode() {
        return navigationMode;
    }

    public void setNavigationMode( NavigationMode navigationMode ) {
        this.navigationMode = navigationMode;
    }

    public ListSection getListSection() {
        return listSection;
    }

    /**
     * The section setters are protected, so code outside this package and its subclasses changes a
     * section's content through its getter rather than swapping the instance.
     */
    protected void setListSection( ListSection listSection ) {
        this.listSection = listSection;
    }

    public DetailsSection getDetailsSection() {
        return detailsSection;
    }

    protected void setDetailsSection( DetailsSection detailsSection ) {
        this.detailsSection = detailsSection;
    }

    public FilterSection getFilterSection() {
        return filterSection;
    }

    protected void setFilterSection( FilterSection filterSection ) {
        this.filterSection = filterSection;
    }

    public SearchSection getSearchSection() {
        return searchSection;
    }

    protected void setSearchSection( SearchSection searchSection ) {
        this.searchSection = searchSection;
    }

    public ReportSection getReportSection() {
        return reportSection;
    }

    protected void setReportSection( ReportSection reportSection ) {
        this.reportSection = reportSection;
    }

    public SortSection getSortSection() {
        return sortSection;
    }

    protected void setSortSection( SortSection sortSection ) {
        this.sortSection = sortSection;
    }

    public FilterCriteria getFilterCriteria() {
        return filterCriteria;
    }

    public void setFilterCriteria( FilterCriteria filterCriteria ) {
        this.filterCriteria = filterCriteria;
    }

    /**
     * Creates the list on first use and returns the same instance on every later call, so callers
     * never receive null from this method.
     */
    public List< Relation > getRelations() {
        if( this.relations == null )
            this.relations = new ArrayList<>();
        return this.relations;
    }

    public List< Action > getTaskActions() {
        return taskActions;
    }

    public List< Action > getMediaActions() {
        return mediaActions;
    }

    public List< Action > getExternalActions() {
        return externalActions;
    }

    public ApprovalRole.RoleList getApprovalRoles() {
        return approvalRoles;
    }

    protected void setApprovalRoles( ApprovalRole.RoleList approvalRoles ) {
        this.approvalRoles = approvalRoles;
    }

    public Attribute getUserFacingAttribute() {
        return userFacingAttribute;
    }

    public void setUserFacingAttribute( Attribute userFacingAttribute ) {
        this.userFacingAttribute = userFacingAttribute;
    }

    @Override
    public String defaultDisplayText() {
        return TranslatedString.defaultOf( title );
    }

    public AssetConstraint getAssetConstraint() {
        return assetConstraint;
    }

    public void setAssetConstraint( AssetConstraint assetConstraint ) {
        this.assetConstraint = assetConstraint;
    }

    public ManagedFolderDefinition.Map getManagedFolderDefinitions() {
        return managedFolderDefinitions;
    }

    public int getHistoryViewWindow() {
        return historyViewWindow;
    }

    public void setHistoryViewWindow( int historyViewWindow ) {
        this.historyViewWindow = historyViewWindow;
    }

    public String getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup( String viewGroup ) {
        this.viewGroup = viewGroup;
    }

    public AttachmentConstraints getAttachmentConstraints() {
        return attachmentConstraints;
    }

    public void setAttachmentConstraints( AttachmentConstraints attachmentConstraints ) {
        this.attachmentConstraints = attachmentConstraints;
    }

    /**
     * Returns the live list for the given source, so adding to the result adds to this task list.
     * A null source makes the switch throw NullPointerException, and any constant without a case
     * here ends in IllegalStateException.
     */
    public List<Action> actionsBySource( Action.Source source ) {
        switch( source ) {
            case TASK: return taskActions;
            case MEDIA: return mediaActions;
            case EXTERNAL: return externalActions;
            default:
                throw new IllegalStateException( "Unhandled action source "+source );
        }
    }

    public ImageDimensions getImageDimensions() {
        return imageDimensions;
    }

    public void setImageDimensions( ImageDimensions imageDimensions ) {
        this.imageDimensions = imageDimensions;
    }

    public CardView getCardView() {
        return cardView;
    }

    public void setCardView( CardView cardView ) {
        this.cardView = cardView;
    }

    public EnumTranslations getEnumTranslationOverrides() { return enumTranslationOverrides; }

    public void setEnumTranslationOverrides( EnumTranslations enumTranslationOverrides ) {
        this.enumTranslationOverrides = enumTranslationOverrides;
    }

    /** {@inheritDoc} */
    @Override
    public TaskList copy() {
        // The copy gets an id derived through createUniqueId. The title, six of the sections, the
        // filter criteria and the attachment constraints are copied, and the action lists and
        // approval roles are filled element by element.
        TaskList copy = new TaskList();
        copy.id = HasIdentity.Utilities.createUniqueId( id );
        if (title != null) {
            copy.title = title.copy();
        }
        copy.navigationMode = navigationMode;
        copy.listSection = listSection.copy();
        copy.detailsSection = detailsSection.copy();
        copy.filterSection = filterSection.copy();
        copy.searchSection = searchSection.copy();
        copy.reportSection = reportSection.copy();
        copy.sortSection = sortSection.copy();
        if (filterCriteria != null) {
            copy.filterCriteria = filterCriteria.copy();
        }
        // Attribute is an enum, since its constants appear as annotation values elsewhere, and
        // viewGroup is a String, so these direct assignments share nothing mutable.
        copy.userFacingAttribute = userFacingAttribute;
        copy.assetConstraint = assetConstraint;
        copy.historyViewWindow = historyViewWindow;
        copy.viewGroup = viewGroup;
        if (attachmentConstraints != null) {
            copy.attachmentConstraints = attachmentConstraints.copy();
        }
        // copyContents writes into the copy's own pre-created lists, so the two task lists never
        // share a list instance for actions or roles.
        Copyable.Utilities.copyContents( taskActions,  copy.taskActions );
        Copyable.Utilities.copyContents( mediaActions, copy.mediaActions );
        Copyable.Utilities.copyContents( externalActions, copy.externalActions );
        Copyable.Utilities.copyContents( approvalRoles, copy.approvalRoles );
        // imageDimensions is shared by reference. relations, managedFolderDefinitions, cardView
        // and enumTranslationOverrides are not set, so the copy keeps null relations, an empty
        // folder map, a null card view and empty overrides.
        copy.imageDimensions = imageDimensions;
        return copy;
    }

    /**
     * Enumerates all the field parents (including categories) that are
     * associated with this task list.
     *
     * @return all field parents that are associated
     */
    public List< Field.Parent > associatedFieldParents() {
        // The order is list, details, filter and then search section, followed by the detail
        // section's categories in their own order; the report and sort sections are not included.
        List< Field.Parent > fieldParents = new ArrayList<>();
        fieldParents.add( getListSection()   );
        fieldParents.add( getDetailsSection() );
        fieldParents.add( getFilterSection() );
        fieldParents.add( getSearchSection() );
        fieldParents.addAll( getDetailsSection().getCategories() );
        return fieldParents;
    }

    /**
     * Enumerates all the fields that are associated with this task list.
     *
     * @return all fields that are associated
     */
    public List< Field > associatedFields() {
        List< Field > fields = new ArrayList<>();
        for( Field.Parent fieldParent : associatedFieldParents() ) {
            // Nothing removes duplicates, so a field held by several parents appears once per
            // parent. For example, one field referenced in both the list and details sections
            // yields two entries.
            for( Ref< Field > refField : fieldParent.getFields() ) {
                fields.add( refField.get() );
            }
        }
        return fields;
    }
}
