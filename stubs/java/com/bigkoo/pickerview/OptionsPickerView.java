// Stand-in for Android-PickerView 2.1.1 (com.bigkoo:pickerview), not served by any registry: a dialog with one
// android.widget.NumberPicker column per option level. Each column lists the options under the choice in the
// columns before it (the app only asks for linked columns); OK reports the chosen indexes.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows an AlertDialog holding one NumberPicker column per level, whereas the library shows its
 * own wheel view that slides up from the bottom of the window.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private String title;
    private List<T> options1 = new ArrayList<>();
    private List<? extends List<T>> options2;
    private List<? extends List<? extends List<T>>> options3;
    private final boolean[] cyclic = new boolean[3];
    private final int[] selected = new int[3];
    private OnOptionsSelectListener listener;
    private NumberPicker[] pickers;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPicker(ArrayList<T> options1) {
        setPicker(options1, null, null, false);
    }

    /**
     * The linkage argument is ignored, so columns are always linked here. The library, given
     * false, lists each column's options on their own, not under the earlier choice.
     */
    public void setPicker(ArrayList<T> options1, List<? extends List<T>> options2,
                          List<? extends List<? extends List<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        int levels = options3 != null ? 3 : options2 != null ? 2 : 1;
        LinearLayout columns = new LinearLayout(context);
        pickers = new NumberPicker[levels];
        for (int i = 0; i < levels; i++) {
            final int level = i;
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[level] = newVal;
                    for (int j = level + 1; j < pickers.length; j++) {
                        selected[j] = 0;
                    }
                    fill(level + 1);
                }
            });
            columns.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(0);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(columns)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOptionsSelect(value(0), value(1), value(2));
                        }
                    }
                })
                .show();
    }

    private int value(int level) {
        return level < pickers.length ? pickers[level].getValue() : 0;
    }

    /** Fills the column of this level and those after it, selecting the wanted index where it fits. */
    private void fill(int level) {
        for (int i = level; i < pickers.length; i++) {
            List<T> items = items(i);
            String[] labels = new String[Math.max(items.size(), 1)];
            labels[0] = "";
            for (int j = 0; j < items.size(); j++) {
                labels[j] = String.valueOf(items.get(j));
            }
            NumberPicker picker = pickers[i];
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setValue(Math.min(selected[i], labels.length - 1));
            picker.setWrapSelectorWheel(cyclic[i]);
        }
    }

    /**
     * An empty list makes fill show a single blank label, and its index 0 is what OK reports for
     * that column.
     */
    private List<T> items(int level) {
        int first = pickers[0].getValue();
        if (level == 0) {
            return options1;
        } else if (level == 1) {
            return first < options2.size() ? options2.get(first) : Collections.<T>emptyList();
        }
        List<? extends List<T>> lists = first < options3.size() ? options3.get(first) : Collections.<List<T>>emptyList();
        int second = pickers[1].getValue();
        return second < lists.size() ? lists.get(second) : Collections.<T>emptyList();
    }
}
