package com.zalnodex.wf.config.shared;

import java.util.Set;

/**
 * Defines the various embedded/integration contexts supported.
 */
public enum EmbedContext {

    /** The full workflow client */
    FULL,

    /** The "half" workflow client, used specifically in embedded contexts. */
    HALF,

    /** The asset creation workflow client; specific to "Adobe AfterEffects" */
    ADOBE_AE,

    /** The asset creation workflow client; specific to "Adobe Premiere" */
    ADOBE_PR,

    /** The asset creation workflow client; specific to "Adobe Photoshop" */
    ADOBE_PS;

    /**
     * Checks whether a config entity is visible in this context, consistent with the definitions of
     * {@link com.zalnodex.wf.config.shared.EmbedContext.HasEmbedContexts#getEmbedContexts()}.
     *
     * @param entity the entity to be examined for visibility with regards to the context.
     * @return true if the given entity is visible within this context; false for a null entity.
     */
    public boolean isVisible(HasEmbedContexts entity) {

        if (entity == null) return false;

        Set<EmbedContext> ctxs = entity.getEmbedContexts();

        if (ctxs == null) return true;

        return ctxs.contains(this);
    }

    /**
     * Denotes an entity that can be restricted to a set of EmbedContext instances. The contract
     * for this implies:
     * <ul>
     * <li>if the collection is null, then "visible" on all embeds.</li>
     * <li>otherwise, "visible" on just the set of contexts in the collection.
     * </ul>
     */
    public interface HasEmbedContexts {

        /**
         * The context instances where the implementor's functionality is visible/executable. See the
         * interface description for the contract on this collection.
         *
         * @return null (see above) or a selection of contexts upon which the
         * entity's properties are visible/executable.
         */
        Set<EmbedContext> getEmbedContexts();
    }
}
