/*
 * Names an approval role by an id and a translatable label, and RoleList gives a typed ArrayList
 * for collecting roles. Equality and hashing use id and label together. copy builds a new role
 * whose id comes from HasIdentity.Utilities.createUniqueId and whose label is copied when present.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.annotations.Beta;
import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.ArrayList;

@Beta
public class ApprovalRole
	implements HasIdentity, Serializable, Copyable {
	
	private static final long serialVersionUID = -1735473137081466404L;
	
	
	@Beta
	public static class RoleList extends ArrayList<ApprovalRole> {
		
		private static final long serialVersionUID = -3703737860120963624L;

	}
	

	private String  id;
	private TranslatedString  label;
	
	
	public ApprovalRole() {
	}
	
	public ApprovalRole(String id, TranslatedString  label) {
		setId(id);
		setLabel(label);
	}
	
	
	@Override public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	
	public TranslatedString getLabel() {
		return label;
	}
	
	public void setLabel(TranslatedString label) {
		this.label = label;
	}
	
	
	/**
	 * Display text is whatever TranslatedString.defaultOf yields for the label, which is passed
	 * even when it is null.
	 */
	@Override public String defaultDisplayText() {
		return TranslatedString.defaultOf(getLabel());
	}
	
	
	/**
	 * Exact class comparison means a subclass instance never equals an ApprovalRole.
	 */
	@Override public boolean equals(Object p) {
		if ( p == null || p.getClass() != this.getClass() )
			return false;
		ApprovalRole that = (ApprovalRole)p;
		return 
				(Objects.equal(this.id, that.id)) &&
				(Objects.equal(this.label, that.label));
	}
	
	
	@Override public int hashCode() {
		return Objects.hashCode(id, label);
	}
	
	@Override public ApprovalRole copy() {
		ApprovalRole copy = new ApprovalRole();
		copy.id          = HasIdentity.Utilities.createUniqueId(this.id);
		// A null label stays null in the copy.
		copy.label       = this.label == null ? null : this.label.copy();
		return copy;	
	}
	
}
