package by.brironor.binumbers;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the name of the permission this package declares for C2D_MESSAGE.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="by.brironor.binumbers.permission.C2D_MESSAGE";
    }
}
