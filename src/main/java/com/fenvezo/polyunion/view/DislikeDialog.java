/*
 * Shows a dialog listing the dislike reasons of a toutiao-SDK ad. The constructor flattens the
 * nested FilterWord tree into items. onCreate binds items to the list view through
 * FilterWordAdapter, and a tap dismisses the dialog before passing the chosen word to the
 * DislikeSelectListener. The style, the layouts and the view ids are all resolved by name through
 * ResourceLookup at runtime. A tap reaches the caller only if setDislikeListener was called before
 * it, and losing window focus also closes the dialog.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvezo.polyunion.resource.ResourceLookup;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Holds leaf words only, in depth-first order. It is never null, because flattenFilterWords
     * returns an empty list for null input.
     */
    final List<FilterWord> items;
    private Context context;
    private LayoutInflater inflater;

    public DislikeDialog(@NonNull Context context, List<FilterWord> words) {
        super(context, ResourceLookup.getStyleId(context, "FenveZoPolyTTBannerDisLikeDialogStyle"));
        // Resource lookups use the application context, while the inflater below is built from the
        // context that was passed in.
        this.context = context.getApplicationContext();
        this.items = flattenFilterWords(words);
        this.inflater = LayoutInflater.from(context);

    }

    private DislikeSelectListener listener;
    public void setDislikeListener(DislikeSelectListener listener){
        this.listener = listener;
    }

    public interface DislikeSelectListener{
        void onSelected(FilterWord item);
    }

    /**
     * Recursively replaces each word that has second-level options with the leaves of those
     * options. Example: [A, B{B1, B2}, C] becomes [A, B1, B2, C], and B itself is dropped. A null
     * list at any depth contributes nothing.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords){
        List<FilterWord> result = new ArrayList<>();
        if (filterWords == null) return result;
        for (FilterWord filterWord : filterWords) {
            if (filterWord.hasSecondOptions()) {
                List<FilterWord> secondOptions = filterWord.getOptions();
                result.addAll(flattenFilterWords(secondOptions));
            } else {
                result.add(filterWord);
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTDislikeListView listView = findViewById(ResourceLookup.getViewId(context, "fenvezo_poly_tt_dislike_listview"));
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs, so it closes on every tap,
                // whether or not a listener is set.
                dismiss();
                if (listener != null) {
                    FilterWord item = null;
                    // A failed lookup or cast is swallowed, so the listener can receive null.
                    try {item = (FilterWord) parent.getAdapter().getItem(position);}catch (Throwable throwable){}
                    listener.onSelected(item);
                }
            }
        });

        Window dialogWindow = getWindow();
        // Without the overlay permission the dialog stays an application window.
        if (dialogWindow != null && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context))) {
            // From API 26 an overlay window must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= 26) {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any loss of focus, such as another window coming to the front, closes the dialog.
        if (!hasFocus) {
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceLookup.getLayoutId(context, "fenvezo_poly_tt_dislike_dialog_layout");
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Returns the same list view id that onCreate looks up and binds the adapter to.
        return new int[]{ResourceLookup.getViewId(context, "fenvezo_poly_tt_dislike_listview")};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    class FilterWordAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items==null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items==null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // Rows are recycled. A row is inflated, and its title view cached in a tag holder,
            // only when no convertView is supplied; otherwise the holder is read back from the
            // tag.
            if(convertView==null){
                holder = new ItemViewHolder();
                int layoutId = ResourceLookup.getLayoutId(context, "fenvezo_poly_tt_dislike_dialog_item_layout");
                // Inflating with a null parent means the layout params on the row's root in XML
                // are not applied.
                convertView = inflater.inflate(layoutId, null);
                int titleViewId = ResourceLookup.getViewId(context, "fenvezo_poly_tt_dislike_item_title");
                holder.titleView = convertView.findViewById(titleViewId);
                convertView.setTag(holder);
            }else{
                holder = (ItemViewHolder) convertView.getTag();
            }
            FilterWord filterWord = (FilterWord)getItem(position);
            // Only the word's name is shown; the position is its id.
            holder.titleView.setText(filterWord.getName());
            return convertView;
        }

        class ItemViewHolder{
            private TextView titleView;
        }
    }
}
