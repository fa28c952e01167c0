/*
 * Describes an action that users can take on tasks. It records which UserAction it is, the task
 * states it applies to, the activity bundles it triggers, and display details such as description,
 * icon, view group and embed contexts. The activities list and states set are created with the
 * object and returned live by their getters, so callers fill them in place. embedContexts starts
 * null and is replaced as a whole through its setter. equals, hashCode and copy give value
 * semantics over these fields, and copy gives the new instance an id from
 * HasIdentity.Utilities.createUniqueId.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.attributes.shared.type.UserAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Action
	implements HasIdentity, EmbedContext.HasEmbedContexts, Serializable, Copyable {
	
	private static final long serialVersionUID = -3157965890206386482L;
	
	
	public static enum TaskMultiplicity {
		
		ZERO,
		EXACTLY_ONE,
		ONE_OR_MORE
		
	}
	
	
	public static enum Source {
		
		TASK,
		MEDIA,
		EXTERNAL
		
	}
	
	
	private String  id;				
	private TranslatedString  description;	
	private ArrayList<ActivityBundle.Main>  activities = new ArrayList<>();	
	private Set<TaskState>  states = EnumSet.noneOf(TaskState.class);	
	private UserAction  userAction;	
	private String  icon;
	private TaskMultiplicity  multiplicity;
	private String  viewGroup;
	private Set<EmbedContext> embedContexts;
	private String activationExpression;
	
	
	public Action() {
	}
	
	/**
	 * Convenience constructor; every other field stays null except the empty activities list and
	 * the empty states set.
	 */
	public Action(UserAction userAction) {
		setUserAction(userAction);
	}
	
	
	@Override 
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	
	public TranslatedString getDescription() {
		return description;
	}
	
	public void setDescription(TranslatedString description) {
		this.description = description;
	}
	
	
	/**
	 * Supply a list of associated workflow {@link ActivityBundle activity bundles}.
	 * 
	 * @return  The list of associated workflow activity bundles.
	 */
	public List<ActivityBundle.Main> getActivities() {
		return activities;
	}
	
	
	/**
	 * Return the set of task states which this action should apply to. 
	 * 
	 * @return  The set of task states which this action should apply to.
	 */
	public Set<TaskState> getStates() {
		return states;
	}
	
	
	public UserAction getUserAction() {
		return userAction;
	}

	public void setUserAction(UserAction userAction) {
		this.userAction = userAction;
	}
	
	
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	

	/**
	 * Return the multiplicity expectations of this action.
	 * 
	 * @return  The multiplicity expectations of this action.
	 */
	public TaskMultiplicity getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(TaskMultiplicity multiplicity) {
		this.multiplicity = multiplicity;
	}
	
	
	public String getViewGroup() {
		return viewGroup;
	}
	
	public void setViewGroup(String viewGroup) {
		this.viewGroup = viewGroup;
	}
	
	
	@Override public Set<EmbedContext> getEmbedContexts() {
		return embedContexts;
	}
	
	public void setEmbedContexts(Set<EmbedContext> embedContexts) {
		this.embedContexts = embedContexts;
	}
	

	public String getActivationExpression() {
		return activationExpression;
	}

	public void setActivationExpression(String activationExpression) {
		this.activationExpression = activationExpression;
	}

	/**
	 * Requires userAction to be set; without it this fails with NullPointerException, and so does
	 * toString.
	 */
	@Override
	public String defaultDisplayText() {
		return getUserAction().name();
	}
	
	
	@Override
	public String toString() {
		return "[" + getUserAction().name() + "; " + id + "]";
	}

	/**
	 * Uses exact class comparison, so a subclass instance never equals an Action. icon is not
	 * compared, so two actions that differ only in icon are equal.
	 */
	@Override
	public boolean equals(Object p) {
		if ( p == null || p.getClass() != this.getClass() )
			return false;
		Action that = (Action)p;
		return 
				(Objects.equal(this.id, that.id)) &&
				(Objects.equal(this.description, that.description)) &&
				(Objects.equal(this.activities, that.activities)) &&
				(Objects.equal(this.states, that.states)) &&
				(Objects.equal(this.userAction, that.userAction)) &&
				(Objects.equal(this.multiplicity, that.multiplicity)) &&
				(Objects.equal(this.viewGroup, that.viewGroup)) &&
				(Objects.equal(this.embedContexts, that.embedContexts)) &&
				(Objects.equal(this.activationExpression, that.activationExpression)); 
	}

	/**
	 * Hashes the same nine fields that equals compares and leaves out icon, so equal actions
	 * always hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(
			id,
			description,
			activities,
			states,
			userAction,
			multiplicity,      
			viewGroup,
			embedContexts, 
			activationExpression
		);
	}
	
	@Override
	public Action copy() { 
		Action copy = new Action();
		// The id takes part in equals, so the copy equals the original only if createUniqueId
		// returns the same id.
		copy.id                  = HasIdentity.Utilities.createUniqueId(this.id); 
		if(this.description!=null)
			copy.description     = this.description.copy(); 
		// states is copied element by element into the copy's own EnumSet, and embedContexts into
		// a new HashSet. Later changes to either set on one object therefore do not affect the
		// other.
		copy.states.addAll(this.states); 
		copy.userAction          = this.userAction; 
		copy.multiplicity        = this.multiplicity; 
		copy.viewGroup           = this.viewGroup; 
		if (this.embedContexts != null)
			copy.embedContexts   = new HashSet<EmbedContext>(this.embedContexts);
		copy.activationExpression= this.activationExpression;
		copy.icon                = this.icon;
		
		// Activities go into the copy's own list through Copyable.Utilities.copyContents, so the
		// list object itself is not shared.
		Copyable.Utilities.copyContents(this.activities, copy.activities); 
		return copy;
	}
}
