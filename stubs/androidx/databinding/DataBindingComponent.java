// Stands in for androidx.databinding's DataBindingComponent (the databinding runtime is not served).
package androidx.databinding;

/**
 * Supplies binding adapters to generated bindings.
 */
public interface DataBindingComponent {
}
