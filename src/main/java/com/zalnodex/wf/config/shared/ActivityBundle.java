/*
 * Pairs a workflow activity, either a UiActivity or a ServerActivity, with an optional
 * AttributeMap of activity-specific settings. Base keeps a bundle to at most one of the two
 * activity kinds: each setter throws when the other kind is present, and every constructor that
 * takes an activity goes through those setters. Main adds an activation expression and a list of
 * Recovery bundles, while Recovery adds nothing beyond Base. Both define equals, hashCode and copy
 * over their own fields, and ActivityBundle itself only groups these nested classes.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Groups an {@link Activity} with an optional {@link AttributeMap configuration map}.
 */
public class ActivityBundle implements Serializable {
	
	private static final long serialVersionUID = -4228226099393065462L;
	
	
	public static class Base implements Serializable {

		private static final long serialVersionUID = 2317439831382404303L;
		
		
		/**
		 * Null when no configuration is supplied; both copy methods keep a null map as null.
		 */
		private AttributeMap  configMap;
		private UiActivity  uiActivity;
		private ServerActivity  serverActivity;
		
		
		/**
		 * No-argument form for subclasses; it leaves both activities and the config map null.
		 */
		protected Base() {
		}
		
		public Base(UiActivity uiActivity) {
			this(uiActivity, null);
		}

		/**
		 * configMap may be null, and the map is stored as given, not copied.
		 */
		public Base(UiActivity uiActivity, AttributeMap configMap) {
			setUiActivity(uiActivity);
			setConfigMap(configMap);
		}

		public Base(ServerActivity serverActivity) {
			this(serverActivity, null);
		}

		public Base(ServerActivity serverActivity, AttributeMap configMap) {
			setServerActivity(serverActivity);
			setConfigMap(configMap);
		}
		
		
		/**
		 * Returns the (optional) map of activity-specific configuration values.
		 * 
		 * @return  The (optional) map of activity-specific configuration values.
		 */
		public AttributeMap getConfigMap() {
			return configMap;
		}

		public void setConfigMap(AttributeMap configMap) {
			this.configMap = configMap;
		}
		
		
		/**
		 * Returns the associated UI activity.
		 * 
		 * A bundle never has both a UI activity and a {@link #getServerActivity() server activity}.
		 * 
		 * @return  The associated UI activity.
		 */
		public UiActivity getUiActivity() {
			return uiActivity;
		}

		/**
		 * Throws IllegalStateException whenever a server activity is present, even when the
		 * argument is null. Replacing an existing UI activity is allowed.
		 */
		public void setUiActivity(UiActivity uiActivity) {
			if ( hasServerActivity() )
				throw new IllegalStateException("ActivityBundle already has ServerActivity, cannot add UiActivity");
			this.uiActivity = uiActivity;
		}

		public boolean hasUiActivity() {
			return uiActivity != null;
		}
		
		
		/**
		 * Returns the associated server activity.
		 * 
		 * A bundle never has both a server activity and a {@link #getUiActivity() UI activity}.
		 * 
		 * @return  The associated server activity.
		 */
		public ServerActivity getServerActivity() {
			return serverActivity;
		}

		/**
		 * Mirrors setUiActivity: it fails if a UI activity is already held and otherwise replaces
		 * any earlier server activity.
		 */
		public void setServerActivity(ServerActivity serverActivity) {
			if ( hasUiActivity() )
				throw new IllegalStateException("ActivityBundle already has UiActivity, cannot add ServerActivity");
			this.serverActivity = serverActivity;
		}

		public boolean hasServerActivity() {
			return serverActivity != null;
		}
		
	}
	
	
	/**
	 * A per-work-flow activity element.
	 */
	public static class Main extends Base implements Copyable {

		private static final long serialVersionUID = 5736541569230573985L;
		
		
		/**
		 * Starts empty and is returned live by getRecoveryActivities, so recovery bundles are
		 * added through that list.
		 */
		private List<Recovery>  recoveryActivities = new ArrayList<>();
		private String activationExpression;
		
		
		protected Main() {
		}		

		public Main(UiActivity uiActivity) {
			super(uiActivity);
		}
		
		public Main(UiActivity uiActivity, AttributeMap configMap) {
			super(uiActivity, configMap);
		}

		public Main(ServerActivity serverActivity) {
			super(serverActivity);
		}
		
		public Main(ServerActivity serverActivity, AttributeMap configMap) {
			super(serverActivity, configMap);
		}

		
		/**
		 * Returns a list of associated recovery activities. Initially empty.
		 * 
		 * @return List of associated recovery activities.
		 */
		public List<Recovery> getRecoveryActivities() {
			return recoveryActivities;
		}
		
		
		/**
		 * Returns the expression that specifies whether
		 * the given activity is active.
		 * 
		 * @return  The expression that specifies whether
		 * the given activity is active.
		 */
		public String getActivationExpression() {
			return activationExpression;
		}

		public void setActivationExpression(String activationExpression) {
			this.activationExpression = activationExpression;
		}		

		/**
		 * Exact class comparison keeps a Main from equalling a Recovery that has the same activity
		 * and config. Two Mains match only when the config, both activity slots, the activation
		 * expression and the ordered recovery list all match.
		 */
		@Override
		public boolean equals(Object peer) {
			if ( peer == null || peer.getClass() != this.getClass() )
				return false;
			Main that = (Main)peer;
			return
					Objects.equal(this.getConfigMap(), that.getConfigMap()) &&
					(Objects.equal(this.getUiActivity(), that.getUiActivity())) &&
					(Objects.equal(this.getServerActivity(), that.getServerActivity())) &&
					(Objects.equal(this.getActivationExpression(), that.getActivationExpression())) &&
					Objects.equal(recoveryActivities, that.recoveryActivities);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(
				this.getConfigMap(),
				getUiActivity(),
				getServerActivity(),
				getActivationExpression(),
				recoveryActivities
			);
		}
		
		/**
		 * Copies the config map with its own copy() and fills the recovery list through
		 * copyContents, but passes the activity object itself through unchanged. A bundle with
		 * neither activity set takes the server branch with null and stays empty.
		 */
		@Override public Main copy() {
			Main copy;
			AttributeMap configCopy = this.getConfigMap() == null ? null : this.getConfigMap().copy();
			if ( this.hasUiActivity() )
				copy = new Main(this.getUiActivity(), configCopy);
			else
				copy = new Main(this.getServerActivity(), configCopy);
			copy.activationExpression = this.activationExpression;
			
			Copyable.Utilities.copyContents(this.recoveryActivities, copy.recoveryActivities);
			return copy;
		}

		/**
		 * Assumes one activity is set; a bundle with neither fails with NullPointerException on
		 * the UI branch.
		 */
		@Override
		public String toString() {
			return
					hasServerActivity()
					?  "ActivityBundle [ServerActivity." + getServerActivity().name() + "]"
					: "ActivityBundle [UiActivity." + getUiActivity().name() + "]";
		}		
		
	}
	
	
	/**
	 * A recovery sub-element of a {@link Main work-flow activity element}.
	 */
	public static class Recovery extends Base implements Copyable {

		private static final long serialVersionUID = -7974321254596288952L;

		
		protected Recovery() {
		}		

		public Recovery(UiActivity uiActivity) {
			super(uiActivity);
		}
		
		public Recovery(UiActivity uiActivity, AttributeMap configMap) {
			super(uiActivity, configMap);
		}

		public Recovery(ServerActivity serverActivity) {
			super(serverActivity);
		}
		
		public Recovery(ServerActivity serverActivity, AttributeMap configMap) {
			super(serverActivity, configMap);
		}


		/**
		 * Compares only the config map and both activity slots, using exact class matching as Main
		 * does.
		 */
		@Override
		public boolean equals(Object peer) {
			if ( peer == null || peer.getClass() != this.getClass() )
				return false;
			Recovery that = (Recovery)peer;
			return 
					(Objects.equal(this.getConfigMap(), that.getConfigMap())) && 
					(Objects.equal(this.getUiActivity(), that.getUiActivity())) && 
					(Objects.equal(this.getServerActivity(), that.getServerActivity()));
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(
				this.getConfigMap(),
				getUiActivity(),
				getServerActivity()
			);
		}
		
		/**
		 * Rebuilds the bundle the same way as Main.copy: the config map is copied, the activity is
		 * reused, and the constructor chosen keeps the UI-or-server choice.
		 */
		@Override public Recovery copy() {
			Recovery copy;
			AttributeMap configCopy = this.getConfigMap() == null ? null : this.getConfigMap().copy();
			if ( this.hasUiActivity() )
				copy = new Recovery(this.getUiActivity(), configCopy);
			else
				copy = new Recovery(this.getServerActivity(), configCopy);
			return copy;
		}
		
		/**
		 * Like Main.toString, this needs one of the two activities to be set.
		 */
		@Override
		public String toString() {
			return
					hasServerActivity()
					?  "Recovery [ServerActivity." + getServerActivity().name() + "]"
					: "Recovery [UiActivity." + getUiActivity().name() + "]";
		}		
		
	}		

}
