/*
 * Binds an item list to rows described by a view-holder class. The constructor reads the class's
 * layout annotation and works out, once, which view id each holder field takes. getView then
 * inflates a row only when the recycled view lacks a holder of that class. It creates the holder
 * through its no-argument constructor, fills its fields by findViewById and stores it as the tag.
 * Every bind then walks the chain bindView, bindViewHolder, convert, onBindItem, onBindView; a
 * subclass overriding one link replaces every link below it. The item list is owned here, and each
 * edit method calls notifyDataSetChanged.
 */
package cn.branonex.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.LayoutBinding;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.common.annotation.ViewBinding;

/**
 * A list adapter whose rows are described by a view-holder class: the class's @Layout or
 * \@LayoutBinding names the row layout, and each field's @ResourceId or @ViewBinding names the view
 * it holds (a field with neither is looked up by its own name as an id). A new row is inflated
 * once, its holder filled and kept as the row's tag; then the subclass binds the item.
 * <p>
 * The subclass binds by overriding one of bindView, bindViewHolder, convert, onBindItem or onBindView (the
 * same call under the names the subclasses use).
 */
public abstract class AnnotatedListAdapter<T, H> extends lib.common.list.adapter.BaseListAdapter<T> {

    private final Context context;
    private final Class<H> holderClass;
    private final LayoutInflater inflater;
    private final int layoutId;
    /**
     * Maps each field to its view id, in the order getDeclaredFields returned them. Only fields
     * with a nonzero id are kept, and they are made accessible here so getView need not do it per
     * row.
     */
    private final Map<Field, Integer> fieldIds = new LinkedHashMap<>();
    private final List<T> items = new ArrayList<>();

    public AnnotatedListAdapter(Context context, Class<H> holderClass) {
        this.context = context;
        this.holderClass = holderClass;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutOf(holderClass);
        for (Field field : holderClass.getDeclaredFields()) {
            // Static and synthetic fields are skipped; synthetic covers, for example, the
            // outer-instance reference of an inner class.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            int id;
            ResourceId resourceId = field.getAnnotation(ResourceId.class);
            ViewBinding viewBinding = field.getAnnotation(ViewBinding.class);
            if (resourceId != null) {
                // ResourceId wins over ViewBinding when both are present; ignore drops the field
                // even if it names an id.
                if (resourceId.ignore()) {
                    continue;
                }
                id = resourceId.value();
            } else if (viewBinding != null) {
                // value wins when nonzero, else id is used; both 0 give 0 and the field is
                // dropped.
                id = viewBinding.value() != 0 ? viewBinding.value() : viewBinding.id();
            } else {
                // getIdentifier returns 0 when no id has that name, so an unmatched field is left
                // unset.
                id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
            }
            if (id != 0) {
                field.setAccessible(true);
                fieldIds.put(field, id);
            }
        }
    }

    private static int layoutOf(Class<?> holderClass) {
        Layout layout = holderClass.getAnnotation(Layout.class);
        // Layout wins over LayoutBinding. A class with neither fails in the constructor, not at
        // the first row.
        if (layout != null) {
            return layout.value();
        }
        LayoutBinding binding = holderClass.getAnnotation(LayoutBinding.class);
        if (binding != null) {
            return binding.value() != 0 ? binding.value() : binding.layout();
        }
        throw new IllegalStateException("view holder class " + holderClass.getName()
                + " must have a " + Layout.class.getSimpleName() + " or " + LayoutBinding.class.getSimpleName() + " annotation");
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the live list: edits made through it show only after notifyDataSetChanged is called.
     */
    public List<T> getItems() {
        return items;
    }

    public void setItems(Collection<? extends T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setData(Collection<? extends T> newItems) {
        setItems(newItems);
    }

    /**
     * Appends to the list; a null collection still triggers a refresh.
     */
    public void addItems(Collection<? extends T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> newItems) {
        addItems(newItems);
    }

    public void addData(Collection<? extends T> newItems) {
        addItems(newItems);
    }

    public List<T> getData() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow items across edits.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        // A recycled view is reused only if its tag is a holder of this class; any other view is
        // replaced by a freshly inflated row.
        if (convertView == null || convertView.getTag() == null || !holderClass.isInstance(convertView.getTag())) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = newHolder();
            for (Map.Entry<Field, Integer> entry : fieldIds.entrySet()) {
                try {
                    // findViewById returns null when the layout lacks the id, and that field is
                    // left null.
                    entry.getKey().set(holder, convertView.findViewById(entry.getValue()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set " + entry.getKey(), e);
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        bindView(position, convertView, parent, getItem(position), holder);
        return convertView;
    }

    /**
     * Needs a no-argument constructor. A non-static inner class has none, since its constructor
     * takes the outer instance, so it fails here on the first row.
     */
    private H newHolder() {
        try {
            Constructor<H> constructor = holderClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("view holder class " + holderClass.getName()
                    + " needs a constructor without arguments (a static nested class)", e);
        }
    }

    /**
     * Each link passes the same arguments on to the next; only onBindView is empty.
     */
    public void bindView(int position, View convertView, ViewGroup parent, T item, H holder) {
        bindViewHolder(position, convertView, parent, item, holder);
    }

    public void bindViewHolder(int position, View convertView, ViewGroup parent, T item, H holder) {
        convert(position, convertView, parent, item, holder);
    }

    public void convert(int position, View convertView, ViewGroup parent, T item, H holder) {
        onBindItem(position, convertView, parent, item, holder);
    }

    public void onBindItem(int position, View convertView, ViewGroup parent, T item, H holder) {
        onBindView(position, convertView, parent, item, holder);
    }

    public void onBindView(int position, View convertView, ViewGroup parent, T item, H holder) {
    }
}
