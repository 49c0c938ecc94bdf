/*
 * Defines one permission name string: the app's package prefix joined with JPUSH_MESSAGE.
 */
package com.galnedex.project.lovefamily;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.galnedex.project.lovefamily.permission."
                + "JPUSH_MESSAGE";
    }
}
