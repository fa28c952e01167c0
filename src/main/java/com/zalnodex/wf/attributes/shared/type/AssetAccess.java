/*
 * Holds two access control lists for an asset, standard and media, each an ordered list of entries
 * granting read, write and admin flags to a user, a group or everyone. parseConfig builds both
 * lists from comma-separated configuration strings through addEntries, always as group entries.
 * Copying is deep down to the entry level: AssetAccess copies each ControlList, and each
 * ControlList copies its Entry objects. equals and hashCode compare both lists in order, so the
 * same entries in a different order make two instances unequal.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.ManagedEnum;

import java.util.ArrayList;

/**
 * Class containing control lists for asset access.
 */
@Complex
public class AssetAccess implements Copyable
{
    /**
     * The kind of entity an access entry applies to.
     */
    public static enum EntityType implements ManagedEnum
    {
        USER("u"),
        GROUP("g"),
        WORLD("w");
        
        
        public static final int COMPACT_MAXLENGTH = 1;
        private final String compact; 
        
        private EntityType(String compact)
        {
            // Runs while the enum class initialises; an over-long code makes the whole type
            // unusable.
            if (compact.length() > COMPACT_MAXLENGTH)
                throw new IllegalStateException("Compact value of " + AssetAccess.class.getSimpleName() + "." + EntityType.class.getSimpleName() + "." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
            
            this.compact = compact;
        }
        
        @Override
        public String compact()
        { 
            return compact;
        }
    }

    
    
    /**
     * An ordered list of entries; ArrayList's equals and hashCode compare element by element,
     * relying on the overrides in Entry.
     */
    public static class ControlList extends ArrayList<ControlList.Entry> implements Copyable
    {
        /**
         * Generated serial version UID.
         */
        private static final long serialVersionUID = -6989798639559119915L;

        
        /**
         * Constructs a new {@code ControlList} with default content.
         */
        public ControlList()
        {
        }
        
        
        /**
         * Constructs a new {@code ControlList} by copying the specified source of content.
         * 
         * @param source
         *      the source of the content to be copied
         */
        public ControlList(ControlList source)
        {
            // Each entry is copied, so changing a flag on the copy leaves the source list
            // untouched.
            for (Entry e : source)
                add(new Entry(e));
        }
        
        
        @Override
        public ControlList copy()
        {
            return new ControlList(this);
        }
        
        
        /**
         * One grant: whom it applies to, given by entityType and entity, and three independent
         * permission flags, all false by default.
         */
        public static class Entry implements Copyable
        {
            private EntityType entityType;
            private String entity;
            private boolean read;
            private boolean write;
            private boolean admin;
            
            
            /**
             * Constructs a new {@code Entry} with default values.
             */
            public Entry()
            {
            }
            
            
            /**
             * Constructs a new {@code Entry} by copying the specified source of values.
             * 
             * @param source
             *      the source of the values to be copied
             */
            public Entry(Entry source)
            {
                // Reads the source fields directly and delegates to the all-values constructor, so
                // both constructors fill fields the same way.
                this(source.entityType, source.entity, source.read, source.write, source.admin);
            }
            
            
            /**
             * Constructs a new {@code Entry} with all values set in a single call.
             * 
             * @param entityType 
             *      The entity type (i.e. User, Group or World)
             * @param entity 
             *      The entity to which this access relates (user id or group name)
             * @param read 
             *      Whether read access is allowed
             * @param write 
             *      Whether write access is allowed
             * @param admin 
             *      Whether admin access is allowed
             */
            public Entry(EntityType entityType, String entity, boolean read, boolean write, boolean admin)
            {
                this.entityType = entityType;
                this.entity = entity;
                this.read = read;
                this.write = write;
                this.admin = admin;
            }
            
            
            public EntityType getEntityType()
            {
                return entityType;
            }
            
            
            public void setEntityType(EntityType entityType)
            {
                this.entityType = entityType;
            }
            
            
            public String getEntity()
            {
                return entity;
            }
            
            
            public void setEntity(String entity)
            {
                this.entity = entity;
            }
            
            
            public boolean getRead()
            {
                return read;
            }
            
            
            public void setRead(boolean read)
            {
                this.read = read;
            }
            
            
            public boolean getWrite()
            {
                return write;
            }
            
            
            public void setWrite(boolean write)
            {
                this.write = write;
            }
            
            
            public boolean getAdmin()
            {
                return admin;
            }
            
            
            public void setAdmin(boolean admin)
            {
                this.admin = admin;
            }


            /**
             * Covers every field that equals compares, with each boolean folded in as 1 or 0.
             */
            @Override
            public int hashCode()
            {
                int result = 17;
                result = 31 * result + (entityType == null ? 0 : entityType.hashCode());
                result = 31 * result + (entity    == null ? 0 : entity   .hashCode());
                result = 31 * result + (read   ? 1 : 0);
                result = 31 * result + (write  ? 1 : 0);
                result = 31 * result + (admin  ? 1 : 0);
                return result;
            }


            @Override
            public boolean equals(Object o)
            {
                if (o == this)
                    return true;
                if (!(o instanceof Entry))
                    return false;
                
                Entry entry = (Entry) o;
                // A null entityType or entity matches only a null on the other side.
                if (entityType == null && entry.entityType != null)
                    return false;
                if (entityType != null && !entityType.equals(entry.entityType))
                    return false;
                if (entity == null && entry.entity != null)
                    return false;
                if (entity != null && !entity.equals(entry.entity))
                    return false;
                if (read != entry.read || write != entry.write || admin != entry.admin)
                    return false;
                return true;
            }
            
            
            @Override
            public Entry copy()
            {
                return new Entry(this);
            }
            
            
            @Override
            public String toString()
            {
                return "Entry [entityType=" + entityType + ", entity=" + entity + ", read=" + read + ", write=" + write + ", admin=" + admin + "]";
            }
        }
        
    }
    
    
    /**
     * Both lists start empty and are then filled from their own string. Example:
     * parseConfig("editors:RW, viewers:R", null) gives two standard GROUP entries and an empty
     * media list.
     */
    public static AssetAccess parseConfig(String assetString, String mediaString)
    {
        AssetAccess aa = new AssetAccess();
        aa.setStandard(new ControlList());
        aa.setMedia   (new ControlList());

        addEntries(aa.getStandard(), EntityType.GROUP, assetString);
        addEntries(aa.getMedia   (), EntityType.GROUP, mediaString);
        
        return aa;
    }
    
    
    private static void addEntries(ControlList cl, EntityType entityType, String keyValStr)
    {
        // Returns without adding anything for null or empty input, so the list stays empty.
        if (keyValStr == null || "".equals(keyValStr))
            return;
        
        // Splits on commas and absorbs whitespace next to them, so "a:R , b:W" yields "a:R" and
        // "b:W".
        String[] acls = keyValStr.split("\\s*,\\s*");
        
        for (int i = 0; i < acls.length; i++)
        {
            // The expected format is <rolename>:<permissions>.
            // If the ":<permissions>" part is missing the default is "RWA".
            // (Temporarily storing into variable 'gp' (short for 'group + permissions') until splitting.)
            String[] gp = acls[i].split(":");
            // Permission letters are matched case-sensitively anywhere in the text and in any
            // order: "WR" grants read and write, "r" grants nothing, and an item without a colon
            // gets all three.
            String perms = gp.length > 1 ? gp[1] : "RWA";
            boolean read  = perms.contains("R");
            boolean write = perms.contains("W");
            boolean admin = perms.contains("A");

            // The part before the first colon becomes the entity name; anything after a second
            // colon is ignored.
            ControlList.Entry e = new ControlList.Entry(entityType, gp[0], read, write, admin);
            cl.add(e);
        }
    }
    
    
    
    /**
     * Both lists start empty, so getStandard and getMedia return a list on a newly constructed
     * instance.
     */
    private ControlList standard = new ControlList();
    private ControlList media    = new ControlList();

    
    /**
     * Constructs a new {@code AssetAccess} with default values.
     */
    public AssetAccess()
    {
    }
    
    
    /**
     * Constructs a new {@code AssetAccess} by copying the specified source of values.
     * 
     * @param source
     *      the source of the values to be copied
     */
    public AssetAccess(AssetAccess source)
    {
        // The new instance never shares a list or an entry with the source.
        standard = new ControlList(source.standard);
        media    = new ControlList(source.media   );
    }
    
    
    @Override
    public AssetAccess copy()
    {
        return new AssetAccess(this);
    }

    
    public ControlList getStandard()
    {
        return standard;  
    }    
    
    
    /**
     * Protected: code outside the package and subclasses can edit the returned lists but cannot
     * replace them; parseConfig installs its lists through these setters.
     */
    protected void setStandard(ControlList standard)
    {
        this.standard = standard;
    }
    
    
    public ControlList getMedia()
    {
        return media;  
    }    
    
    
    protected void setMedia(ControlList media)
    {
        this.media = media;
    }


    @Override
    public int hashCode()
    {
        int result = 17;
        // Hashes both lists in the order equals compares them, tolerating null lists set through
        // the setters.
        result = 31 * result + (standard == null ? 0 : standard.hashCode());
        result = 31 * result + (media    == null ? 0 : media   .hashCode());
        return result;
    }


    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof AssetAccess))
            return false;
        
        AssetAccess access = (AssetAccess) o;
        return
               (standard == access.standard || (standard != null && standard.equals(access.standard)))
               && (media    == access.media    || (media    != null && media   .equals(access.media   )));
    }


    @Override
    public String toString()
    {
        // ControlList prints through ArrayList's toString, which wraps each Entry's own toString
        // in brackets.
        return "AssetAccess [standard=" + standard + ", media=" + media + "]";
    }
}
