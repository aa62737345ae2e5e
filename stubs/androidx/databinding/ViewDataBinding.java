// Stands in for androidx.databinding's ViewDataBinding (the databinding runtime is not served).
package androidx.databinding;

/**
 * Base of the bindings a DataBinderMapper returns.
 */
public abstract class ViewDataBinding {
}
