package androidx.databinding;

/**
 * Normally generated per app by the data-binding compiler. The app's binding adapters are all
 * static, so it declares nothing.
 */
public interface DataBindingComponent {
}
