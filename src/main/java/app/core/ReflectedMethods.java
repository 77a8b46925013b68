package app.core;

import java.lang.reflect.Method;

/**
 * The methods {@link ReflectiveInvokeTask} invokes, found by reflection: the extended form when the
 * platform has it, the base form otherwise.
 */
public class ReflectedMethods {
    /**
     * Static fields start null and stay null until assigned elsewhere.
     */
    public static Method extendedMethod;
    public static Method baseMethod;
}
