package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.NonNull;

/**
 * A folder with managed files.
 * <p>
 * The folder is defined by a "storage name", which refers to an AssetStorage, and an optional root path. Note that the root path should be relative to the storage's root
 * path.
 * <p>
 * Optionally, the folder may contain a list of managed files.
 */
@Complex
public class ManagedFolder implements Copyable {

    /** Accessor for managed files. */
    public interface ManagedFileAccessor {

        InputStream retrieveFile(ManagedFile managedFile) throws IOException;

        @NonNull
        ManagedFile storeFile(ManagedFile managedFile, InputStream inputStream) throws IOException;

        void deleteFile(ManagedFile managedFile) throws IOException;

    }

    /**
     * Factory for creating managed file accessors for the given managed folder, attribute and id.
     */
    public interface ManagedFileAccessorFactory {

        /**
         * Create a managed file accessor for the given managed folder
         */
        ManagedFileAccessor createManagedFileAccessor(ManagedFolder folder, Attribute attribute, Long taskId);

    }
    //@formatter:off
	/**
	 * The storage name.
	 */
	private @NonNull String storage;
	/**
	 * The root path, relative within the storage.
	 */
	private @NonNull String rootPath;
	/**
	 * Files contained in the folder. Paths are relative to {@link #rootPath}.
	 */
	private final List<ManagedFile> files = new ArrayList<>();
	//@formatter:on

    /**
     * Ensure that a managed folder "exists" within that task, creating the managed folder if it doesn't, and verifying its validity if it does.
     * 
     * @param task The task in which the managed folder is created.
     * @param folderAttribute The attribute under which the managed folder is created.
     * @param storageName The storage name that the folder must have
     * @param rootPath The root path, relative to the storage, that the folder must be in.
     * @return The managed folder.
     * @throws IllegalArgumentException If the existing managed folder does not match the required storage and root path
     * @throws NullPointerException If the task or folderAttribute are null
     */
    public static @NonNull ManagedFolder ensureExists(@NonNull AttributeMap task, @NonNull Attribute folderAttribute, @NonNull String storageName,
            @NonNull String rootPath) {
        Objects.requireNonNull(task, "Non-null task required");
        Objects.requireNonNull(folderAttribute, "Non-null folderAttribute required");
        // Let's ensure that the root path is consistently represented as a directory
        if ((rootPath != null) && !rootPath.endsWith("/")) {
            rootPath += "/";
        }

        ManagedFolder folder = task.getAttribute(folderAttribute, ManagedFolder.class);
        if (folder == null) {
            // It doesn't exist -- let's create a suitable empty folder
            folder = new ManagedFolder(storageName, rootPath);
            task.setAttribute(folderAttribute, folder);
        }

        if (!Objects.equals(storageName, folder.getStorage())) {
            throw new IllegalArgumentException("Expected storage '" + storageName + "' but existing folder had storage '" + folder.getStorage() + "'");
        }
        if (!Objects.equals(rootPath, folder.getRootPath())) {
            throw new IllegalArgumentException("Expected rootPath '" + rootPath + "' but existing folder had rootPath '" + folder.getRootPath() + "'");
        }
        return folder;
    }

    /**
     * Construct an empty ManagedFolder
     */
    public ManagedFolder() {
    }

    /**
     * Construct a ManagedFolder
     * 
     * @param storage The storage name
     * @param rootPath the root path
     */
    public ManagedFolder(String storage, String rootPath) {
        setStorage(storage);
        setRootPath(rootPath);
    }

    /**
     * Copy constructor
     */
    public ManagedFolder(ManagedFolder src) {
        setRootPath(src.getRootPath());
        setStorage(src.getStorage());
        getFiles().addAll(src.getFiles().stream().map(ManagedFile::copy).collect(Collectors.toList()));
    }

    @Override
    public ManagedFolder copy() {
        return new ManagedFolder(this);
    }

    /**
     * @return The storage name.
     */
    public String getStorage() {
        return storage;
    }

    /**
     * @param storage The storage name.
     */
    public void setStorage(String storage) {
        this.storage = storage;
    }

    /**
     * @return The root path, relative within the storage.
     */
    public String getRootPath() {
        return rootPath;
    }

    /**
     * @param rootPath The root path, relative within the storage.
     */
    public void setRootPath(String rootPath) {
        // Let's ensure that the root path is consistently represented as a directory
        if ((rootPath != null) && !rootPath.endsWith("/")) {
            rootPath += "/";
        }

        this.rootPath = rootPath;
    }

    /**
     * @return Files contained in the folder. Paths are relative to the root path.
     */
    public List<ManagedFile> getFiles() {
        return files;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode() */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((files == null) ? 0 : files.hashCode());
        result = prime * result + ((rootPath == null) ? 0 : rootPath.hashCode());
        result = prime * result + ((storage == null) ? 0 : storage.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object) */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ManagedFolder other = (ManagedFolder) obj;
        if (files == null) {
            if (other.files != null) {
                return false;
            }
        } else if (!files.equals(other.files)) {
            return false;
        }
        if (rootPath == null) {
            if (other.rootPath != null) {
                return false;
            }
        } else if (!rootPath.equals(other.rootPath)) {
            return false;
        }
        if (storage == null) {
            if (other.storage != null) {
                return false;
            }
        } else if (!storage.equals(other.storage)) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString() */
    @Override
    public String toString() {
        return "ManagedFolder [" + (storage != null ? "storage=" + storage + ", " : "") + (rootPath != null ? "rootPath=" + rootPath + ", " : "")
                + (files != null ? "files=" + files : "") + "]";
    }

    /**
     * Look up a file by the given path relative to the folder's root
     * 
     * @param path the path to find relative to the folder's root
     * @return an optional managed file
     */
    public Optional<ManagedFile> lookupFile(String... path) {
        String needle = Paths.get(rootPath, path).toString();
        return getFiles().stream().filter(f -> needle.equals(f.absolutePath(this))).findAny();
    }
}
