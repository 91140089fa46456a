/*
 * Holds a permission name string as a compile-time constant for other code.
 */
package com.galsator.idlegames;

public final class Manifest {
    public static final class permission {

        /**
         * Being a static final String, callers may get the value inlined when compiled.
         */
        public static final java.lang.String C2D_MESSAGE="com.galsator.idlegames.permission.C2D_MESSAGE";
    }
}
