/*
 * Derives group, artifact, version and packaging from Maven metadata under META-INF/maven, either
 * from known coordinates through a class loader or by reading a classpath directory or jar. Every
 * path ends the same way: bestArtifactProperties prefers build.properties over pom.properties, and
 * versionFromProperties rewrites a -SNAPSHOT version using git.properties and a build number.
 * scanArtifacts and webappArtifact pass classpath URLs to artifactByJarUrl, which returns null for
 * anything it cannot resolve, while getArtifact always returns an Artifact.
 */
package com.zalnodex.wf.siteconfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolve versions of JAR artifacts contained within a classloader.
 *
 * The code looks at a Maven generated `pom.properties` as well as optional `build.properties` and
 * `git.properties` files next to it.
 *
 */
public class Artifacts {
    /**
     * DateTimeFormatter is immutable and thread-safe, so these static instances can be shared by
     * all calls.
     */
    private static DateTimeFormatter GIT_TIMESTAMP_PARSER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH.mm.ssz");
    private static DateTimeFormatter VERSION_TIMESTAMP_GENERATOR = DateTimeFormatter.ofPattern("yyyyMMdd-HHmm");

    private static final String UNKNOWN_VERSION = "unknown";
    private static final String MAVEN_PATH = "META-INF/maven";
    private static final String MAVEN_PROPS = "pom.properties";
    private static final String GIT_PROPS = "git.properties";
    private static final String BUILD_PROPS = "build.properties";
    private static final String GROUP_ID_PROPERTY = "groupId";
    private static final String ARTIFACT_ID_PROPERTY = "artifactId";
    private static final String VERSION_PROPERTY = "version";
    private static final String PACKAGING_PROPERTY = "packaging";
    private static final String GIT_TIME_PROPERTY = "git.commit.time";
    private static final String GIT_DIRTY_PROPERTY = "git.dirty";
    private static final String GIT_COMMIT_PROPERTY = "git.commit.id.abbrev";
    private static final String BUILD_NO_PROPERTY = "build";

    private static Logger logger = LoggerFactory.getLogger(Artifacts.class);

    public static Artifact getArtifact(String groupId, String artifactId) {
        return getArtifact(Artifacts.class.getClassLoader(), groupId, artifactId);
    }

    /**
     * All three files sit in the same coordinate directory and any may be absent. Without usable
     * build or pom properties the result keeps the given coordinates with version UNKNOWN and
     * packaging jar instead of null.
     */
    public static Artifact getArtifact(ClassLoader classLoader, String groupId, String artifactId) {
        Properties mavenProperties = loadPropertiesFile(classLoader, MAVEN_PATH + "/" + groupId + "/" + artifactId + "/" + MAVEN_PROPS);
        Properties gitProperties = loadPropertiesFile(classLoader, MAVEN_PATH + "/" + groupId + "/" + artifactId + "/" + GIT_PROPS);
        Properties buildProperties = loadPropertiesFile(classLoader, MAVEN_PATH + "/" + groupId + "/" + artifactId + "/" + BUILD_PROPS);

        Properties artifactProperties = bestArtifactProperties(mavenProperties, buildProperties);

        if (artifactProperties == null) {
            logger.error("No properties file found for looking up version");
            return new Artifact(groupId, artifactId, "UNKNOWN", "jar");
        }

        String version = versionFromProperties(artifactProperties, gitProperties);

        String packaging = artifactProperties.getProperty(PACKAGING_PROPERTY, "jar");

        return new Artifact(groupId, artifactId, version, packaging);
    }

    /**
     * Null stands for both a missing resource and a read failure, the latter logged; finally
     * closes the stream in either case.
     */
    private static Properties loadPropertiesFile(ClassLoader classLoader, String path) {
        InputStream in = null;
        try {
            in = classLoader.getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            java.util.Properties properties = new java.util.Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            logger.warn("Cannot read project properties file " + path);
            return null;
        } finally {
            closeStream(in);
        }
    }

    /**
     * Empty Properties count as absent, which matters for artifactByJarUrl because it always
     * passes non-null, possibly empty instances.
     */
    private static Properties bestArtifactProperties(Properties mavenProperties, Properties buildProperties) {
        if (buildProperties != null && !buildProperties.isEmpty()) {
            return buildProperties;
        } else if (mavenProperties != null && !mavenProperties.isEmpty()) {
            return mavenProperties;
        } else {
            return null;
        }
    }

    /**
     * Only -SNAPSHOT versions change, using whichever parts exist: 1.2-SNAPSHOT with build 42,
     * abbreviated commit abc1234, git.dirty true and no commit time builds _B42_abc1234_d, giving
     * 1.2-_B42_abc1234_d. A parsed commit time adds a yyyyMMdd-HHmm stamp in front.
     */
    private static String versionFromProperties(Properties artifactProperties, Properties gitProperties) {
        if (artifactProperties == null) {
            return UNKNOWN_VERSION;
        }

        String version = artifactProperties.getProperty(VERSION_PROPERTY, UNKNOWN_VERSION);

        if (version.endsWith("-SNAPSHOT")) {
            // Replace the SNAPSHOT suffix with git timestamp, build number and commit details
            StringBuilder sb = new StringBuilder();

            // Every part, including the build number from artifactProperties, depends on git
            // properties being present; without them a snapshot version is returned unchanged.
            if (gitProperties != null) {
                String gitTs = gitProperties.getProperty(GIT_TIME_PROPERTY);
                if (gitTs != null) {
                    // A time that does not fit the parser's pattern is dropped and the remaining
                    // parts are still appended.
                    try {
                        LocalDateTime ts = LocalDateTime.parse(gitTs, GIT_TIMESTAMP_PARSER);
                        String versionTs = ts.format(VERSION_TIMESTAMP_GENERATOR);
                        sb.append(versionTs);
                    }
                    catch (Exception e) {
                        // no-op, this could fail... just carry on
                    }
                }

                String buildNo = artifactProperties.getProperty(BUILD_NO_PROPERTY);
                if ((buildNo != null) && (!buildNo.startsWith("$"))) {
                    sb.append("_B");
                    sb.append(buildNo);
                }

                String abbrev = gitProperties.getProperty(GIT_COMMIT_PROPERTY);
                if (abbrev != null) {
                    sb.append('_');
                    sb.append(abbrev);
                }

                String dirty = gitProperties.getProperty(GIT_DIRTY_PROPERTY);
                if ("true".equals(dirty)) {
                    sb.append("_d"); // dirty branch
                }
            }

            if (sb.length() == 0) {
                return version;
            }
            else {
                // Keeps the dash in front of SNAPSHOT
                version = version.substring(0, version.length() - "SNAPSHOT".length()) + sb.toString();
            }
        }

        return version;
    }

    /**
     * Log the artifacts found on the classpath.
     */
    public static void logArtifactVersions() {
        // Any Throwable from scanning or logging is swallowed, so this call cannot fail for its
        // caller.
        try {
            List<Artifact> artifacts = scanArtifacts();
            logger.info("The following artifacts found on the classpath:");
            for (Artifact artifact : artifacts) {
                logger.info("  " + artifact.toString());
            }
        }
        catch (Throwable e) {
            // diagnostic, should never fail...
        }
    }

    /**
     * Returns all the artifacts found on the local classpath
     */
    public static List<Artifact> scanArtifacts() {
        List<Artifact> artifacts = new ArrayList<>();

        Enumeration<URL> urls = null;
        try {
            // getResources returns every classpath root that contains META-INF/maven, so each jar
            // or directory adds at most one Artifact; if enumeration fails the list stays empty.
            urls = Artifacts.class.getClassLoader().getResources(MAVEN_PATH);
        } catch (IOException e) {
            logger.warn("Cannot obtain Maven metadata from class loader", e);
        }

        if (urls == null) {
            return artifacts;
        }

        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();

            Artifact artifact = artifactByJarUrl(url);
            if (artifact != null) {
                artifacts.add(artifact);
            }
        }

        return artifacts;
    }

    public static Artifact artifactByJarPath(String path) throws MalformedURLException {
        // Builds the same jar: URL shape that getResources yields for a jar, so the path goes
        // through the jar branch below.
        return artifactByJarUrl(new URL("jar:file:" + path + "!/" + MAVEN_PATH));
    }

    public static Artifact artifactByJarUrl(URL url) {
        Properties mavenProperties = new Properties();
        Properties gitProperties = new Properties();
        Properties buildProperties = new Properties();

        // Any protocol other than file or jar leaves all three Properties empty, so null is
        // returned at the end.
        if ("file".equals(url.getProtocol())) {
            String path = url.getPath();

            if (!path.endsWith(MAVEN_PATH)) {
                path = path + "/" + MAVEN_PATH;
            }

            // Coordinates come from the directory names under META-INF/maven, so exactly one group
            // and one artifact directory are required; the files are then read through this
            // class's class loader by getArtifact, not from this directory.
            File[] groupIds = new File(path).listFiles();
            // Need one and only one...
            if ((groupIds != null) && (groupIds.length == 1)) {
                File[] artifactIds = groupIds[0].listFiles();
                if ((artifactIds != null) && (artifactIds.length == 1)) {
                    return getArtifact(groupIds[0].getName(), artifactIds[0].getName());
                }
            }

            return null;
        }
        else if ("jar".equals(url.getProtocol())) {
            URL jarUrl = null;
            try {
                // For jar:file:/lib/foo-1.0.jar!/META-INF/maven, getPath gives
                // file:/lib/foo-1.0.jar!/META-INF/maven; cutting at !/ leaves the jar's own URL.
                String path = url.getPath();
                int index = path.indexOf("!/");
                if(index != -1  ) {
                    path = path.substring(0, index);
                }
                jarUrl = new URL(path);
            } catch (MalformedURLException e) {
                logger.warn("Cannot obtain Jar file URL for URL: " + url, e);
                return null;
            }

            // First work out the file name without path and extension
            String expectedFilename = getFilenameWithoutPathAndExt(jarUrl);

            // Look through the list of properties files to find maven metadata in the given jar file
            JarInputStream jarIn = null;
            try {
                URLConnection jarCon = jarUrl.openConnection();
                // Caching is turned off here and for each entry connection, so every call reads
                // the jar afresh.
                jarCon.setUseCaches(false);

                jarIn = new JarInputStream(jarCon.getInputStream());
                JarEntry entry = null;
                while ((entry = jarIn.getNextJarEntry()) != null) {
                    String path = entry.getName();
                    if (!path.startsWith(MAVEN_PATH)) {
                        continue;
                    }

                    // Only entries whose path holds a directory named like the file stem are kept,
                    // e.g. foo-1.0.jar keeps META-INF/maven/com.x/foo/pom.properties; a jar whose
                    // artifactId differs from its stem loads nothing and yields null.
                    if (!path.contains("/" + expectedFilename + "/")) {
                        continue;
                    }

                    Properties properties = null;
                    if (path.endsWith(MAVEN_PROPS)) {
                        properties = mavenProperties;
                    } else if (path.endsWith(GIT_PROPS)) {
                        properties = gitProperties;
                    } else if (path.endsWith(BUILD_PROPS)) {
                        properties = buildProperties;
                    } else {
                        continue;
                    }

                    // Load the properties entry through a jar: URL
                    URL entryUrl = new URL("jar:" + jarUrl + "!/" + entry.getName());

                    InputStream entryIn = null;
                    try {
                        URLConnection entryCon = entryUrl.openConnection();
                        entryCon.setUseCaches(false);
                        entryIn = entryCon.getInputStream();
                        properties.load(entryIn);
                    } catch (IOException e) {
                        logger.warn("Cannot read project properties: " + url, e);
                    } finally {
                        closeStream(entryIn);
                    }
                }
            } catch (IOException e) {
                logger.warn("Cannot read jar", e);
                return null;
            } finally {
                closeStream(jarIn);
            }
        }

        Properties artifactProperties = bestArtifactProperties(mavenProperties, buildProperties);
        if (artifactProperties == null) {
            return null;
        }

        // These lookups have no default, so a file lacking groupId or artifactId gives null in the
        // Artifact.
        String groupId = artifactProperties.getProperty(GROUP_ID_PROPERTY);
        String artifactId = artifactProperties.getProperty(ARTIFACT_ID_PROPERTY);
        String version = versionFromProperties(artifactProperties, gitProperties);
        String packaging = artifactProperties.getProperty(PACKAGING_PROPERTY, "jar");

        return new Artifact(groupId, artifactId, version, packaging);
    }

    /**
     * Try and determine your artifact name/version based on the classpath.
     */
    public static Optional<Artifact> webappArtifact() {
        // The result is empty unless this class came from a URLClassLoader with a file URL ending
        // in /classes/. The first such directory goes through the file branch of artifactByJarUrl,
        // which appends META-INF/maven.
        if (Artifacts.class.getClassLoader() instanceof URLClassLoader) {
            URLClassLoader urlClassloader = (URLClassLoader) Artifacts.class.getClassLoader();
            for (URL url : urlClassloader.getURLs()) {
                if ("file".equals(url.getProtocol()) && url.getPath().endsWith("/classes/")) {
                    return Optional.ofNullable(artifactByJarUrl(url));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * The stem ends at the first dash followed by a digit, so foo-bar-2.1.jar gives foo-bar; with
     * no such dash the last extension is removed, so tools.jar gives tools.
     */
    private static String getFilenameWithoutPathAndExt(URL url) {
        String path = url.getPath();
        if (path == null) {
            return null;
        }
        String fileName = Paths.get(path).getFileName().toString();
        if (fileName == null) {
            return null;
        }

        // Assuming a Maven style filename, with the version on the end... "-1" or "-21" etc
        Pattern versionStartPattern = Pattern.compile("-[0-9]");
        Matcher versionStartMatcher = versionStartPattern.matcher(fileName);
        if (versionStartMatcher.find()) {
            return fileName.substring(0, versionStartMatcher.start());
        }

        // If all else fails lop off the extension
        int pos = fileName.lastIndexOf(".");
        if (pos == -1) {
            return fileName;
        } else {
            return fileName.substring(0, pos);
        }
    }

    /**
     * Close failures are ignored so that cleanup in finally blocks never replaces the method's
     * result or exception.
     */
    private static void closeStream(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (Throwable e) {
            // Ignore
        }
    }

    /**
     * Immutable holder for the four values; toString joins them with colons, e.g.
     * com.x:foo:1.2-_B42:jar.
     */
    public static class Artifact {
        private final String groupId;
        private final String artifactId;
        private final String version;
        private final String packaging;

        protected Artifact(String groupId, String artifactId, String version, String packaging) {
            this.groupId = groupId;
            this.artifactId = artifactId;
            this.version = version;
            this.packaging = packaging;
        }

        public String groupId() {
            return groupId;
        }

        public String artifactId() {
            return artifactId;
        }

        public String version() {
            return version;
        }

        public String packaging() {
            return packaging;
        }

        @Override
        public String toString() {
            return groupId + ":" + artifactId + ":" + version + ":" + packaging;
        }
    }
}
