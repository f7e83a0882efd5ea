/*
 * Subclasses supply each option's id, name and optional colour, and this base class builds a fresh
 * row in every getView call, ignoring any recycled view. The selection is held as an Integer and
 * compared with the option's string id, so a row is marked only when its id is exactly the decimal
 * text of that number. A tap hands the listener the option object itself, not its position.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery drawer's options (car types or colours): a row per option with its name (and a
 * colour swatch where it has a colour), the selected one marked; a tapped row goes to the listener.
 */
public abstract class OptionAdapter<T> extends BaseAdapter {

    /** An option was picked. */
    public interface OnOptionClickListener<T> {
        void onOptionClick(T option);
    }

    private final Context context;
    private List<T> options = new ArrayList<>();
    /**
     * Null means nothing is selected. The value is compared as text, so 12 matches id "12" but not
     * "012".
     */
    private Integer selection;
    private OnOptionClickListener<T> listener;

    OptionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Read only to compare with the selection's decimal text when marking a row.
     */
    abstract String id(T option);

    abstract String name(T option);

    /** The option's colour as "#RRGGBB", or null for none. */
    abstract String color(T option);

    public void setData(List<T> options) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.options = options == null ? new ArrayList<T>() : options;
        notifyDataSetChanged();
    }

    public void setSelection(Integer id) {
        this.selection = id;
        notifyDataSetChanged();
    }

    public void setOnOptionClickListener(OnOptionClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public T getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T option = options.get(position);
        // 12 dp in pixels; it also makes the swatch 24 dp square and indents the name by 12 dp.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 12);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        String color = color(option);
        if (color != null) {
            View swatch = new View(context);
            // parseColor throws IllegalArgumentException for text it cannot parse; the catch turns
            // that into a light grey swatch so the row still draws.
            try {
                swatch.setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                swatch.setBackgroundColor(Color.LTGRAY);
            }
            row.addView(swatch, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        }
        TextView name = new TextView(context);
        name.setText(name(option));
        name.setPadding(padding, 0, 0, 0);
        // The selected state is set first so the colour choice on the next line can read it back.
        name.setSelected(selection != null && String.valueOf(selection).equals(id(option)));
        name.setTextColor(name.isSelected() ? 0xFF3AACFF : 0xFF333333);
        row.addView(name);
        // The listener field is read at tap time, so a listener set after the row was built still
        // gets the click.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOptionClick(option);
            }
        });
        return row;
    }
}
