// Stand-in for the data binding runtime (com.android.databinding:library), not served by any registry: base of
// the hand-written binding classes, which hold the views of one layout.
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
