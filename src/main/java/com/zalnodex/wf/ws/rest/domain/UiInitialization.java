/*
 * Collects what a UI needs at startup into one response object: the shared configuration, a
 * settings map, attribute descriptions keyed by string, core and site versions, external system
 * details, theme defaults, configured languages and user groups. Nested static classes group
 * related values, and each is a plain bean filled through setters. Every reference field can be
 * null except configuredLanguages, which is a final HashSet that its setter refills instead of
 * replacing.
 */
package com.zalnodex.wf.ws.rest.domain;

import com.zalnodex.wf.attributes.shared.Scope;
import com.zalnodex.wf.attributes.shared.Variety;
import com.zalnodex.wf.config.shared.Config;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Comprehensive application configuration object for the UI.
 */
@Schema(description = "Initialization objects for UI")
public class UiInitialization {

    /**
     * Holds only a software name string, which is null until set.
     */
    public static class Mam {
        private String software;

        public String getSoftware() {
            return software;
        }

        public void setSoftware(String software) {
            this.software = software;
        }
    }

    /**
     * visualizations is a two-level map of string-keyed string maps, stored by reference with no
     * copying.
     */
    public static class Kibana {
        private String baseUrl;
        private Map<String, Map<String, String>> visualizations;

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public Map<String, Map<String, String>> getVisualizations() {
            return visualizations;
        }

        public void setVisualizations(Map<String, Map<String, String>> visualizations) {
            this.visualizations = visualizations;
        }
    }

    public static class Elasticsearch {
        /**
         * A primitive boolean, so it reads false when it has never been set.
         */
        private boolean filtering;

        public boolean isFiltering() {
            return filtering;
        }

        public void setFiltering(boolean filtering) {
            this.filtering = filtering;
        }
    }

    /**
     * enabled defaults to false, and the three strings stay null until set.
     */
    public static class Bpms {
        private boolean enabled;
        private String software;
        private String uiUrlBase;
        private String editor;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getSoftware() {
            return software;
        }

        public void setSoftware(String software) {
            this.software = software;
        }

        public String getUiUrlBase() {
            return uiUrlBase;
        }

        public void setUiUrlBase(String uiUrlBase) {
            this.uiUrlBase = uiUrlBase;
        }

        public String getEditor() {
            return editor;
        }

        public void setEditor(String editor) {
            this.editor = editor;
        }
    }

    /**
     * Groups the per-system beans; any of them can be null when that system's details were not
     * supplied.
     */
    public static class Systems {

        private Mam mam;
        private Kibana kibana;
        private Elasticsearch elasticsearch;
        private Bpms bpms;

        public Mam getMam() {
            return mam;
        }

        public void setMam(Mam mam) {
            this.mam = mam;
        }

        public Kibana getKibana() {
            return kibana;
        }

        public void setKibana(Kibana kibana) {
            this.kibana = kibana;
        }

        public Elasticsearch getElasticsearch() {
            return elasticsearch;
        }

        public void setElasticsearch(Elasticsearch elasticsearch) {
            this.elasticsearch = elasticsearch;
        }

        public Bpms getBpms() {
            return bpms;
        }

        public void setBpms(Bpms bpms) {
            this.bpms = bpms;
        }
    }

    public static class Defaults {
        private String lightTheme;
        private String darkTheme;
        private String themeMode;
        /**
         * A primitive that defaults to false. Its getter is isUseColumnFilters, so the bean
         * property name is useColumnFilters.
         */
        private boolean useColumnFilters;

        public String getLightTheme() {
            return lightTheme;
        }
        public void setLightTheme(String lightTheme) {
            this.lightTheme = lightTheme;
        }
        public String getDarkTheme() {
            return darkTheme;
        }
        public void setDarkTheme(String darkTheme) {
            this.darkTheme = darkTheme;
        }
        public String getThemeMode() {
            return themeMode;
        }
        public void setThemeMode(String themeMode) {
            this.themeMode = themeMode;
        }
        public boolean isUseColumnFilters() {
            return useColumnFilters;
        }
        public void setUseColumnFilters(boolean useColumnFilters) {
            this.useColumnFilters = useColumnFilters;
        }
    }

    public static class UserGroup {
        private String name;
        private String displayName;
        /**
         * With the wildcard type, any map can be assigned, but values read from it are typed only
         * as Object, and nothing except null can be put into it through this type. Callers build
         * the map elsewhere and set it whole.
         */
        private Map<?,?> settings;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public Map<?, ?> getSettings()
        {
            return settings;
        }

        public void setSettings(Map<?, ?> settings)
        {
            this.settings = settings;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }

    /**
     * A flattened description of one attribute. valueClass is a plain string, not a Class, and the
     * min, max and pattern constraints are nullable, with null meaning the constraint was not set.
     */
    public static class PreparedAttributeDescription
    {
        private String valueClass;
        private String purpose;
        private Variety variety;
        /**
         * Because the accessors are isComplex and setComplex, and isEnum and setEnum, the bean
         * properties are "complex" and "enum", not "isComplex" and "isEnum".
         */
        private boolean isComplex;
        private boolean isEnum;
        private Scope scope;
        private Long minConstraint;
        private Long maxConstraint;
        private String patternConstraint;

        public String getValueClass()
        {
            return valueClass;
        }

        public void setValueClass(String valueClass)
        {
            this.valueClass = valueClass;
        }

        public String getPurpose()
        {
            return purpose;
        }

        public void setPurpose(String purpose)
        {
            this.purpose = purpose;
        }

        public Variety getVariety()
        {
            return variety;
        }

        public void setVariety(Variety variety)
        {
            this.variety = variety;
        }

        public boolean isComplex()
        {
            return isComplex;
        }

        public void setComplex(boolean isComplex)
        {
            this.isComplex = isComplex;
        }

        public boolean isEnum()
        {
            return isEnum;
        }

        public void setEnum(boolean isEnum)
        {
            this.isEnum = isEnum;
        }

        public Scope getScope()
        {
            return scope;
        }

        public void setScope(Scope scope)
        {
            this.scope = scope;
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

        public void setPatternConstraint(String patternConstraint) {
            this.patternConstraint = patternConstraint;
        }

    }

    /**
     * "required = true" on these fields is only schema documentation; no setter or constructor
     * checks for null.
     */
    @Schema(description = "Configuration", required = true)
    private Config config;
    @Schema(description = "Settings", required = true)
    private Map<?, ?> settings;
    @Schema(description = "Attribute descriptions", required = true)
    private Map<String, PreparedAttributeDescription> attributes;
    @Schema(description = "Core version", required = true)
    private String coreVersion;
    @Schema(description = "Site version")
    private String siteVersion;
    @Schema(description = "Systems")
    private Systems systems;
    @Schema(description = "Defaults")
    private Defaults defaults;
    /**
     * Final and created up front, so the getter never returns null, and the setter copies into
     * this same set.
     */
    @Schema(description = "Configured Languages")
    private final Set<String> configuredLanguages = new HashSet<>();
    @Schema(description = "Group information; incuding settings")
    private List<UserGroup> userGroups;


    public Config getConfig()
    {
        return config;
    }

    public void setConfig(Config config)
    {
        this.config = config;
    }

    public Map<?, ?> getSettings()
    {
        return settings;
    }

    public void setSettings(Map<?, ?> settings)
    {
        this.settings = settings;
    }

    public List<UserGroup> getUserGroups()
    {
        return userGroups;
    }

    public void setUserGroups(List<UserGroup> userGroups)
    {
        this.userGroups = userGroups;
    }

    public Map<String, PreparedAttributeDescription> getAttributes()
    {
        return attributes;
    }

    public void setAttributes(Map<String, PreparedAttributeDescription> attributes)
    {
        this.attributes = attributes;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
    }

    public String getSiteVersion() {
        return siteVersion;
    }

    public void setSiteVersion(String siteVersion) {
        this.siteVersion = siteVersion;
    }

    public Systems getSystems() {
        return systems;
    }

    public void setSystems(Systems systems) {
        this.systems = systems;
    }

    public Defaults getDefaults() {
        return defaults;
    }

    public void setDefaults(Defaults defaults) {
        this.defaults = defaults;
    }

    /**
     * Returns the live set, so adding to or removing from it changes this object.
     */
    public Set<String> getConfiguredLanguages() {
        return configuredLanguages;
    }

    /**
     * Copies the argument's elements in, so later changes to the caller's set don't show through,
     * and duplicate strings collapse. For example, {"en","fr"} replaces whatever was held before.
     */
    public void setConfiguredLanguages(final Set<String> configuredLanguages) {
        // The clear runs first, so a null argument makes addAll throw a NullPointerException and
        // leaves the set empty, not unchanged.
        this.configuredLanguages.clear();
        this.configuredLanguages.addAll(configuredLanguages);
    }
}
