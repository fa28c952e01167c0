/*
 * Builds configuration objects from properties files by reflection. fromPropertiesFile loads a
 * classpath resource and falls back to annotation defaults when the resource is absent.
 * fromProperties then creates the subclass through its no-argument constructor and passes each
 * @Config getter to setSiteConfigValue. That method converts the matching property to the getter's
 * return type and hands it to the same-named setter, appending every value to one StringBuilder
 * that is logged once per load. When a @Reloadable method exists and the resource resolves to a
 * file system path, a ConfigMonitor for the new instance is submitted to a shared cached thread
 * pool.
 */
package com.zalnodex.wf.siteconfig;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for site configuration implementations based on properties files that can be reloaded at runtime.
 *
 * On the site config class use @Config and @Reloadable annotations to configure each getter.
 *
 * Example:
 *
 * {@code
 *   public class MySiteConfig extends AbstractSiteConfig {
 *      private String prop;
 *
 *      public static MySiteConfig load() {
 *          return fromPropertiesFile(MySiteConfig.class, "conf/site/MySiteConfig.properties");
 *      }
 *
 *     @Config(key="prop1", defaultValue="foo")
 *     @Reloadable
 *     public String getProperty() {
 *          return prop;
 *     }
 *     private void setProperty(String value) {
 *          prop = value;
 *     }
 *   }
 * }
 *
 */
public abstract class AbstractSiteConfig {
    private static final Logger logger = LoggerFactory.getLogger(AbstractSiteConfig.class);
    /**
     * One pool is shared by every subclass; a cached pool creates threads as needed with no fixed
     * upper bound.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    protected static <T extends AbstractSiteConfig> T fromPropertiesFile(Class<T> clazz, String filePath) {
        Properties properties = new Properties();
        InputStream siteConfigStream = clazz.getClassLoader().getResourceAsStream(filePath);
        if (siteConfigStream == null) {
            logger.warn("The '{}' was not found on classpath. Using default values.", filePath);
        }
        else {
            // try-with-resources on the existing variable closes the stream whether or not load
            // succeeds.
            try (siteConfigStream) {
                properties.load(siteConfigStream);
            }
            catch (IOException e) {
                throw new SiteConfigException("Property file '" + filePath + "' is not valid", clazz, e);
            }
        }

        T config = fromProperties(clazz, properties);

        // Monitoring is set up only for classes that declare at least one @Reloadable method;
        // others are loaded once.
        if (haveReloadable(clazz)) {
            URL fileUri = clazz.getClassLoader().getResource(filePath);
            if (fileUri != null) {
                try {
                    // Paths.get needs a URI whose file system is installed, so a resource packed
                    // in a jar throws FileSystemNotFoundException here, which only disables
                    // monitoring.
                    Path fPath = Paths.get(fileUri.toURI());
                    ConfigMonitor cm = new ConfigMonitor(clazz, config, fPath);
                    executor.submit(cm);
                } catch (URISyntaxException | IOException | FileSystemNotFoundException e) {
                    logger.info("Failed to setup configuration monitoring", e);
                }
            } else {
                logger.info("Failed to setup configuration monitoring, got no fileUri for filePath " + filePath);
            }

        }

        return config;
    }

    /**
     * Any failure to construct the instance, including a missing no-argument constructor, is
     * wrapped in SiteConfigException before any property is read.
     */
    protected static <T extends AbstractSiteConfig> T fromProperties(Class<T> clazz, Properties properties) {
        T config;
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true); // Can call private constructors
            config = constructor.newInstance();
        } catch (Exception e) {
            throw new SiteConfigException("Failed to create an instance of site config class ", clazz, e);
        }

        final String newline = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder(clazz.getSimpleName() + " configuration loaded:");
        sb.append(newline);

        // Scan through all methods to find the annotated config entries
        for (Method m : clazz.getDeclaredMethods()) {
            Config c = m.getAnnotation(Config.class);
            if ((c != null) && (m.getName().startsWith("get"))) {
                setSiteConfigValue(config, clazz, m, properties, sb);
            }
        }

        logger.info(sb.toString());

        return config;
    }

    /**
     * The annotation and the get prefix are rechecked here, so any other method returns with no
     * effect. The setter is looked up on clazz by the derived name with the exact parameter type
     * chosen below, e.g. getTimeout returning AtomicLong needs setTimeout(AtomicLong).
     */
    public static <T extends AbstractSiteConfig> void setSiteConfigValue(AbstractSiteConfig config, Class<T> clazz, Method m, Properties properties, StringBuilder sb) {
        final String newline = System.getProperty("line.separator");

        Config c = m.getAnnotation(Config.class);
        if (c == null) {
            return;
        }
        if (!(m.getName().startsWith("get"))) {
            return;
        }

        Boolean isReloadable = m.getAnnotation(Reloadable.class) != null;

        // Now determine the type of the field to set, based on available setter in class or
        // usage... if we have a @reloadable we use the Atomic types in the implementation.
        // @Config on a Map return-type is a special case.
        String setterName = m.getName().replaceFirst("get", "set");

        // Set the site config value
        Class<?> type = m.getReturnType();
        // A Map getter gathers a group of prefixed properties instead of one key; a @Reloadable
        // one gets a ConcurrentHashMap.
        if (type == Map.class) {
            Map<String, String> map;
            if (isReloadable || (type == ConcurrentMap.class)) {
                map = new ConcurrentHashMap<>();
            } else {
                map = new HashMap<>();
            }

            // This is convoluted process to access type information
            ParameterizedType generic = (ParameterizedType) m.getGenericReturnType();
            Type[] arg = generic.getActualTypeArguments();

            if ((arg.length == 2) && (arg[0] == String.class) && (arg[1] == String.class)) {
                // Now add properties with the path prefix to the Map...
                for (Object path : properties.keySet()) {
                    // With key hosts, the property hosts.primary=a is stored as primary=a:
                    // substring skips the 5 characters of hosts plus the dot. hosts itself and
                    // hostsX.b are not matched.
                    if (path.toString().startsWith(c.key() + ".")) {
                        String key = path.toString().substring(c.key().length() + 1);
                        String value = properties.getProperty(path.toString());
                        map.put(key, value);
                    }
                }

                try {
                    // The lookup uses the getter's return type, so the setter must declare a Map
                    // parameter.
                    Method setter = clazz.getDeclaredMethod(setterName, type);
                    setter.setAccessible(true); // Can call private setters
                    setter.invoke(config, map);
                }
                catch (NoSuchMethodException e) {
                    throw new SiteConfigException("The site config class is missing a " + setterName + "(Map<String,String>) for the getter " + m.getName(), clazz);
                }
                catch (InvocationTargetException e) {
                    throw new SiteConfigException("Invocation issues setting site config key " + c.key(), clazz, e);
                }
                catch (IllegalAccessException e) {
                    throw new SiteConfigException("Access issues setting site config key " + c.key(), clazz, e);
                }

                // Only log the top-level mapping here (which isn't even a valid mapping)
                sb.append(" - ");
                sb.append(c.key());

                if (map.isEmpty()) {
                    sb.append(" (empty)");
                    sb.append(newline);
                }
                else {
                    sb.append(newline);
                    // Sorting through a TreeSet makes the logged entries come out in key order
                    // whatever the map's iteration order.
                    SortedSet<String> sorted = new TreeSet<>(map.keySet());
                    for (String key : sorted) {
                        sb.append("   - ");
                        sb.append(key);
                        sb.append(" = ");
                        sb.append(map.get(key));
                        sb.append(newline);
                    }
                }
            }
            else {
                throw new SiteConfigException("Site config getter " + m.getName() + " has a Map return value that is not Map<String,String>", clazz);
            }

            // Already handled...
            return;
        }
        else {
            // A key absent from the file falls back to defaultValue, which the annotation
            // requires, and the log line is marked (default).
            String value = properties.getProperty(c.key());

            if (value == null) {
                value = c.defaultValue();
                sb.append(" - ");
                sb.append(c.key());
                sb.append(" = ");
                sb.append(value);
                if (isReloadable) {
                    sb.append(" (reloadable)");
                }
                sb.append(" (default)");
            } else {
                sb.append(" - ");
                sb.append(c.key());
                sb.append(" = ");
                sb.append(value);
                if (isReloadable) {
                    sb.append(" (reloadable)");
                }
            }
            sb.append(newline);

            // Now handle the canonical type mapping, which converts Strings into ready to use objects.
            if (type == Class.class) {
                type = String.class;

                // Validate Java class
                if (!"".equals(value) && !value.matches("^[a-z][a-z0-9\\.]+\\.[A-Z][A-Za-z0-9\\$]+$")) {
                    throw new SiteConfigException("Illegal class name '" + value + "' for site config key " + c.key(), clazz);
                }
            }

            // List and enum getters also receive the raw string, so any splitting or constant
            // lookup must happen in their setter.
            if (type == List.class) {
                type = String.class;
            }

            if (Enum.class.isAssignableFrom(type)) {
                type = String.class;
            }

            // A @Reloadable scalar must be AtomicInteger, AtomicLong or AtomicBoolean; boxed
            // Integer, Long and Boolean are refused before the setter is looked up.
            if (isReloadable && ((type == Integer.class) || (type == Long.class) || (type == Boolean.class))) {
                throw new SiteConfigException("@Reloadable can only be used with Atomic types, see the package java.util.concurrent.atomic", clazz);
            }

            // Parsing runs inside the try, so a value like 12x for an Integer or AtomicLong setter
            // reaches the NumberFormatException branch. Boolean.valueOf never fails: anything but
            // true, ignoring case, gives false.
            try {
                Method setter = clazz.getDeclaredMethod(setterName, type);
                setter.setAccessible(true); // Can call private setters

                if (type == String.class) {
                    setter.invoke(config, value);
                }
                else if (type == Integer.class) {
                    setter.invoke(config, Integer.valueOf(value));
                }
                else if (type == Long.class) {
                    setter.invoke(config, Long.valueOf(value));
                }
                else if (type == Boolean.class) {
                    setter.invoke(config, Boolean.valueOf(value));
                }
                else if (type == AtomicInteger.class) {
                    setter.invoke(config, new AtomicInteger(Integer.valueOf(value)));
                }
                else if (type == AtomicLong.class) {
                    setter.invoke(config, new AtomicLong(Long.valueOf(value)));
                }
                else if (type == AtomicBoolean.class) {
                    setter.invoke(config, new AtomicBoolean(Boolean.valueOf(value)));
                }
            } catch (NumberFormatException e) {
                throw new SiteConfigException("The value " + value + "is not a valid number for the key " + c.key(), clazz);
            } catch (NoSuchMethodException e) {
                throw new SiteConfigException("The site config class is missing a " + setterName + "(" + type.getName() + ") for the getter " + m.getName(), clazz);
            } catch (IllegalArgumentException e) {
                throw new SiteConfigException("Argument issues setting site config key " + c.key(), clazz, e);
            } catch (InvocationTargetException e) {
                throw new SiteConfigException("Invocation issues setting site config key " + c.key(), clazz, e);
            } catch (IllegalAccessException e) {
                throw new SiteConfigException("Access issues setting site config key " + c.key(), clazz, e);
            }
        }
    }

    public static <T extends AbstractSiteConfig> boolean haveReloadable(Class<T> clazz) {
        for (Method m : clazz.getDeclaredMethods()) {
            Reloadable r = m.getAnnotation(Reloadable.class);
            if (r != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kept at runtime so reflection can read it. For a Map getter the key is the prefix and
     * defaultValue is not read.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    public static @interface Config {
        String key();

        String defaultValue();
    }

    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    public static @interface Reloadable {
    }

    /**
     * Null and empty both give an empty string, not a lone slash; otherwise at most one slash is
     * added, so a/b and a/b/ both become a/b/.
     */
    protected static String ensureSlashSuffix(String url) {
        if (Strings.isNullOrEmpty(url)) {
            return "";
        }

        return url.endsWith("/") ? url : url + "/";
    }
}
