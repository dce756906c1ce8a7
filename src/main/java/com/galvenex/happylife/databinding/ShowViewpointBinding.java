/*
 * Finds four views once under the given root: the cancel and ok views, a content text field and a
 * photo list.
 */
package com.galvenex.happylife.databinding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galvenex.happylife.R;

/**
 * Binding of layout activity_show_viewpoint: its views, found by id.
 */
public class ShowViewpointBinding extends ViewDataBinding {
    /**
     * The two action views are plain View, so any view class may stand at their ids.
     */
    public final View cancelAction;
    public final EditText contentEdit;
    public final View okAction;
    public final RecyclerView photoList;

    public ShowViewpointBinding(View root) {
        super(root);
        cancelAction = root.findViewById(R.id.cancel_action);
        contentEdit = root.findViewById(R.id.content_edit);
        okAction = root.findViewById(R.id.ok_action);
        photoList = root.findViewById(R.id.photo_list);
    }
}
