/*
 * Lets a switch branch on small ints for lifecycle events. ON_CREATE, ON_RESUME, ON_STOP and
 * ON_DESTROY map to 1 to 4, and every other event maps to 0.
 */
package app.support;

import androidx.lifecycle.Lifecycle;

/** Switch indices for lifecycle events. */
public abstract class LifecycleEventMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        // Sized from values(), so any ordinal present at runtime indexes safely.
        int[] is = new int[Lifecycle.Event.values().length];
        // Catching NoSuchFieldError lets class setup go on if a constant is absent at runtime;
        // that slot stays 0.
        try {
            is[Lifecycle.Event.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[Lifecycle.Event.ON_STOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[Lifecycle.Event.ON_DESTROY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = is;
    }
}
