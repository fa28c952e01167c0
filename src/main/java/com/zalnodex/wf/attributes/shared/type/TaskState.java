/*
 * Lists the states a task can take, stored by constant name, and marks which of them count as
 * closed. isClosed() tests membership in CLOSED_STATES; any other state, such as ACTIVE or
 * PENDING, is open.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum TaskState implements ManagedEnum {

    ACTIVE,
    ASSIGNED,
    DONE,
    DRAFT,
    CANCELLED,
    EXPIRED,
    FINISHED,
    FINISHED_FAILED,
    FINISHED_RETURNED,
    REVERTED,
    REJECTED,
    REJECTED_POST_FIN,
    REMOVED,
    APPROVED,
    APPROVAL_PART,
    APP_PENDING,
    APP_PENDING2,
    ERROR,
    ERROR2,
    ERROR3,
    ERROR4,
    ESCALATED,
    EXTENDED,
    FEEDBACK,
    INACTIVE,
    INGEST_DONE,
    IN_PROGRESS,
    OPEN,
    PENDING,
    PENDING_INFO,
    PROCESSING,
    READY,
    SUBMITTED,
    SUSPENDED,
    SYS_WAIT,
    JOB,
    BILLING_WAIT,
    INPUT_WAIT,
    FILE_WAIT,
    LOWRES_WAIT,
    HIGHRES_WAIT,
    METADATA_WAIT,
    TX_MEDIA_WAIT,
    UPDATE_WAIT,
    UPDATE_WAIT2,
    WARNING,
    WARNING2,
    XFER;


    public static final int COMPACT_MAXLENGTH = 20;

    /**
     * Checked for each constant while the enum initializes; the longest names, REJECTED_POST_FIN
     * and FINISHED_RETURNED, have 17 characters, within the limit of 20.
     */
    private TaskState() {
        if (name().length() > COMPACT_MAXLENGTH)
            throw new IllegalStateException(
                    "Name of " + getClass().getSimpleName() + "." + name() + " exceeds maximum of " +
                            COMPACT_MAXLENGTH + " characters");
    }

    /**
     * Use the name for the normalized representation of the state.
     *
     * @return the name of the member, which acts as the unique identifier
     */
    @Override
    public String compact() {
        // The name doubles as the compact form, which is why its length is bounded by
        // COMPACT_MAXLENGTH.
        return name();
    }

    /**
     * The closed states for a closed task
     */
    public static final Set<TaskState> CLOSED_STATES =
            Collections.unmodifiableSet(EnumSet.of(EXPIRED, FINISHED, FINISHED_FAILED, CANCELLED, REJECTED, REJECTED_POST_FIN,
                    REMOVED, FINISHED_RETURNED));

    /**
     * Reads a set wrapped as unmodifiable, so the eight closed states cannot be changed at
     * runtime.
     */
    public boolean isClosed() {
        return CLOSED_STATES.contains(this);
    }
}
