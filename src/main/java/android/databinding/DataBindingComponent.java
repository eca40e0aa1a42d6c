package android.databinding;

/**
 * Holder of the binding adapters' instances. The app declares no instance binding adapters, so
 * it has no members.
 */
public interface DataBindingComponent {
}
