package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeManager;

/**
 * A configuration type that holds attribute manager implementations. This class provides for the
 * distinction between three levels; used with respect to a hierarchical parent/child relationship.
 * The default level is the most generic of the levels, i.e. does not have the benefit of context to determine
 * meaning. The manager returned for it, if present, is essentially the "focused" manager
 * and typically is not null.
 * <p/>
 * A less-specific level is returned by {@link #getParentManager()}, and in absolute terms
 * the least-specific level is returned by {@link #getGrandparentManager()}.
 */

public abstract class AttributeManagerHolder {

    /**
     * Retrieves an attribute manager from this holder instance. If an attribute manager is not
     * defined, for example a grandparent/parent manager relative to a "normal" manager then an
     * empty attribute manager is returned which does not manage any attributes.
     *
     * @param field the field for which an attribute manager is to be obtained.
     * @return an attribute manager.
     */
    public AttributeManager getManager(Field field) {
        return getManager(field.getHierarchyLevel());
    }

    /**
     * Retrieves an attribute manager from this holder instance. If an attribute manager is not
     * defined, for example a grandparent/parent manager relative to a "normal" manager then an
     * empty attribute manager is returned which does not manage any attributes.
     *
     * @param level the hierarchy level associated with the required attribute manager.
     * @return an attribute manager.
     */
    public AttributeManager getManager(Field.HierarchyLevel level) {

        AttributeManager mgr = null;

        if (level == null) {
            level = Field.HierarchyLevel.DEFAULT;
        }

        switch (level) {
            case PARENT:
                mgr = getParentManager();
                break;
            case GRANDPARENT:
                mgr = getGrandparentManager();
                break;
            case DEFAULT:
            default:
                mgr = getDefaultManager();
                break;
        }

        // Make sure we return a manager; if not found for specified level, then use "empty".

        if (mgr == null) {
            mgr = new AttributeManager() {
                @Override
                public boolean managesAttribute(Attribute attribute) {
                    return false;
                }

                @Override
                public AttributeManager setAttribute(Attribute attribute, Object value) {
                    return this;
                }

                @Override
                public <T> T getAttribute(Attribute attribute) {
                    return null;
                }
            };
        }

        return mgr;
    }

    /**
     * A convenience method that retrieves an attribute manager from this manager instance, and wraps
     * within another manager which includes a focus on a specific field's hierarchical association.
     *
     * @param field the field for which an attribute manager is to be wrapped.
     * @return an attribute manager.
     * @see #getWrappedManager(com.zalnodex.wf.config.shared.Field.HierarchyLevel)
     */
    public AttributeManager getWrappedManager(Field field) {
        return getWrappedManager(field.getHierarchyLevel());
    }

    /**
     * A convenience method that retrieves an attribute manager from this manager instance, and wraps
     * within another manager which includes a focus on a specific field's hierarchical association.
     *
     * @param level the hierarchy level associated with the required attribute manager.
     * @return an attribute manager.
     * @see #getManager(com.zalnodex.wf.config.shared.Field.HierarchyLevel)
     */
    public AttributeManager getWrappedManager(Field.HierarchyLevel level) {
        return new AttributeManager() {
            @Override
            public boolean managesAttribute(Attribute attribute) {
                return AttributeManagerHolder.this.getManager(level).managesAttribute(attribute);
            }

            @Override
            public AttributeManager setAttribute(Attribute attribute, Object value) {
                return AttributeManagerHolder.this.getManager(level).setAttribute(attribute, value);
            }

            @Override
            public <T> T getAttribute(Attribute attribute) {
                return AttributeManagerHolder.this.getManager(level).getAttribute(attribute);
            }
        };
    }

    /**
     * The default attribute manager - this should be the "focused" manager, if relevant.
     *
     * @return an attribute manager
     */
    public abstract AttributeManager getDefaultManager();

    /**
     * The parent-level attribute manager - typically this will be a "black box" from the point of
     * view of the client, but still used for retrieving/saving attributes as relevant.
     *
     * @return an attribute manager for the parent hierarchical level.
     */
    public abstract AttributeManager getParentManager();

    /**
     * The grand-parent-level attribute manager - typically this will be a "black box" from the
     * point of view of the client, but still used for retrieving/saving attributes as relevant.
     *
     * @return an attribute manager for the grandparent hierarchical level.
     */
    public abstract AttributeManager getGrandparentManager();
}
