/*
 * A static registry mapping each supported enum class to its constants, filled once in a static
 * initializer and only read afterwards. Lookups take the enum class and find a constant by name,
 * by compact code, or by either. Each rejects a null text with NullPointerException and an
 * unregistered class or unknown text with IllegalArgumentException. isManagedEnum and
 * managedClasses let callers test for, or list, the supported classes before looking one up.
 */
package com.zalnodex.wf.attributes.shared;

import com.zalnodex.wf.attributes.shared.type.ActivityClosedAllowed;
import com.zalnodex.wf.attributes.shared.type.ActivityFlowControl;
import com.zalnodex.wf.attributes.shared.type.Approval;
import com.zalnodex.wf.attributes.shared.type.AspectRatio;
import com.zalnodex.wf.attributes.shared.type.AssetAccess;
import com.zalnodex.wf.attributes.shared.type.AssetAvailability;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.AudioTrack;
import com.zalnodex.wf.attributes.shared.type.BpmsSignal;
import com.zalnodex.wf.attributes.shared.type.DeleteMedia;
import com.zalnodex.wf.attributes.shared.type.Invoker;
import com.zalnodex.wf.attributes.shared.type.MamOpMode;
import com.zalnodex.wf.attributes.shared.type.MediaStatus;
import com.zalnodex.wf.attributes.shared.type.NotificationEvent;
import com.zalnodex.wf.attributes.shared.type.QcStatus;
import com.zalnodex.wf.attributes.shared.type.ReportOutputType;
import com.zalnodex.wf.attributes.shared.type.RevisionState;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.attributes.shared.type.TxStatus;
import com.zalnodex.wf.attributes.shared.type.UserAction;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ManagedEnums {

    /**
     * Holds the constant arrays that values() hands out directly.
     */
    private static final Map<Class<?>, ManagedEnum[]> enumValues = new HashMap<>();

    static {
        enumValues.put(Approval.State.class, Approval.State.values());
        enumValues.put(AspectRatio.class, AspectRatio.values());
        enumValues.put(AssetAccess.EntityType.class, AssetAccess.EntityType.values());
        enumValues.put(AssetAvailability.class, AssetAvailability.values());
        enumValues.put(AssetType.class, AssetType.values());
        enumValues.put(Attribute.class, Attribute.values());
        enumValues.put(AudioTrack.EncodingType.class, AudioTrack.EncodingType.values());
        enumValues.put(BpmsSignal.class, BpmsSignal.values());
        enumValues.put(MamOpMode.class, MamOpMode.values());
        enumValues.put(DeleteMedia.class, DeleteMedia.values());
        enumValues.put(MediaStatus.class, MediaStatus.values());
        enumValues.put(Invoker.class, Invoker.values());
        enumValues.put(TaskState.class, TaskState.values());
        enumValues.put(TxStatus.class, TxStatus.values());
        enumValues.put(UserAction.class, UserAction.values());
        enumValues.put(QcStatus.class, QcStatus.values());
        enumValues.put(RevisionState.class, RevisionState.values());
        enumValues.put(NotificationEvent.class, NotificationEvent.values());
        enumValues.put(ActivityClosedAllowed.class, ActivityClosedAllowed.values());
        enumValues.put(ActivityFlowControl.class, ActivityFlowControl.values());
        enumValues.put(ReportOutputType.class, ReportOutputType.values());
    }

    private enum CastTrick implements ManagedEnum {
        INSTANCE;

        @Override
        public String compact() {
            return null;
        }
    }

    /**
     * Matching is exact and case-sensitive through Enum.valueOf, which throws
     * IllegalArgumentException for an unknown name.
     */
    public static ManagedEnum byName(Class<?> valueClass, String name) {
        if (name == null) {
            throw new NullPointerException("byName requires a non-null value for 'name'");
        }
        if (!isManagedEnum(valueClass)) {
            throw new IllegalArgumentException("Class " + valueClass.getName() + " is not supported by ManagedEnums");
        }
        return castByName(valueClass, name);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static ManagedEnum castByName(Class<?> valueClass, String name) {
        // The raw Class cast lets Enum.valueOf accept a wildcard class; byName has already checked
        // that the class is registered.
        ManagedEnum value = (ManagedEnum) Enum.valueOf((Class) valueClass, name);
        return value;
    }

    public static ManagedEnum[] values(Class<?> valueClass) {
        ManagedEnum[] values = enumValues.get(valueClass);
        if (values == null) {
            throw new IllegalArgumentException("Class " + valueClass.getName() + " is not supported by ManagedEnums");
        }
        // This is the registered array itself, not a copy, so callers must not change its
        // elements.
        return values;
    }

    public static ManagedEnum byCompact(Class<?> valueClass, String compact) {
        if (compact == null) {
            throw new NullPointerException("byCompact requires a non-null value for 'compact'");
        }
        ManagedEnum[] values = values(valueClass);
        // Scans in declaration order and returns the first match; a constant whose compact is null
        // never matches.
        for (ManagedEnum value : values) {
            if (compact.equals(value.compact())) {
                return value;
            }
        }
        throw new IllegalArgumentException("Compact value '" + compact + "' is not valid for ManagedEnum " + valueClass.getName());
    }

    public static ManagedEnum byNameOrCompact(Class<?> valueClass, String nameOrCompact) {
        if (nameOrCompact == null) {
            throw new NullPointerException("byNameOrCompact requires a non-null value for 'nameOrCompact'");
        }
        ManagedEnum[] values = values(valueClass);
        // Each constant is tested on its name and then its compact code before moving on, so order
        // decides clashes. If the first constant's compact equals the second constant's name, that
        // text returns the first constant.
        for (ManagedEnum value : values) {
            if (nameOrCompact.equals(value.name())) {
                return value;
            }
            if (nameOrCompact.equals(value.compact())) {
                return value;
            }
        }
        throw new IllegalArgumentException("Value '" + nameOrCompact + "' is not valid for ManagedEnum " + valueClass.getName());
    }

    public static boolean isManagedEnum(Class<?> valueClass) {
        return enumValues.containsKey(valueClass);
    }

    public static Set<Class<?>> managedClasses() {
        // An unmodifiable view of the registry's keys.
        return Collections.unmodifiableSet(enumValues.keySet());
    }

}
