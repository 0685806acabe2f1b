/*
 * Holds this package's custom permission name strings as constants grouped in a nested class.
 */
package de.belroza.sportmssngr_glc_koeln;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "de.belroza.sportmssngr_glc_koeln.permission.C2D_MESSAGE";
        public final static String MAPS_RECEIVE = "de.belroza.sportmssngr_glc_koeln.permission.MAPS_RECEIVE";
    }
}
