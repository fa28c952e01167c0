/*
 * Holds the state of one user action as exchanged over the REST interface: its status, last update
 * time, the server or UI activity in progress, progress figures, the validation result,
 * per-activity overrides, failures and the invoker. Every setter stores the given reference as is,
 * with no checks or conversion, so the object is just a carrier filled by callers in any order.
 * Jackson reads and writes it through the getters and setters. copy() builds a second instance
 * with the two attribute maps rebuilt and the other carried fields shared.
 */
package com.zalnodex.wf.ws.rest.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.type.ValueList;
import com.zalnodex.wf.config.shared.ServerActivity;
import com.zalnodex.wf.config.shared.UiActivity;
import com.zalnodex.wf.exception.ExceptionBean;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

/**
 * The snake-case strategy renames every property on the wire, so representativeSubject appears as
 * representative_subject and cvlOverrides as cvl_overrides. The Schema descriptions only feed the
 * OpenAPI document.
 */
@Schema(
    description="User Action State"
)
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class UserActionState implements Copyable {

  /**
   * setStatus stores any of these values directly; nothing in this class checks or orders the
   * moves from one status to another.
   */
  public enum Status {
    IDLE, 
    IMMINENT,
    PENDING_UI, 
    SERVER_PROCESSING,
    FINISHED,
    CANCELLED
  }
  
  public enum UpdateType {
    INTERMEDIATE, FINAL
  }
  
  public enum Validity {
    VALID,
    MUST_OVERRIDE,
    INVALID;
  }
  
  /**
   * Serializing by the interface type makes Jackson write only subject, message and exception,
   * under those explicit names, whatever other properties an implementing class has.
   */
  @JsonSerialize(as=Failure.class)
  public interface Failure {
    @JsonProperty("subject")
    AttributeMap subject();
    
    @JsonProperty("message")
    String message();
    
    @JsonProperty("exception")
    ExceptionBean exception();
  }
  
  @Schema(
      description="Current status"
   )
  private Status status;
  
  @Schema(
      description="Time of last update"
   )
  private ZonedDateTime updated;  
  
  @Schema(
      description="Representative subject"
   )
  
  
  private AttributeMap representativeSubject;
  
  /**
   * JsonIgnore keeps this field out of both JSON output and JSON input, so it is set only through
   * its setter on server-side instances, and copy() does not carry it over.
   */
  @JsonIgnore
  private AttributeMap initialRepresentativeSubject;
  
  @Schema(
      description="Currently server activity"
   )
  
  private ServerActivity serverActivity;
  
  @Schema(
      description="Currently UI activity"
   )
  
  private UiActivity uiActivity;
    
  @Schema(
      description="Activity configuration"
   )
  
  private AttributeMap configMap;
  
  /**
   * Boxed so that null can stand for no progress reported; callers that unbox it must check for
   * null first.
   */
  @Schema(
      description="Progress (0 to 1), if SERVER_PROCESSING"
   )
  private Double progress;
  
  @Schema(
      description="Progress (0 to 1); Full progress of ActivityWorkOrder/Action"
   )
  private Double totalProgress;
  
  @Schema(
      description="Identifiers of current subjects"
   )
  private List<AttributeMap> subjectIdentifiers;
  
  /**
   * Passed unchanged by copy(), so a copy reports the same etag as the state it came from.
   */
  @Schema(
      description="Unique identifier of the current state"
   )
  private String etag;

  @Schema(
      description="Result of server side validation of current client activity"
   )
  private Validity validity;
  
  /**
   * Typed as Object, so Jackson writes it from its runtime class and its JSON shape depends
   * entirely on the activity that set it.
   */
  @Schema(
      description="Data prepared server side for a UI activity, format of which is specific to said activity"
   )
  private Object prefab;
  
  @Schema(
      description="Temporary CVL overrides for current client activity"
   )
  private Map<Attribute, ValueList> cvlOverrides; 
  
  @Schema(
      description="Temporary override of field list for current client activity"
   )
  private List<String> fieldOverrides; 
  
  @Schema(
      description="Temporary override of field list for current client activity"
   )
  private FormOverrides<?> formOverrides; 
  
  @Schema(
      description="List of subjects that failed, including the exception that caused the failure"
   )
  private List<Failure> failures;
  
  @Schema(
      description="Invoker description"
   )
  private InvokerDescription invoker;
  
  public UserActionState() {}

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status status) {
    this.status = status;
  }
  
  public ZonedDateTime getUpdated() {
    return updated;
  }
  
  public void setUpdated(ZonedDateTime updated) {
    this.updated = updated;
  }

  public AttributeMap getRepresentativeSubject() {
    return representativeSubject;
  }

  public void setRepresentativeSubject(AttributeMap representativeSubject) {
    this.representativeSubject = representativeSubject;
  }

  public AttributeMap getInitialRepresentativeSubject() {
    return initialRepresentativeSubject;
  }

  public void setInitialRepresentativeSubject(AttributeMap initialRepresentativeSubject) {
    this.initialRepresentativeSubject = initialRepresentativeSubject;
  }
  
  public ServerActivity getServerActivity() {
    return serverActivity;
  }

  public void setServerActivity(ServerActivity serverActivity) {
    this.serverActivity = serverActivity;
  }
  
  public UiActivity getUiActivity() {
    return uiActivity;
  }
  
  public void setUiActivity(UiActivity uiActivity) {
    this.uiActivity = uiActivity;
  }
      
  public AttributeMap getConfigMap() {
    return configMap;
  }

  public void setConfigMap(AttributeMap configMap) {
    this.configMap = configMap;
  }
    
  public Double getProgress() {
    return progress;
  }
  
  public void setProgress(Double progress) {
    this.progress = progress;
  }
  
  public Double getTotalProgress() {
    return totalProgress;
  }
  
  public void setTotalProgress(Double totalProgress) {
    this.totalProgress = totalProgress;
  }
  
  public List<AttributeMap> getSubjectIdentifiers() {
    return subjectIdentifiers;
  }
  
  public void setSubjectIdentifiers(List<AttributeMap> subjectIdentifiers) {
    this.subjectIdentifiers = subjectIdentifiers;
  }
  
  public Validity getValidity() {
    return validity;
  }
  
  public void setValidity(Validity validity) {
    this.validity = validity;
  }
  
  public Object getPrefab() {
    return prefab;
  }
  
  public void setPrefab(Object prefab) {
    this.prefab = prefab;
  }
  
  public Map<Attribute, ValueList> getCvlOverrides() {
    return cvlOverrides;
  }
  
  public void setCvlOverrides(Map<Attribute, ValueList> cvlOverrides) {
    this.cvlOverrides = cvlOverrides;
  }
  
  public List<String> getFieldOverrides() {
    return fieldOverrides;
  }
  
  public void setFieldOverrides(List<String> fieldOverrides) {
    
    this.fieldOverrides = fieldOverrides;
  }
  
  public FormOverrides<?> getFormOverrides() {
    return formOverrides;
  }
  
  public void setFormOverrides(FormOverrides<?> formOverrides) {
    
    this.formOverrides = formOverrides;
  }
  
  public InvokerDescription getInvoker() {
    return invoker;
  }

  public void setInvoker(InvokerDescription invoker) {
    this.invoker = invoker;
  }
  
  public String getEtag() {
    return etag;
  }
  
  public void setEtag(String etag) {
    this.etag = etag;
  }
  
  public List<Failure> getFailures() {
    return failures;
  }

  public void setFailures(List<Failure> failures) {
    this.failures = failures;
  }

  /**
   * Only the fields set below reach the copy. The rest stay null there.
   */
  @Override
  public UserActionState copy() {
    UserActionState copy = new UserActionState();
    // The attribute map is rebuilt through export().keepingDirty().asMap() rather than assigned,
    // so the copy gets a map produced from this one. A null map stays null instead of failing on
    // export().
    copy.setConfigMap(getConfigMap() != null ? getConfigMap().export().keepingDirty().asMap() : null);
    copy.setEtag(getEtag());
    copy.setProgress(getProgress());
    copy.setTotalProgress(getTotalProgress());
    // Same rebuild as configMap, with the same null guard.
    copy.setRepresentativeSubject(getRepresentativeSubject() != null ? getRepresentativeSubject().export().keepingDirty().asMap() : null);
    copy.setStatus(getStatus());
    copy.setUpdated(getUpdated());
    // From here on the values are assigned by reference. The lists, maps and override objects are
    // therefore shared between the original and the copy, and a change made through either shows
    // in both.
    copy.setServerActivity(getServerActivity());
    copy.setUiActivity(getUiActivity());
    copy.setValidity(getValidity());
    copy.setCvlOverrides(getCvlOverrides());
    copy.setFieldOverrides(getFieldOverrides());
    copy.setFormOverrides(getFormOverrides());
    copy.setInvoker(getInvoker());
    copy.setFailures(getFailures());
    copy.setSubjectIdentifiers(getSubjectIdentifiers());
    copy.setPrefab(getPrefab());
    return copy;
  }
}
