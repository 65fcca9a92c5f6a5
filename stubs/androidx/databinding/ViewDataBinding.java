/* Stand-in for the data-binding runtime (androidx.databinding, not served): the base of the generated bindings. */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    /**
     * This stub stores nothing, unlike the library, which keeps the root view.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    }
}
