package com.zalnodex.wf.config.server;

import static com.zalnodex.wf.config.shared.ConfigDiff.ChangeType.ADD;
import static com.zalnodex.wf.config.shared.ConfigDiff.ChangeType.MODIFY;
import static com.zalnodex.wf.config.shared.ConfigDiff.ChangeType.REMOVE;
import static com.zalnodex.wf.config.shared.ConfigDiff.EntityType.TL_DETAILS_SECTION;
import static com.zalnodex.wf.config.shared.ConfigDiff.EntityType.TL_EXTERNAL_ACTION;
import static com.zalnodex.wf.config.shared.ConfigDiff.EntityType.TL_FILTER_SECTION;
import static com.zalnodex.wf.config.shared.ConfigDiff.EntityType.TL_LIST_SECTION;
import static com.zalnodex.wf.config.shared.ConfigDiff.EntityType.TL_MEDIA_ACTION;
import static com.zalnodex.wf.config.shared.ConfigDiff.EntityType.TL_SEARCH_SECTION;
import static com.zalnodex.wf.config.shared.ConfigDiff.EntityType.TL_SORT_SECTION;
import static com.zalnodex.wf.config.shared.ConfigDiff.EntityType.TL_TASK_ACTION;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.config.shared.Action;
import com.zalnodex.wf.config.shared.ApprovalRole;
import com.zalnodex.wf.config.shared.AttachmentConstraints;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.ConfigDiff;
import com.zalnodex.wf.config.shared.ConfigDiff.Entry;
import com.zalnodex.wf.config.shared.Cvl;
import com.zalnodex.wf.config.shared.Field;
import com.zalnodex.wf.config.shared.Form;
import com.zalnodex.wf.config.shared.HasIdentity;
import com.zalnodex.wf.config.shared.Ref;
import com.zalnodex.wf.config.shared.SortSection;
import com.zalnodex.wf.config.shared.TaskList;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for comparing two Config objects and generating a ConfigDiff.
 */
public class ConfigDiffGenerator {

	private static final Logger logger = LoggerFactory.getLogger(ConfigDiffGenerator.class);


	/**
	 * Perform a diff from the first config to the second config, and return the resulting ConfigDiff.
	 */
	public ConfigDiff diff(Config fromConfig, Config toConfig) {
		final ConfigDiff diff = new ConfigDiff();
		final List<ConfigDiff.Entry> entries = diff.getEntries();

		diffTaskLists(fromConfig.getTaskLists(), toConfig.getTaskLists(), entries);

		diffIdentityList(fromConfig.getFields(), toConfig.getFields(), entries, null, Field.class, ConfigDiff.EntityType.FIELD);
		diffIdentityList(fromConfig.getForms(), toConfig.getForms(), entries, null, Form.class, ConfigDiff.EntityType.FORM);

		return diff;
	}

	/**
	 * Perform a diff on an identity list. Returns the sorted set of IDs found in both the fromEntities and toEntities
	 * parameters.
	 */
	private SortedSet<String> diffIdentityList(List<? extends HasIdentity> fromEntities, List<? extends HasIdentity> toEntities,
			List<ConfigDiff.Entry> entries, String parentTaskList, Class<?> entityClass, ConfigDiff.EntityType entityType) {

		final Set<String> fromSet = HasIdentity.Utilities.identitySet(fromEntities);
		final Set<String> toSet = HasIdentity.Utilities.identitySet(toEntities);

		// Start by what is in 'from' but not in 'to', these are the deletions - will be REMOVE entries.
		{
			final SortedSet<String> deleted = new TreeSet<String>(fromSet);
			deleted.removeAll(toSet);
			for (String id : deleted) {
				entries.add(new Entry()
						.changeType(REMOVE)
						.parentTaskList(parentTaskList)
						.entityType(entityType)
						.entityId(id));
			}
		}

		// Then move onto what is in 'to' but not in 'from', these are additions - will be ADD entries.
		{
			final SortedSet<String> added = new TreeSet<String>(toSet);
			added.removeAll(fromSet);
			for (String id : added) {
				entries.add(new Entry()
						.changeType(ADD)
						.parentTaskList(parentTaskList)
						.entityType(entityType)
						.entityId(id));
			}
		}


		// Now on to the identities that are in both lists. They may or may not have changed, which is determined by
		// examining each declared property of the entity class via reflection.

		final SortedSet<String> shared = new TreeSet<String>(fromSet);
		shared.retainAll(toSet);

		if (entityClass == Ref.class) {
			return shared; // only good for tracking add / remove, so don't waste time
		}

		for (String id : shared) {
			HasIdentity fromEntity = HasIdentity.Utilities.lookup(id, fromEntities);
			HasIdentity toEntity = HasIdentity.Utilities.lookup(id, toEntities);

			try {
				for (java.lang.reflect.Field member : entityClass.getDeclaredFields()) {
					final int modifiers = member.getModifiers();
					if (Modifier.isStatic(modifiers)) continue;

					final boolean reportWithoutValues;

					final String name = member.getName();
					final Class<?> type = member.getType();
					if ( (type == ApprovalRole.RoleList.class) || (type == Cvl.class) || (type == FilterCriteria.class)
							|| (type == AttachmentConstraints.class) || "activities".equals(name) ) {
						reportWithoutValues = true;
					}
					else if ( Collection.class.isAssignableFrom(type) ) {
						Type genericType = member.getGenericType();
						if (!(member.getGenericType() instanceof ParameterizedType)) {
							Class<?> specificType = (Class<?>) member.getGenericType();
							genericType = specificType.getGenericSuperclass();
						}
						ParameterizedType collectionType = (ParameterizedType) genericType;
						assert collectionType.getActualTypeArguments().length == 1;
						Class<?> rawContentType;
						if (collectionType.getActualTypeArguments()[0] instanceof ParameterizedType) {
							ParameterizedType contentType = (ParameterizedType) collectionType.getActualTypeArguments()[0];
							rawContentType = (Class<?>) contentType.getRawType();
						}
						else {
							rawContentType = (Class<?>) collectionType.getActualTypeArguments()[0];
						}

						if (isTrivialType(rawContentType)) {
							// collections of trivial content are compared by value
							reportWithoutValues = false;
						}
						else if (rawContentType == Action.class) {
							// do nothing, they are handled separately in diffTaskLists
							continue;
						}
						else {
							logger.warn("Not handling non-trivial {}<{}> collection '{}' of {} '{}'", type.getSimpleName(),
									rawContentType.getSimpleName(), name, entityType, id);
							continue;
						}
					}
					else if (isTrivialType(type)) {
						reportWithoutValues = false;
					}
					else {
						if (Field.Parent.class.isAssignableFrom(type) || (type == SortSection.class)) {
							// Parent and SortSection properties are skipped here
							continue;
						}
						logger.warn("Not handling non-trivial {} property '{}' of {} '{}'", type.getSimpleName(), name, entityType, id);
						continue;
					}

					member.setAccessible(true);
					Object fromValue = member.get(fromEntity);
					Object toValue = member.get(toEntity);

					if ( ! (Objects.equal(fromValue, toValue)) ) {
						if (reportWithoutValues) {
							entries.add(new Entry()
									.changeType(MODIFY)
									.parentTaskList(parentTaskList)
									.entityType(entityType)
									.entityId(id)
									.propertyName(name));
						}
						else {
							entries.add(new Entry()
									.changeType(MODIFY)
									.parentTaskList(parentTaskList)
									.entityType(entityType)
									.entityId(id)
									.propertyName(name)
									.propertyFromValue((fromValue == null) ? null : fromValue.toString())
									.propertyToValue((toValue == null) ? null : toValue.toString()));
						}
					}
				}
			}
			catch (Throwable t) {
				logger.error("Reflection issues while diffing {} {} of TaskList {}", entityType, id, parentTaskList, t);
			}
		}

		return shared;
	}

	/**
	 * Answer true if the indicated type is deemed to have no sub-properties to check for differences.
	 */
	private boolean isTrivialType(Type type) {
		if (type instanceof Class<?>) {
			final Class<?> c = (Class<?>) type;
			return (c.isPrimitive() || c.isEnum() ||
					 (c == Ref.class) || (c == TranslatedString.class) || (c == String.class) || (c == Integer.class)
					|| (c == Long.class) || (c == Double.class) );
		}

		return false;
	}

	/**
	 * Perform a diff on the Task Lists' fields.
	 */
	private void diffTaskLists(List<TaskList> fromTaskLists, List<TaskList> toTaskLists, List<Entry> entries) {
		// Firstly do the top-level entities, in this case it's just task list items...
		SortedSet<String> sharedListNames = diffIdentityList(fromTaskLists, toTaskLists, entries, null, TaskList.class, ConfigDiff.EntityType.TASK_LIST);

		// Then do the detailed ones, for those task lists that were NOT added or removed...
		for (String id : sharedListNames) {
			final TaskList fromTaskList = HasIdentity.Utilities.lookup(id, fromTaskLists);
			final TaskList toTaskList = HasIdentity.Utilities.lookup(id, toTaskLists);
			diffIdentityList(fromTaskList.getTaskActions(), toTaskList.getTaskActions(), entries, id, Action.class, TL_TASK_ACTION);
			diffIdentityList(fromTaskList.getMediaActions(), toTaskList.getMediaActions(), entries, id, Action.class, TL_MEDIA_ACTION);
			diffIdentityList(fromTaskList.getExternalActions(), toTaskList.getExternalActions(), entries, id, Action.class, TL_EXTERNAL_ACTION);
			diffIdentityList(fromTaskList.getListSection().getFields(), toTaskList.getListSection().getFields(), entries, id, Ref.class, TL_LIST_SECTION);
			diffIdentityList(fromTaskList.getDetailsSection().getFields(), toTaskList.getDetailsSection().getFields(), entries, id, Ref.class, TL_DETAILS_SECTION);
			diffIdentityList(fromTaskList.getFilterSection().getFields(), toTaskList.getFilterSection().getFields(), entries, id, Ref.class, TL_FILTER_SECTION);
			diffIdentityList(fromTaskList.getSearchSection().getFields(), toTaskList.getSearchSection().getFields(), entries, id, Ref.class, TL_SEARCH_SECTION);
			diffIdentityList(fromTaskList.getSortSection().getOrders(), toTaskList.getSortSection().getOrders(), entries, id, Ref.class, TL_SORT_SECTION);
		}
	}
}
