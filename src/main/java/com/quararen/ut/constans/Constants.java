/*
 * Holds a mutable debug flag that stays false until something sets it.
 */
package com.quararen.ut.constans;

public class Constants {
    /** Debug build. */
    public static boolean isDebug = false;
}
