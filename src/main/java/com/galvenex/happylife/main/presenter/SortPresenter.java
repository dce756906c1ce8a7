/*
 * Shows the shop categories in a single-choice dialog; picking one sets the category label on the
 * activity and asks the activity to load that category's goods, passing its id and position.
 */
package com.galvenex.happylife.main.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvenex.happylife.bean.network.ShopCategoryJson;
import com.galvenex.happylife.main.activity.BaseShopSortActivity;

import java.util.List;

/**
 * 分类选择: a list to pick from; the pick becomes the label and its goods load.
 */
public class SortPresenter {
    /**
     * The sort page whose layout binding and loadCategory method the dialog's pick drives.
     */
    private BaseShopSortActivity activity;

    public SortPresenter(BaseShopSortActivity activity) {
        this.activity = activity;
    }

    /**
     * names is filled in list order, so the dialog's `which` index maps straight back into
     * categories; selectedIndex is the row shown checked when the dialog opens.
     */
    public void showCategories(final List<ShopCategoryJson.Data> categories, int selectedIndex) {
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).name;
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the label and load are updated. The position is
                        // passed to loadCategory along with the id so the caller can reopen the
                        // dialog with the same row checked.
                        dialog.dismiss();
                        activity.binding.tvCategory.setText(categories.get(which).name);
                        activity.loadCategory(categories.get(which).id, which);
                    }
                })
                .show();
    }
}
