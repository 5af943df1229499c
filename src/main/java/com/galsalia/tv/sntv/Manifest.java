/*
 * Declares the string name of one custom permission as a constant.
 */
package com.galsalia.tv.sntv;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galsalia.tv.sntv.permission.JPUSH_MESSAGE";
    }
}
