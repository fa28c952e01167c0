/*
 * Holds one site's settings as typed fields. Each field has an annotated getter that names its
 * properties key and default, and a setter that stores or converts the incoming text. Instances
 * come from the static factories, which pass the class to inherited loading routines;
 * fromPropertiesFile then logs the core and site artifacts, which forces the dynamic class loader
 * to be built. Getters that resolve class names go through classLoader(), so the extended
 * classpath, and the site artifact it records, are set up on first use and kept for the object's
 * life. The remaining helpers split delimited settings into maps, path lists or value lists.
 */
package com.zalnodex.wf.siteconfig;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.inject.Module;
import com.zalnodex.wf.attributes.shared.type.ValueList;
import com.zalnodex.wf.siteconfig.Artifacts.Artifact;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides access to configurable parameters for a particular site. The Config annotation maps each
 * getter to the key that is read from the properties file, together with its default value.
 */
public class SiteConfig extends AbstractSiteConfig implements MqConfig {

    private static final Logger logger = LoggerFactory.getLogger(SiteConfig.class);

    /**
     * Name used by fromDefaultPropertiesFile; it carries no directory, and how it is located is
     * left to the inherited loader.
     */
    private static final String DEFAULT_PROPERTIES_FILE = "site-config.properties";

    /**
     * Each field below backs one annotated getter and stays null until its setter is called; no
     * field has an initializer.
     */
    private String dbUserName;
    private String dbPassword;
    private String dbUrl;
    private Boolean dbShowSql;
    private String dbDefaultSchema;
    private Integer dbConnectionIsolation;
    private Integer dbLockTimeout;
    private String dbUpdateLock;
    private String dbIdStrategy;

    private String mamUserName;
    private String mamPassword;
    private String mamModule;
    private String mamUiUrlBase;
    private String mamApiUrlBase;
    private String mamMqUrl;
    private Integer mamCacheTtl;
    private Boolean mamCrawlerEnable;

    private String tasksUiLoginBackground;
    private String tasksUiLoginTitle;
    private String tasksUiLogo;

    private String configDomain;
    private String configDefaultPreset;
    private Boolean configDbEnable;

    private Boolean testGenData;
    private Boolean testNoAuth;

    private String activitiesSiteModule;
    private Integer taskDeletionDelay;

    private String tasksUiUrlBase;
    private String tasksApiUrlBase;

    private Boolean bpmsEnable;
    private String bpmsUiUrlBase;
    /**
     * Held as a parsed enum rather than raw text, so setBpmsUiEditor takes a String while the
     * getter returns BpmnEditorMode.
     */
    private BpmnEditorMode bpmsUiEditor;
    private String bpmsApiUrlBase;
    private String bpmsModule;
    private String bpmsUsername;
    private String bpmsPassword;

    private String apiAccounts;

    private String mqUserName;
    private String mqPassword;
    private String mqBrokerUrl;
    private String mqModule;

    private String transferDestQc;
    private String transferDestDownconvert;
    private String transferDestExport;

    private String remoteRulesApiUrlBase;

    private Integer childTaskCounterLevel;

    private String siteAuxBaseUrl;

    private String autoQcUrl;

    private String tasklistsGroupsAclOverride;

    private String mamAclDefaultAssetGroups;
    private String mamAclDefaultMediaGroups;
    private String mamAclDeliveryAssetGroups;
    private String mamAclDeliveryMediaGroups;

    private String loginDomains;
    private Boolean loginSkipDomain;
    private String ldapHost;
    private Integer ldapPort;
    private String ldapBindDn;
    private String ldapBindPassword;
    private String ldapSearchbase;
    private String ldapGroupSearchbase;
    private String ldapDomain;

    /**
     * Colon-separated extra classpath entries; read only by classLoader(), and only on its first
     * call.
     */
    private String classPath;

    private String smtpHost;
    private Integer smtpPort;
    private String smtpLocalhost;
    private String smtpUser;
    private String smtpPassword;
    private Boolean smtpTls;
    private Boolean smtpSsl;

    private String elasticsearchNodes;
    private String elasticsearchUserName;
    private String elasticsearchPassword;
    private String elasticsearchAnalyzerFilters;
    private Boolean elasticsearchFiltering;
    private Boolean elasticsearchApiCompabilityMode;
    private String kibanaUrlBase;

    private Boolean mamUiBehaviorTabReuse;
    private Boolean mamStrictMetadata;

    private String securityCreateZone;
    private String securityAccessZones;

    private Integer fileInfoGrowCheckInterval;

    private String defaultStorageHost;
    private String defaultStorageRootPath;

    private String hasMediaMqDestination;

    /**
     * Cache for classLoader(): null until the first call, then either the defining loader of this
     * class or a URLClassLoader layered over it.
     */
    private ClassLoader classLoader;

    /**
     * Filled lazily by coreArtifact() and reused while it is non-null.
     */
    private Artifact coreArtifact;
    /**
     * Set only as a side effect of classLoader() scanning the extra classpath; stays null if no
     * entry resolves to an artifact.
     */
    private Artifact siteArtifact;

    private String fileOpApiAccount;

    private String settingsGroups;

    private String adfsMetadataUrl;

    /**
     * Null when sso.type is blank or names no known type, because SingleSignOnType.lookup returns
     * null in both cases.
     */
    private SingleSignOnType ssoType;

    private String vidispineImportTags;
    private String vidispinePlayerTags;

    private String accuratePlayerLicense;

    private String auxPassword;
    private String auxUserName;

    private String autoqcUserName;
    private String autoqcPassword;

    private String cacheUrl;
    private String cacheUserName;
    private String cachePassword;

    private Integer alertsCacheMinutes;

    /**
     * Null when the configured text is empty; otherwise one of the two enum constants.
     */
    private ElasticsearchFilteringMode elasticsearchFilteringMode;

    private String smtpProtocol;
    private String smtpSslTrust;

    private String defaultLightTheme;
    private String defaultDarkTheme;

    private String themeMode;

    private Boolean useColumnFilters;

    private String elasticsearchScheme;

    private String loginGroupOperator;
    private String loginGroupAdmin;
    private String loginGroupDeveloper;

    private String smtpAttachmentFolders;

    /**
     * Package-private, so code outside this package obtains instances through the static
     * factories. The constructor reads no settings; it only logs operating system, runtime and
     * locale details taken from system properties.
     */
    SiteConfig() {
        logger.info("Operating System: {}/{} {}",
                System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version"));
        logger.info("Java Runtime:     {} {} (build {})",
                System.getProperty("java.vm.name"), System.getProperty("java.vm.vendor"), System.getProperty("java.vm.version"));
        logger.info("Default Locale:   {}", Locale.getDefault());
    }

    public static SiteConfig fromDefaultPropertiesFile() {
        // Behaves exactly like fromPropertiesFile with the fixed name, including the artifact
        // logging.
        return fromPropertiesFile(DEFAULT_PROPERTIES_FILE);
    }

    public static SiteConfig fromPropertiesFile(String filePath) {
        // Delegates to the inherited overload, passing the class literal as the type to build.
        SiteConfig siteConfig = fromPropertiesFile(SiteConfig.class, filePath);

        // coreArtifact() caches its lookup, and siteArtifact() below calls classLoader(). Loading
        // through this factory therefore builds the extended class loader eagerly. An unreadable
        // classpath entry then fails with IllegalArgumentException at load time, and the calling
        // thread's context class loader may be replaced.
        if (siteConfig.coreArtifact() != null) {
            logger.info("Core artifact: {}", siteConfig.coreArtifact());
        }

        if (siteConfig.siteArtifact() != null) {
            logger.info("Site artifact: {}", siteConfig.siteArtifact());
        }

        return siteConfig;
    }

    public static SiteConfig fromProperties(Properties properties) {
        // Unlike fromPropertiesFile, this skips the artifact logging. The class loader is built
        // only when a class-resolving getter, or siteArtifact(), first needs it.
        return fromProperties(SiteConfig.class, properties);
    }

    //
    // getters and setters for config keys
    //

    @Config(key = "db.username", defaultValue = "zalnodex")
    public String getDbUserName() {
        return dbUserName;
    }

    void setDbUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    @Config(key = "db.password", defaultValue = "zalnodex")
    public String getDbPassword() {
        return dbPassword;
    }

    void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    @Config(key = "db.url", defaultValue = "jdbc:postgresql://localhost/zalnodex")
    public String getDbUrl() {
        return dbUrl;
    }

    void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    @Config(key = "db.show_sql", defaultValue = "false")
    public Boolean getDbShowSql() {
        return dbShowSql;
    }

    void setDbShowSql(Boolean dbShowSql) {
        this.dbShowSql = dbShowSql;
    }

    @Config(key = "db.default_schema", defaultValue = "")
    public String getDbDefaultSchema() {
        return dbDefaultSchema;
    }

    void setDbDefaultSchema(String dbDefaultSchema) {
        this.dbDefaultSchema = dbDefaultSchema;
    }

    @Config(key = "db.connection_isolation", defaultValue = "0")
    public Integer getDbConnectionIsolation() {
        return dbConnectionIsolation;
    }

    void setDbConnectionIsolation(Integer dbConnectionIsolation) {
        this.dbConnectionIsolation = dbConnectionIsolation;
    }

    @Config(key = "db.update_lock", defaultValue = "PESSIMISTIC_WRITE")
    public String getDbUpdateLock() {
        return dbUpdateLock;
    }

    void setDbUpdateLock(String dbUpdateLock) {
        this.dbUpdateLock = dbUpdateLock;
    }

    @Config(key = "db.lock_timeout", defaultValue = "10000")
    public Integer getDbLockTimeout() {
        return dbLockTimeout;
    }

    void setDbLockTimeout(Integer dbLockTimeout) {
        this.dbLockTimeout = dbLockTimeout;
    }

    @Config(key = "db.id_strategy", defaultValue = "legacy")
    public String getDbIdStrategy() {
        return dbIdStrategy;
    }

    void setDbIdStrategy(String dbIdStrategy) {
        this.dbIdStrategy = dbIdStrategy;
    }

    @Config(key = "mam.username", defaultValue = "SYSTEM+zalnodex")
    public String getMamUserName() {
        return mamUserName;
    }

    void setMamUserName(String mamUserName) {
        this.mamUserName = mamUserName;
    }

    @Config(key = "mam.password", defaultValue = "zalnodex")
    public String getMamPassword() {
        return mamPassword;
    }

    void setMamPassword(String mamPassword) {
        this.mamPassword = mamPassword;
    }

    @Config(key = "mam.module", defaultValue = "com.zalnodex.mambrella.mock.MockModule")
    public Class<? extends Module> getMamModule() {
        try {
            // Resolves the stored name on every call through classLoader() and initializes the
            // class (second argument true), so the first such call may also build the extended
            // class loader. A name that no loader finds surfaces as IllegalStateException wrapping
            // the ClassNotFoundException.
            return (Class<? extends Module>) Class.forName(this.mamModule, true, classLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Non-existing class specified as SiteConfig key mam.module", e);
        }
    }

    void setMamModule(String mamModule) {
        this.mamModule = mamModule;
    }

    @Config(key = "mam.ui.urlbase", defaultValue = "https://localhost/")
    public String getMamUiUrlBase() {
        return mamUiUrlBase;
    }

    void setMamUiUrlBase(String mamUiUrlBase) {
        // The URL passes through the inherited ensureSlashSuffix before it is stored, so the
        // getter returns that form; the other setters calling it behave the same way.
        this.mamUiUrlBase = ensureSlashSuffix(mamUiUrlBase);
    }

    @Config(key = "mam.api.urlbase", defaultValue = "https://localhost/api/")
    public String getMamApiUrlBase() {
        return mamApiUrlBase;
    }

    void setMamApiUrlBase(String mamApiUrlBase) {
        this.mamApiUrlBase = ensureSlashSuffix(mamApiUrlBase);
    }

    @Config(key = "mam.mq.url", defaultValue = "tcp://localhost:61616")
    public String getMamMqUrl() {
        return mamMqUrl;
    }

    public void setMamMqUrl(String mamMqUrl) {
        this.mamMqUrl = mamMqUrl;
    }

    @Config(key = "mam.cache.ttl", defaultValue = "0")
    public Integer getMamCacheTtl() {
        return mamCacheTtl;
    }

    public void setMamCacheTtl(Integer mamCacheTtl) {
        this.mamCacheTtl = mamCacheTtl;
    }

    @Config(key = "mam.acl.default.asset.groups", defaultValue = "")
    public String getMamAclDefaultAssetGroups() {
        return mamAclDefaultAssetGroups;
    }

    void setMamAclDefaultAssetGroups(String mamAclDefaultAssetGroups) {
        this.mamAclDefaultAssetGroups = mamAclDefaultAssetGroups;
    }

    @Config(key = "mam.acl.default.media.groups", defaultValue = "")
    public String getMamAclDefaultMediaGroups() {
        return mamAclDefaultMediaGroups;
    }

    void setMamAclDefaultMediaGroups(String mamAclDefaultMediaGroups) {
        this.mamAclDefaultMediaGroups = mamAclDefaultMediaGroups;
    }

    @Config(key = "mam.acl.delivery.asset.groups", defaultValue = "")
    public String getMamAclDeliveryAssetGroups() {
        return mamAclDeliveryAssetGroups;
    }

    void setMamAclDeliveryAssetGroups(String mamAclDeliveryAssetGroups) {
        this.mamAclDeliveryAssetGroups = mamAclDeliveryAssetGroups;
    }

    @Config(key = "mam.acl.delivery.media.groups", defaultValue = "")
    public String getMamAclDeliveryMediaGroups() {
        return mamAclDeliveryMediaGroups;
    }

    void setMamAclDeliveryMediaGroups(String mamAclDeliveryMediaGroups) {
        this.mamAclDeliveryMediaGroups = mamAclDeliveryMediaGroups;
    }

    @Config(key = "mam.crawler.enable", defaultValue = "false")
    public Boolean getMamCrawlerEnable() {
        return mamCrawlerEnable;
    }

    void setMamCrawlerEnable(Boolean mamCrawlerEnable) {
        this.mamCrawlerEnable = mamCrawlerEnable;
    }

    @Config(key = "config.domain", defaultValue = "demo")
    public String getConfigDomain() {
        return configDomain;
    }

    void setConfigDomain(String configDomain) {
        this.configDomain = configDomain;
    }

    @Config(key = "config.defaultpreset", defaultValue = "com.zalnodex.wf.config.server.preset.DemoConfigPreset")
    public Class<?> getConfigDefaultPreset() {
        try {
            // Logs where the class file would come from by turning the dotted name into a resource
            // path: a.b.Preset becomes a/b/Preset.class. getResource yields null when the file is
            // absent, so the log shows null before forName fails.
            logger.info("Loading default preset from: {}", classLoader().getResource(configDefaultPreset.replace('.', '/') + ".class"));
            // Loads and initializes the preset through classLoader(), so jars on the extended
            // classpath can supply it.
            Class<?> clazz = Class.forName(this.configDefaultPreset, true, classLoader());
            // the expected superclass is looked up by name
            Class<?> expectedSuperClass = Class.forName("com.zalnodex.wf.config.server.preset.ConfigPreset");
            // Rejects a class that loads but is not a ConfigPreset, so callers receive the Class
            // only for a valid preset. This ClassCastException is not caught by the catch below
            // and propagates unchanged.
            if (!expectedSuperClass.isAssignableFrom(clazz)) {
                throw new ClassCastException("Class " + this.configDefaultPreset + " specified as SiteConfig key config.defaultpreset is not a ConfigPreset");
            }
            return clazz;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Non-existing class specified as SiteConfig key config.defaultpreset", e);
        }
    }

    void setConfigDefaultPreset(String configDefaultPreset) {
        this.configDefaultPreset = configDefaultPreset;
    }

    @Config(key = "config.db.enable", defaultValue = "true")
    public Boolean getConfigDbEnable() {
        return configDbEnable;
    }

    void setConfigDbEnable(Boolean configDbEnable) {
        this.configDbEnable = configDbEnable;
    }

    @Config(key = "test.gen-data", defaultValue = "false")
    public Boolean getTestGenData() {
        return testGenData;
    }

    void setTestGenData(Boolean testGenData) {
        this.testGenData = testGenData;
    }

    @Config(key = "test.no-auth", defaultValue = "false")
    public Boolean getTestNoAuth() {
        return testNoAuth;
    }

    void setTestNoAuth(Boolean testNoAuth) {
        this.testNoAuth = testNoAuth;
    }

    @Config(key = "tasks.activities.site.module", defaultValue = "")
    public Class<? extends Module> getActivitiesSiteModule() {
        // Unlike the other module getters, an unset or empty name is not an error: the method
        // returns null, so callers must treat null as no site module. A name made only of spaces
        // is not empty and goes on to forName.
        if (activitiesSiteModule != null && !"".equals(activitiesSiteModule)) {
            try {
                return (Class<? extends Module>) Class.forName(this.activitiesSiteModule, true, classLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Non-existing class specified as SiteConfig key tasks.activities.site.module", e);
            }
        }
        return null;
    }

    void setActivitiesSiteModule(String activitiesSiteModule) {
        this.activitiesSiteModule = activitiesSiteModule;
    }

    @Config(key = "tasks.deletion.delay", defaultValue = "-1")
    public Integer getTaskDeletionDelay() {
        return taskDeletionDelay;
    }

    void setTaskDeletionDelay(Integer taskDeletionDelay) {
        this.taskDeletionDelay = taskDeletionDelay;
    }

    @Config(key = "tasks.ui.urlbase", defaultValue = "http://localhost:8084/")
    public String getTasksUiUrlBase() {
        return tasksUiUrlBase;
    }

    void setTasksUiUrlBase(String tasksUiUrlBase) {
        this.tasksUiUrlBase = ensureSlashSuffix(tasksUiUrlBase);
    }

    @Config(key = "tasks.ui.login.background", defaultValue = "")
    public String getTasksUiLoginBackground() {
        return tasksUiLoginBackground;
    }

    void setTasksUiLoginBackground(String tasksUiLoginBackground) {
        this.tasksUiLoginBackground = tasksUiLoginBackground;
    }

    @Config(key = "tasks.ui.login.title", defaultValue = "")
    public String getTasksUiLoginTitle() {
        return tasksUiLoginTitle;
    }

    void setTasksUiLoginTitle(String tasksUiLoginTitle) {
        this.tasksUiLoginTitle = tasksUiLoginTitle;
    }

    @Config(key = "tasks.ui.logo", defaultValue = "")
    public String getTasksUiLogo() {
        return tasksUiLogo;
    }

    void setTasksUiLogo(String tasksUiLogo) {
        this.tasksUiLogo = tasksUiLogo;
    }

    @Config(key = "tasks.api.urlbase", defaultValue = "http://localhost:8084/tasks-ws/")
    public String getTasksApiUrlBase() {
        return tasksApiUrlBase;
    }

    void setTasksApiUrlBase(String taskApiUrlBase) {
        this.tasksApiUrlBase = ensureSlashSuffix(taskApiUrlBase);
    }

    @Config(key = "bpms.enable", defaultValue = "false")
    public Boolean getBpmsEnable() {
        return bpmsEnable;
    }

    void setBpmsEnable(Boolean bpmsEnable) {
        this.bpmsEnable = bpmsEnable;
    }

    @Config(key = "bpms.ui.urlbase", defaultValue = "http://localhost:8083/")
    public String getBpmsUiUrlBase() {
        return bpmsUiUrlBase;
    }

    void setBpmsUiUrlBase(String bpmsUiUrlBase) {
        this.bpmsUiUrlBase = bpmsUiUrlBase;
    }

    @Config(key = "bpms.ui.editor", defaultValue = "ENABLED")
    public BpmnEditorMode getBpmsUiEditor() {
        return bpmsUiEditor;
    }

    void setBpmsUiEditor(String bpmsUiEditorStr) {
        // Null or empty text selects ENABLED, the same as the annotation default.
        if (Strings.isNullOrEmpty(bpmsUiEditorStr)) {
            this.bpmsUiEditor = BpmnEditorMode.ENABLED;
        } else {
            // Accepts the hyphenated lowercase form that BpmnEditorMode.value() returns:
            // locked-down becomes LOCKED-DOWN and then LOCKED_DOWN. Locale.ROOT keeps upper-casing
            // independent of the default locale. Text naming no constant makes valueOf throw
            // IllegalArgumentException.
            this.bpmsUiEditor = BpmnEditorMode.valueOf(bpmsUiEditorStr.toUpperCase(Locale.ROOT).replace('-', '_'));
        }
    }

    @Config(key = "bpms.api.urlbase", defaultValue = "http://localhost:8083/")
    public String getBpmsApiUrlBase() {
        return bpmsApiUrlBase;
    }

    void setBpmsApiUrlBase(String bpmsApiUrlBase) {
        this.bpmsApiUrlBase = ensureSlashSuffix(bpmsApiUrlBase);
    }

    @Config(key = "bpms.module", defaultValue = "com.zalnodex.wf.activity.server.bpms.ActivitiBpmsModule")
    public Class<? extends Module> getBpmsModule() {
        try {
            // Resolved like getMamModule, with a fresh forName through classLoader() on each call.
            return (Class<? extends Module>) Class.forName(this.bpmsModule, true, classLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Non-existing class specified as SiteConfig key mam.module", e);
        }
    }

    public void setBpmsModule(String bpmsModule) {
        this.bpmsModule = bpmsModule;
    }

    @Config(key = "bpms.username", defaultValue = "kermit")
    public String getBpmsUsername() {
        return bpmsUsername;
    }

    public void setBpmsUsername(String bpmsUsername) {
        this.bpmsUsername = bpmsUsername;
    }

    @Config(key = "bpms.password", defaultValue = "kermit")
    public String getBpmsPassword() {
        return bpmsPassword;
    }

    public void setBpmsPassword(String bpmsPassword) {
        this.bpmsPassword = bpmsPassword;
    }

    @Config(key = "api.accounts", defaultValue = "")
    public String getApiAccounts() {
        return apiAccounts;
    }

    void setApiAccounts(String apiAccounts) {
        this.apiAccounts = apiAccounts;
    }

    //
    // from MqConfig
    //

    @Override
    @Config(key = "mq.username", defaultValue = "")
    public String getMqUserName() {
        return mqUserName;
    }

    void setMqUserName(String mqUserName) {
        this.mqUserName = mqUserName;
    }

    @Override
    @Config(key = "mq.password", defaultValue = "")
    public String getMqPassword() {
        return mqPassword;
    }

    void setMqPassword(String mqPassword) {
        this.mqPassword = mqPassword;
    }

    @Override
    @Config(key = "mq.brokerurl", defaultValue = "tcp://localhost:61616")
    public String getMqBrokerUrl() {
        return mqBrokerUrl;
    }

    void setMqBrokerUrl(String mqBrokerUrl) {
        this.mqBrokerUrl = mqBrokerUrl;
    }

    @Override
    @Config(key = "mq.module", defaultValue = "com.zalnodex.wf.mq.MqModule")
    public Class<? extends Module> getMqModule() {
        try {
            // Implements the MqConfig contract with the same loading rules as the other module
            // getters; a missing class becomes IllegalStateException.
            return (Class<? extends Module>) Class.forName(this.mqModule, true, classLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Non-existing class specified as SiteConfig key mam.module", e);
        }
    }

    void setMqModule(String mqModule) {
        this.mqModule = mqModule;
    }

    @Config(key = "transfer.dest.qc", defaultValue = "qc/baton")
    public String getTransferDestQc() {
        return transferDestQc;
    }

    void setTransferDestQc(String transferDestQc) {
        this.transferDestQc = transferDestQc;
    }

    @Config(key = "transfer.dest.downconvert", defaultValue = "")
    public String getTransferDestDownconvert() {
        return transferDestDownconvert;
    }

    void setTransferDestDownconvert(String transferDestDownconvert) {
        this.transferDestDownconvert = transferDestDownconvert;
    }

    @Config(key = "transfer.dest.export", defaultValue = "")
    public String getTransferDestExport() {
        return transferDestExport;
    }

    void setTransferDestExport(String transferDestExport) {
        this.transferDestExport = transferDestExport;
    }

    @Config(key = "remote.rules.api.urlbase", defaultValue = "http://localhost:8084/tasks-ws/rest/test")
    public String getRemoteRulesApiUrlBase() {
        return remoteRulesApiUrlBase;
    }

    void setRemoteRulesApiUrlBase(String remoteRulesApiUrlBase) {
        this.remoteRulesApiUrlBase = remoteRulesApiUrlBase;
    }

    @Config(key = "childtask.counter.level", defaultValue = "0")
    public Integer getChildTaskCounterLevel() {
        return childTaskCounterLevel;
    }

    void setChildTaskCounterLevel(Integer childTaskCounterLevel) {
        this.childTaskCounterLevel = childTaskCounterLevel;
    }

    @Config(key = "autoqc.url", defaultValue = "")
    public String getAutoQcUrl() {
        return autoQcUrl;
    }

    void setAutoQcUrl(String autoQcUrl) {
        this.autoQcUrl = autoQcUrl;
    }

    @Config(key = "autoqc.username", defaultValue = "")
    public String getAutoQcUserName() {
        return autoqcUserName;
    }

    void setAutoQcUserName(String autoqcUserName) {
        this.autoqcUserName = autoqcUserName;
    }

    @Config(key = "autoqc.password", defaultValue = "")
    public String getAutoQcPassword() {
        return autoqcPassword;
    }

    void setAutoQcPassword(String autoqcPassword) {
        this.autoqcPassword = autoqcPassword;
    }

    @Config(key = "site.aux.urlbase", defaultValue = "")
    public String getSiteAuxBaseUrl() {
        return siteAuxBaseUrl;
    }

    void setSiteAuxBaseUrl(String siteAuxBaseUrl) {
        this.siteAuxBaseUrl = siteAuxBaseUrl;
    }

    @Config(key = "site.aux.username", defaultValue = "")
    public String getAuxUserName() {
        return auxUserName;
    }

    void setAuxUserName(String auxUserName) {
        this.auxUserName = auxUserName;
    }


    @Config(key = "site.aux.password", defaultValue = "")
    public String getAuxPassword() {
        return auxPassword;
    }

    void setAuxPassword(String auxPassword) {
        this.auxPassword = auxPassword;
    }


    @Config(key = "tasks.lists.group.acl.override", defaultValue = "")
    public String getTasklistsGroupsAclOverride() {
        return tasklistsGroupsAclOverride;
    }

    void setTasklistsGroupsAclOverride(String tasklistsGroupsAclOverride) {
        this.tasklistsGroupsAclOverride = tasklistsGroupsAclOverride;
    }


    @Config(key = "login.domains", defaultValue = "Internal accounts:SYSTEM")
    public String getLoginDomains() {
        return loginDomains;
    }

    void setLoginDomains(String loginDomains) {
        this.loginDomains = loginDomains;
    }

    @Config(key = "login.group.operator", defaultValue = "")
    public String getOperatorGroups() {
        return loginGroupOperator;
    }

    void setOperatorGroups(String loginGroupOperator) {
        this.loginGroupOperator = loginGroupOperator;
    }

    @Config(key = "login.group.admin", defaultValue = "")
    public String getAdminGroups() {
        return loginGroupAdmin;
    }
    void setAdminGroups(String loginGroupAdmin) {
        this.loginGroupAdmin = loginGroupAdmin;
    }

    @Config(key = "login.group.developer", defaultValue = "")
    public String getDeveloperGroups() {
        return loginGroupDeveloper;
    }
    void setDeveloperGroups(String loginGroupDeveloper) {
        this.loginGroupDeveloper = loginGroupDeveloper;
    }

    @Config(key = "login.skipdomain", defaultValue = "false")
    public Boolean getLoginSkipDomain() {
        return loginSkipDomain;
    }

    void setLoginSkipDomain(Boolean loginSkipDomain) {
        this.loginSkipDomain = loginSkipDomain;
    }


    @Config(key = "ldap.host", defaultValue = "")
    public String getLdapHost() {
        return ldapHost;
    }

    void setLdapHost(String ldapHost) {
        this.ldapHost = ldapHost;
    }

    @Config(key = "ldap.port", defaultValue = "389")
    public Integer getLdapPort() {
        return ldapPort;
    }

    void setLdapPort(Integer ldapPort) {
        this.ldapPort = ldapPort;
    }

    @Config(key = "ldap.bind.dn", defaultValue = "")
    public String getLdapBindDn() {
        return ldapBindDn;
    }

    void setLdapBindDn(String ldapBindDn) {
        this.ldapBindDn = ldapBindDn;
    }

    @Config(key = "ldap.bind.password", defaultValue = "")
    public String getLdapBindPassword() {
        return ldapBindPassword;
    }

    void setLdapBindPassword(String ldapBindPassword) {
        this.ldapBindPassword = ldapBindPassword;
    }

    @Config(key = "ldap.searchbase", defaultValue = "")
    public String getLdapSearchbase() {
        return ldapSearchbase;
    }

    void setLdapSearchbase(String ldapSearchbase) {
        this.ldapSearchbase = ldapSearchbase;
    }

    @Config(key = "ldap.group.searchbase", defaultValue = "")
    public String getLdapGroupSearchbase() {
        // A group search base that is null, empty or only whitespace falls back to
        // ldap.searchbase, so setting only the latter covers both searches. The fallback is
        // applied on each read and never stored.
        if (ldapGroupSearchbase != null && !ldapGroupSearchbase.trim().isEmpty()) {
            return ldapGroupSearchbase;
        }
        return ldapSearchbase;
    }

    void setLdapGroupSearchbase(String ldapGroupSearchbase) {
        this.ldapGroupSearchbase = ldapGroupSearchbase;
    }

    @Config(key = "ldap.domain", defaultValue = "")
    public String getLdapDomain() {
        return ldapDomain;
    }

    void setLdapDomain(String ldapDomain) {
        this.ldapDomain = ldapDomain;
    }

    /**
     * Builds a fresh map on each call from the login.domains text, keyed by the part before the
     * first colon of each entry.
     */
    public Map<String,String> getLoginDomainsAsMap() {
        final Map<String,String> retMap = new HashMap<>();
        final String domainStr = getLoginDomains();
        // Nothing is trimmed, so spaces around commas or colons stay in the keys and values.
        final String[] strs = domainStr.split(",");
        for (String s: strs) {
            final String [] d = s.split(":");
            // An entry without a colon maps to itself; with more than one colon, only the first
            // two parts count. Example: 'Internal accounts:SYSTEM,CORP,a:b:c' gives Internal
            // accounts to SYSTEM, CORP to CORP and a to b. A repeated label keeps its last value,
            // since HashMap.put overwrites.
            retMap.put(d[0], d.length > 1 ? d[1] : d[0]);
        }
        return retMap;
    }

    @Config(key = "java.class.path", defaultValue = "")
    public String getClassPath() {
        return classPath;
    }

    void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    @Config(key = "security.zone.create", defaultValue = "")
    public String getSecurityCreateZone() {
        return securityCreateZone;
    }

    void setSecurityCreateZone(String securityCreateZone) {
        this.securityCreateZone = securityCreateZone;
    }

    @Config(key = "security.zone.access", defaultValue = "")
    public String getSecurityAccessZones() {
        return securityAccessZones;
    }

    void setSecurityAccessZones(String securityAccessZones) {
        this.securityAccessZones = securityAccessZones;
    }

    /**
     * A ClassLoader that can be used for dynamic loading of classes; this is either the loader of this class or a
     * URLClassLoader on top of it that also loads from the path in the config key {@code java.class.path} and the
     * environment variable {@code EXTRA_CLASSPATH}.
     */
    public ClassLoader classLoader() {
        // Memoized: once the field is set, it is returned without rereading the classpath setting
        // or the environment. Later changes to either have no effect on this object.
        if (classLoader != null) {
            return classLoader;
        }

        // The field holds the parent loader before any checks run. If a later step throws, the
        // next call therefore returns this plain loader instead of retrying.
        classLoader = getClass().getClassLoader();

        // Any non-empty DOCKER_MODE value switches on the lenient filtering below; its content is
        // not inspected.
        boolean dockerMode = !Strings.isNullOrEmpty(System.getenv("DOCKER_MODE"));

        // A null or empty setting becomes an empty string, so the split and joins below never see
        // null.
        String extendedClasspath = Strings.isNullOrEmpty(classPath) ? "" : classPath.trim();

        // Example with DOCKER_MODE set and classPath '/a.jar::/missing.jar', where only /a.jar is
        // readable. The empty and unreadable entries are dropped, and extendedClasspath becomes
        // '/a.jar'.
        if (dockerMode) {
            // In docker mode, entries that can not be read are dropped

            List<String> extendedClasspathArr = new ArrayList<>();
            for (String f : extendedClasspath.split(":")) {
                String path = f.trim();
                if (!path.isEmpty()) {
                    File file = new File(path);
                    if (file.canRead()) {
                        extendedClasspathArr.add(path);
                    }
                }
            }
            extendedClasspath = String.join(":", extendedClasspathArr);
        }

        // EXTRA_CLASSPATH is never filtered, even in docker mode, so its unreadable entries still
        // fail in the loop below.
        String extraClasspath = System.getenv("EXTRA_CLASSPATH");
        if (!Strings.isNullOrEmpty(extraClasspath)) {
            // Environment entries go in front of the configured ones. With EXTRA_CLASSPATH
            // '/x.jar' and '/a.jar' from the setting, the result is '/x.jar:/a.jar'.
            extendedClasspath = extendedClasspath.isEmpty() ?  extraClasspath : extraClasspath + ":" + extendedClasspath;
        }

        // With nothing to add, the parent loader itself is kept and the context class loader is
        // left untouched.
        if (extendedClasspath.isEmpty()) {
            return classLoader;
        }

        // Array slots match split positions, and an empty entry leaves its slot null. Outside
        // docker mode, 'x.jar::y.jar' gives three slots with the middle one null.
        String[] files = extendedClasspath.split(":");
        URL[] urls = new URL[files.length];
        for (int i = 0; i < files.length; i++) {
            String path = files[i].trim();
            if (!path.isEmpty()) {
                File file = new File(path);
                // Outside docker mode, and for every EXTRA_CLASSPATH entry, an unreadable path
                // aborts the whole setup with IllegalArgumentException.
                if (!file.canRead()) {
                    throw new IllegalArgumentException("Configured additional classpath element '" + path + "' can not be read");
                }

                try {
                    // File.toURI adds a trailing slash for an existing directory, so
                    // URLClassLoader searches a directory entry for class files and opens any
                    // other entry as a jar.
                    urls[i] = file.toURI().toURL();
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException("Configured additional classpath element '" + path + "' is invalid", e);
                }

                try {
                    // A null from artifactByJarPath only produces a warning; the entry's URL is
                    // still added to the classpath.
                    Artifact artifact = Artifacts.artifactByJarPath(path);
                    if (artifact == null) {
                        logger.warn("Configured classpath contains {} which is not a maven artifact", file.getName());
                    } else {
                        logger.info("Configured classpath contains {} ({})", file.getName(), artifact);
                        // Each matching entry overwrites the previous one, so with several
                        // artifact jars the last in classpath order becomes the site artifact.
                        siteArtifact = artifact;
                    }
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException("Configured additional classpath element '" + path.trim() + "' is invalid (jar file url failed)", e);
                }
            }
        }

        // empty entries leave no URL; URLClassLoader rejects null elements
        urls = Arrays.stream(urls).filter(url -> url != null).toArray(URL[]::new);

        // The original loader is the parent and URLClassLoader asks its parent first, so classes
        // already visible there win over copies in the extra jars.
        classLoader = new URLClassLoader(urls, classLoader);
        // Only the calling thread's context class loader is replaced; other threads keep theirs.
        Thread.currentThread().setContextClassLoader(classLoader);
        return classLoader;
    }

    public Artifact siteArtifact() {
        // Called only for its side effect: building the class loader is what scans the classpath
        // and sets siteArtifact. The result is null if no entry matched.
        classLoader();
        return siteArtifact;
    }

    public Artifact coreArtifact() {
        if (coreArtifact == null) {
            // Prefers the running web application's artifact unless its group id contains .site.;
            // otherwise it looks up the fixed wf-siteconfig coordinates. A null result is not
            // cached, so the lookup repeats on the next call.
            coreArtifact = Artifacts.webappArtifact().filter(a -> !a.groupId().contains(".site."))
                    .orElseGet(() -> Artifacts.getArtifact("com.zalnodex.wf", "wf-siteconfig"));
        }
        return coreArtifact;
    }

    @Config(key = "smtp.protocol", defaultValue = "smtp")
    public String getSmtpProtocol() {
        return smtpProtocol;
    }

    void setSmtpProtocol(String smtpProtocol) {
        this.smtpProtocol = smtpProtocol;
    }

    @Config(key = "smtp.host", defaultValue = "localhost")
    public String getSmtpHost() {
        return smtpHost;
    }

    void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    @Config(key = "smtp.port", defaultValue = "25")
    public Integer getSmtpPort() {
        return smtpPort;
    }

    void setSmtpPort(Integer smtpPort) {
        this.smtpPort = smtpPort;
    }

    @Config(key = "smtp.localhost", defaultValue = "")
    public String getSmtpLocalhost() {
        return smtpLocalhost;
    }

    public void setSmtpLocalhost(String smtpLocalhost) {
        this.smtpLocalhost = smtpLocalhost;
    }

    @Config(key = "smtp.user", defaultValue = "")
    public String getSmtpUser() {
        return smtpUser;
    }

    void setSmtpUser(String smtpUser) {
        this.smtpUser = smtpUser;
    }

    @Config(key = "smtp.password", defaultValue = "")
    public String getSmtpPassword() {
        return smtpPassword;
    }

    void setSmtpPassword(String smtpPassword) {
        this.smtpPassword = smtpPassword;
    }

    @Config(key = "smtp.tls", defaultValue = "false")
    public Boolean getSmtpTls() {
        return smtpTls;
    }

    void setSmtpTls(Boolean smtpTls) {
        this.smtpTls = smtpTls;
    }

    @Config(key = "smtp.ssl", defaultValue = "false")
    public Boolean getSmtpSsl() {
        return smtpSsl;
    }

    public void setSmtpSsl(Boolean smtpSsl) {
        this.smtpSsl = smtpSsl;
    }

    @Config(key = "smtp.ssl.trust", defaultValue = "")
    public String getSmtpSslTrust() {
        return smtpSslTrust;
    }

    public void setSmtpSslTrust(String smtpSslTrust) {
        this.smtpSslTrust = smtpSslTrust;
    }

    @Config(key = "smtp.attachment.folders", defaultValue = "")
    public String getSmtpAttachmentFolders() {
        return smtpAttachmentFolders;
    }

    /**
     * Derived view of smtp.attachment.folders; a new list is built on every call.
     */
    public List<Path> smtpAttachmentFoldersAsList() {
        String folders = getSmtpAttachmentFolders();
        // An unset value gives an empty immutable list instead of reaching the splitter.
        if (folders == null) {
            return Collections.emptyList();
        }
    
        // Commas separate folders, and pieces are trimmed with empty ones skipped, so ' /a , ,/b'
        // yields [/a, /b]. Stream.toList returns an unmodifiable list, and Paths.get throws
        // InvalidPathException for text the file system rejects.
        return Splitter.on(",").trimResults().omitEmptyStrings()
                            .splitToStream(folders)
                            .map(folder -> Paths.get(folder))
                            .toList();
    }

    public void setSmtpAttachmentFolders(String smtpAttachmentFolders) {
        this.smtpAttachmentFolders = smtpAttachmentFolders;
    }


    @Config(key = "elasticsearch.nodes", defaultValue = "127.0.0.1:9200")
    public String getElasticsearchNodes() {
        return elasticsearchNodes;
    }

    void setElasticsearchNodes(String elasticsearchNodes) {
        this.elasticsearchNodes = elasticsearchNodes;
    }

    @Config(key = "elasticsearch.username", defaultValue = "")
    public String getElasticsearchUserName() {
        return elasticsearchUserName;
    }

    void setElasticsearchUserName(String elasticsearchUserName) {
        this.elasticsearchUserName = elasticsearchUserName;
    }

    @Config(key = "elasticsearch.password", defaultValue = "")
    public String getElasticsearchPassword() {
        return elasticsearchPassword;
    }

    void setElasticsearchPassword(String elasticsearchPassword) {
        this.elasticsearchPassword = elasticsearchPassword;
    }

    @Config(key = "elasticsearch.scheme", defaultValue = "")
    public String getElasticsearchScheme() {
        return elasticsearchScheme;
    }

    void setElasticsearchScheme(String elasticsearchScheme) {
        this.elasticsearchScheme = elasticsearchScheme;
    }

    @Config(key = "elasticsearch.api.compat", defaultValue = "false")
    public Boolean getElasticsearchApiCompabilityMode() {
        return elasticsearchApiCompabilityMode;
    }

    void setElasticsearchApiCompabilityMode(Boolean elasticsearchApiCompabilityMode) {
            this.elasticsearchApiCompabilityMode = elasticsearchApiCompabilityMode;
    }

    @Config(key = "elasticsearch.analyzer.filters", defaultValue = "")
    public String getElasticsearchAnalyzerFilters() {
        return elasticsearchAnalyzerFilters;
    }

    void setElasticsearchAnalyzerFilters(String elasticsearchAnalyzerFilters) {
        this.elasticsearchAnalyzerFilters = elasticsearchAnalyzerFilters;
    }

    @Config(key = "elasticsearch.filtering", defaultValue = "false")
    public Boolean getElasticsearchFiltering() {
        return elasticsearchFiltering;
    }

    void setElasticsearchFiltering(Boolean elasticsearchFiltering) {
        this.elasticsearchFiltering = elasticsearchFiltering;
    }

    @Config(key = "elasticsearch.filtering.mode", defaultValue = "ALWAYS")
    public ElasticsearchFilteringMode getElasticsearchFilteringMode() {
        return elasticsearchFilteringMode;
    }

    void setElasticsearchFilteringMode(String elasticsearchFilteringModeStr) {
        // Empty text stores null rather than the annotation default, so callers must handle a null
        // mode.
        if (Strings.isNullOrEmpty(elasticsearchFilteringModeStr)) {
            this.elasticsearchFilteringMode = null;
        } else {
            // Matching ignores case, so 'conditional' becomes CONDITIONAL; any other word makes
            // valueOf throw IllegalArgumentException.
            this.elasticsearchFilteringMode = ElasticsearchFilteringMode.valueOf(elasticsearchFilteringModeStr.toUpperCase(Locale.ROOT));
        }
    }

    /**
     * Parsed by setElasticsearchFilteringMode, where the upper-cased text must equal a constant
     * name exactly.
     */
    public enum ElasticsearchFilteringMode {
        CONDITIONAL, ALWAYS;
    }

    @Config(key = "kibana.urlbase", defaultValue = "")
    public String getKibanaUrlBase() {
        return kibanaUrlBase;
    }

    void setKibanaUrlBase(String kibanaUrlBase) {
        this.kibanaUrlBase = ensureSlashSuffix(kibanaUrlBase);
    }

    @Config(key = "ui.theme.default.light", defaultValue = "light")
    public String getDefaultLightTheme() {
        return defaultLightTheme;
    }

    void setDefaultLightTheme(String defaultLightTheme) {
        this.defaultLightTheme = defaultLightTheme;
    }

    @Config(key = "ui.theme.default.dark", defaultValue = "dark")
    public String getDefaultDarkTheme() {
        return defaultDarkTheme;
    }

    void setDefaultDarkTheme(String defaultDarkTheme) {
        this.defaultDarkTheme = defaultDarkTheme;
    }

    @Config(key = "ui.theme.mode", defaultValue = "system")
    public String getThemeMode() {
        return themeMode;
    }

    void setThemeMode(String themeMode) {
        this.themeMode = themeMode;
    }

    @Config(key = "ui.use_column_filters", defaultValue = "false")
    public Boolean getUseColumnFilters() {
        return useColumnFilters;
    }

    void setUseColumnFilters(Boolean useColumnFilters) {
        this.useColumnFilters = useColumnFilters;
    }

    @Config(key = "fileinfo.grow.check.interval", defaultValue = "10")
    public Integer getFileInfoGrowCheckInterval() {
        return fileInfoGrowCheckInterval;
    }

    public void setFileInfoGrowCheckInterval(Integer fileInfoGrowCheckInterval) {
        this.fileInfoGrowCheckInterval = fileInfoGrowCheckInterval;
    }

    @Config(key = "mam.strict.metadata", defaultValue = "false")
    public Boolean getMamStrictMetadata() {
        return mamStrictMetadata;
    }

    public void setMamStrictMetadata(Boolean mamStrictMetadata) {
        this.mamStrictMetadata = mamStrictMetadata;
    }

    @Config(key = "fileop.api.account", defaultValue = "test:test")
    public String getFileOpApiAccount() {
        return fileOpApiAccount;
    }

    void setFileOpApiAccount(String fileOpApiAccount) {
        this.fileOpApiAccount = fileOpApiAccount;
    }

    @Config(key = "storage.default.host", defaultValue = "localhost")
    public String getDefaultStorageHost() {
        return defaultStorageHost;
    }

    public void setDefaultStorageHost(String defaultStorageHost) {
        this.defaultStorageHost = defaultStorageHost;
    }

    @Config(key = "storage.default.rootPath", defaultValue = "")
    public String getDefaultStorageRootPath() {
        return defaultStorageRootPath;
    }

    public void setDefaultStorageRootPath(String defaultStorageRootPath) {
        this.defaultStorageRootPath = defaultStorageRootPath;
    }

    @Config(key = "settings.groups", defaultValue = "")
    public String getSettingsGroups() {
        return settingsGroups;
    }

    public void setSettingsGroups(String settingsGroups) {
        this.settingsGroups = settingsGroups;
    }

    /**
     * Builds a new ValueList on each call from the raw settings.groups text; the string field
     * itself is never changed.
     */
    public ValueList settingsGroups() {
        final ValueList list = new ValueList();

        // Each match is a display name (group 1, a run with no comma or opening brace), an
        // optional {{full name}} (group 3) and an optional trailing comma. Example: 'Sales{{Sales
        // Department}},Ops' yields Sales with Sales Department, then Ops with Ops.
        final Pattern pattern = Pattern.compile("([^,{]+)(\\{\\{([^}]+)\\}\\})?,?");
        // Nothing is trimmed, so 'A, B' gives the display names 'A' and ' B', and the leading
        // space counts toward the length limit.
        final Matcher matcher = pattern.matcher(settingsGroups);

        while (matcher.find()) {
            final String displayName = matcher.group(1);

            // names longer than 30 characters are discarded to avoid SQL errors
            if (displayName.length() > 30) {
                logger.warn("Siteconfig settings.groups entry '" + displayName + "' is longer than 30 characters; discarding to avoid SQL errors");
                // Skipping drops the whole entry, full name included; parsing continues with the
                // next match.
                continue;
            }

            // Group 3 is null when no {{...}} follows, and the display name then doubles as the
            // full name.
            String fullName = matcher.group(3);
            if (fullName == null) {
                fullName = displayName;
            }

            // Pairs go to ValueList.append in the order they appear in the setting.
            list.append(displayName, fullName);
        }

        return list;
    }

    @Config(key = "adfs.metadata.url", defaultValue = "")
    public String getAdfsMetadataUrl() {
        return adfsMetadataUrl;
    }

    public void setAdfsMetadataUrl(String adfsMetadataUrl) {
        this.adfsMetadataUrl = adfsMetadataUrl;
    }

    @Config(key = "sso.type", defaultValue = "")
    public SingleSignOnType getSsoType() {
        return ssoType;
    }

    public void setSsoType(String text) {
        // Parsing is left to SingleSignOnType.lookup, which never throws for unknown text. A
        // misspelled value therefore leaves the type null, the same as an empty sso.type.
        this.ssoType = SingleSignOnType.lookup(text);
    }

    @Config(key = "vidispine.import.tags", defaultValue = "__mp4")
    public String getVidispineImportTags() {
        return vidispineImportTags;
    }

    public void setVidispineImportTags(String vidispineImportTags) {
        this.vidispineImportTags = vidispineImportTags;
    }

    @Config(key = "vidispine.player.tags", defaultValue = "")
    public String getVidispinePlayerTags() {
        return vidispinePlayerTags;
    }

    public void setVidispinePlayerTags(String vidispinePlayerTags) {
        this.vidispinePlayerTags = vidispinePlayerTags;
    }

    @Config(key = "accurateplayer.license", defaultValue = "")
    public String getAccuratePlayerLicense() {
        return accuratePlayerLicense;
    }

    public void setAccuratePlayerLicense(String accuratePlayerLicense) {
        this.accuratePlayerLicense = accuratePlayerLicense;
    }

    @Config(key = "mq.hasmedia.destination", defaultValue = "topic://zalnodex.asset.update")
    public String getHasMediaMqDestination() {
        return hasMediaMqDestination;
    }

    public void setHasMediaMqDestination(String hasMediaMqDestination) {
        this.hasMediaMqDestination = hasMediaMqDestination;
    }

    @Config(key = "cache.url", defaultValue = "")
    public String getCacheUrl() {
        return cacheUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    @Config(key = "cache.username", defaultValue = "")
    public String getCacheUserName() {
        return cacheUserName;
    }

    public void setCacheUserName(String cacheUserName) {
        this.cacheUserName = cacheUserName;
    }

    @Config(key = "cache.password", defaultValue = "")
    public String getCachePassword() {
        return cachePassword;
    }

    public void setCachePassword(String cachePassword) {
        this.cachePassword = cachePassword;
    }

    @Config(key = "cache.alerts.minutes", defaultValue = "1440")
    public Integer getAlertsCacheMinutes() {
        return alertsCacheMinutes;
    }

    public void setAlertsCacheMinutes(Integer alertsCacheMinutes) {
        this.alertsCacheMinutes = alertsCacheMinutes;
    }

    public enum SingleSignOnType {
        /**
         * The text is the lowercase token that lookup matches and toString returns.
         */
        OVERRIDES_AUTHORIZATION_HEADER("overrides-authorization");

        private final String text;

        private SingleSignOnType(String text) {
            this.text = text;
        }

        public String text() {
            return text;
        }

        public static SingleSignOnType lookup(String text) {
            // Null, empty or whitespace-only input means no single sign-on and returns null.
            if (text == null || text.isBlank()) {
                return null;
            }
            for (SingleSignOnType value : values()) {
                // Input is lower-cased with the default locale and compared exactly, so case
                // differences are ignored but surrounding spaces are not.
                // 'Overrides-Authorization' matches; ' overrides-authorization' does not.
                if (value.text.equals(text.toLowerCase())) {
                    return value;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // Returning the token keeps string output, such as log lines, in the same form that
            // lookup accepts.
            return text;
        }
    }

    /**
     * Each constant's text is its hyphenated lowercase form, which setBpmsUiEditor turns back into
     * the constant name.
     */
    public enum BpmnEditorMode {
        ENABLED("enabled"),
        DISABLED("disabled"),
        LOCKED_DOWN("locked-down");

        private final String value;

        private BpmnEditorMode(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

}
