/*
 * Stand-in for the data-binding runtime (androidx.databinding, not served): sets an activity's
 * layout and returns the binding that the app's own mapper makes for the layout's root view.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper sMapper = new com.dn.casual.galaxyshooter.DataBinderMapperImpl();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // This stub binds only the first child; the library binds all of them when a layout has
        // several.
        return (T) sMapper.getDataBinder(null, content.getChildAt(0), layoutId);
    }
}
