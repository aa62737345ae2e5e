/*
 * Holds a single integer identifier constant for an id resource.
 */
package coil.base;

public final class R$id {
    public static final int coil_request_manager = 1611268326;
}
