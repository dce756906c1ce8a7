// Stand-in for the data binding runtime (com.android.databinding:library), not served by any registry. Where the
// real runtime asks a generated mapper for the binding of a layout, here each hand-written binding class
// registers a factory for its layout id (register, from a static block). As the real runtime loads its generated
// android.databinding.DataBinderMapperImpl, this loads a class of that name if the project has one, so that its
// static block can load (and so register) the binding classes before the first setContentView.
package android.databinding;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    /** Makes the binding of a layout from the layout's root view. */
    public interface Factory {
        ViewDataBinding create(View root);
    }

    private static final SparseArray<Factory> FACTORIES = new SparseArray<>();

    static {
        try {
            Class.forName("android.databinding.DataBinderMapperImpl");
        } catch (ClassNotFoundException ignored) {
            // no mapper: the bindings register themselves once loaded
        }
    }

    public static void register(int layoutId, Factory factory) {
        FACTORIES.put(layoutId, factory);
    }

    /** Sets the layout as the activity's content and returns its binding. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (T) FACTORIES.get(layoutId).create(content.getChildAt(0));
    }
}
