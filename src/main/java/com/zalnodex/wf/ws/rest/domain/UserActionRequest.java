/*
 * A request to run a user action on a list of subjects, identified by task list, action source,
 * action and action id, with optional initial attribute changes. Jackson reads and writes it with
 * snake_case property names. All fields are nullable references kept exactly as passed in.
 */
package com.zalnodex.wf.ws.rest.domain;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.UserAction;
import com.zalnodex.wf.config.shared.Action;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema(description = "User Action Request")
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class UserActionRequest
{
    @Schema(description = "Task list identifier")
    private String taskListId;
    @Schema(description = "Action source")
    private Action.Source actionSource;
    @Schema(description = "User action")
    private UserAction userAction;
    @Schema(description = "Action identifier")
    private String actionId;
    /**
     * Each subject is an AttributeMap; according to the schema description, only the attributes
     * that identify the task or asset are needed. The list is stored by reference.
     */
    @Schema(description = "Subjects (only task/asset identifying attributes required)")
    private List<AttributeMap> subjects;
    /**
     * A single AttributeMap applied to the action as a whole, not one per subject; it can be null.
     */
    @Schema(description = "Initial changes")
    private AttributeMap initialChanges;

    public String getTaskListId()
    {
        return taskListId;
    }

    public void setTaskListId(String taskListId)
    {
        this.taskListId = taskListId;
    }

    public Action.Source getActionSource()
    {
        return actionSource;
    }

    public void setActionSource(Action.Source actionSource)
    {
        this.actionSource = actionSource;
    }

    public UserAction getUserAction()
    {
        return userAction;
    }

    public void setUserAction(UserAction userAction)
    {
        this.userAction = userAction;
    }

    public String getActionId()
    {
        return actionId;
    }

    public void setActionId(String actionId)
    {
        this.actionId = actionId;
    }

    public List<AttributeMap> getSubjects()
    {
        return subjects;
    }

    public void setSubjects(List<AttributeMap> subjects)
    {
        this.subjects = subjects;
    }

    public AttributeMap getInitialChanges()
    {
        return initialChanges;
    }

    public void setInitialChanges(AttributeMap initialChanges)
    {
        this.initialChanges = initialChanges;
    }

    @Override
    public String toString()
    {
        // initialChanges is left out of the output, while the whole subjects list is printed.
        return "UserActionRequest [taskListId=" + taskListId + ", actionSource=" + actionSource + ", userAction="
                + userAction + ", actionId=" + actionId + ", subjects=" + subjects + "]";
    }
}
