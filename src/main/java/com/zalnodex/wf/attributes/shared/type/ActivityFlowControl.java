/*
 * Lists the flow-control outcomes an activity can return, each with a short code from compact(),
 * plus static predicates that classify a value. The predicates build on each other: isContinuation
 * treats null like CONTINUE, and continuesThroughServerActivities extends it with the two values
 * that act after server activities. Codes are checked against COMPACT_MAXLENGTH while the enum
 * initialises.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

public enum ActivityFlowControl implements ManagedEnum
{
    /**
     * Continue with the next activity as usual
     */
    CONTINUE("continue"),
    
    /**
     * Skip the next activity if it is a UI activity
     */
    SKIP_NEXT_UI_ACTIVITY("skip_n_ui"),
    
    /**
     * Skip the next activity if it is a server activity
     */
    SKIP_NEXT_SERVER_ACTIVITY("skip_n_srv"),
    
    /**
     * Break after the current activity
     */
    BREAK_AFTER_CURRENT("break_a_cur"),
    
    /**
     * Server-side break after the current activity
     */
    SERVER_BREAK_AFTER_CURRENT("srv_brk_cur"),
    
    /**
     * Break after the following server activities
     */
    BREAK_AFTER_SERVER_ACTIVITIES("break_a_srv"),
    
    /**
     * Jump to the previous activity after the current one
     * 
     * @deprecated
     * Should not be used.
     */
    @Deprecated
    PREVIOUS_AFTER_CURRENT("prev_a_cur"),
    
    /**
     * Jump to the previous activity after the following server activities
     * 
     * @deprecated
     * Should not be used.
     */
    @Deprecated
    PREVIOUS_AFTER_SERVER_ACTIVITIES("prev_a_srv");
    
    
    /**
     * A compile-time constant, which is why the enum constructor may read it; the longest current
     * code, srv_brk_cur, has 11 characters.
     */
    public static final int COMPACT_MAXLENGTH = 12;
    private final String compact;
    
    /**
     * Answers {@code true} in case of a {@code null} parameter or {@code CONTINUE}.
     */
    public static boolean isContinuation(ActivityFlowControl ctrl)
    {
        // A null control counts as carrying on normally, so callers need not replace null with
        // CONTINUE first.
        return ctrl == null || ctrl == CONTINUE;
    }
    
    
    /**
     * Answers {@code true} if the parameter is:
     * <ul>
     * <li>{@code BREAK_AFTER_CURRENT}</li>
     * <li>{@code BREAK_AFTER_SERVER_ACTIVITIES}</li>
     * </ul>
     */
    public static boolean isBreak(ActivityFlowControl ctrl)
    {
        // Only these two values qualify; SERVER_BREAK_AFTER_CURRENT answers false here.
        return ctrl == BREAK_AFTER_CURRENT || ctrl == BREAK_AFTER_SERVER_ACTIVITIES;
    }
    
    
    /**
     * @deprecated
     * Should not be used.
     */
    @Deprecated
    public static boolean isPrevious(ActivityFlowControl ctrl)
    {
        return ctrl == PREVIOUS_AFTER_CURRENT || ctrl == PREVIOUS_AFTER_SERVER_ACTIVITIES;
    }
    
    
    /**
     * Answers {@code true} if the flow control from a server activity will permit other server activities to run.
     * <ul>
     * <li>With a {@code null} or {@code CONTINUE} control value the next activity will run regardless of whether
     * it is a server or UI activity</li>
     * <li>Similarly, with flow control of {@code BREAK_AFTER_SERVER_ACTIVITIES} or {@code PREVIOUS_AFTER_SERVER_ACTIVITIES}
     * the next activity will run before the next UI activity</li>
     * <li>Other flow control values will skip or break before the next server activity</li>
     * </ul>
     */
    public static boolean continuesThroughServerActivities(ActivityFlowControl ctrl)
    {
        // Examples: null or BREAK_AFTER_SERVER_ACTIVITIES give true; SKIP_NEXT_SERVER_ACTIVITY,
        // BREAK_AFTER_CURRENT and SERVER_BREAK_AFTER_CURRENT give false.
        return isContinuation(ctrl) || ctrl == BREAK_AFTER_SERVER_ACTIVITIES || ctrl == PREVIOUS_AFTER_SERVER_ACTIVITIES;
    }
    
    
    private ActivityFlowControl(String compact)
    {
        // A failure here throws during class initialisation, so every use of the enum fails, not
        // just the offending constant.
        if (compact.length() > COMPACT_MAXLENGTH)
            throw new IllegalStateException("Compact value of " + ActivityFlowControl.class.getSimpleName() + "." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
        
        this.compact = compact;
    }
    
    
    @Override
    public String compact()
    {
        return compact;
    }
}
