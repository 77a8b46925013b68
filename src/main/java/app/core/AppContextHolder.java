/*
 * One public static Application slot that any code may read or assign, null until assigned.
 */
package app.core;

import android.app.Application;

public class AppContextHolder {
    public static Application application;
}
