/*
 * Exposes the app's cloud-to-device message permission name as a string constant.
 */
package com.norbefen.papahoy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norbefen.papahoy.gcm.permission.C2D_MESSAGE";
    }
}
