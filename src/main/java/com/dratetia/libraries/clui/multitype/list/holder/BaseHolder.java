/*
 * Fills a view holder's annotated fields with views from its row as soon as the holder is built.
 * The constructor starts a reflective pass over each class from the concrete holder up to, but not
 * including, BaseHolder. Each marked field gets the row's view for an id that is either given
 * directly or looked up by name in the app's package; unmarked fields are left alone.
 */
package com.dratetia.libraries.clui.multitype.list.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.annotation.ResourceName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import cn.branonex.common.annotation.ResourceId;

/**
 * A row's view holder that fills its own fields: each field of the subclasses marked @ResourceId
 * (an id) or @ResourceName (an id's name) gets the row view of that id.
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
        // This runs inside the super constructor, before a subclass's own field initializers, so a
        // bound field that also has an initializer ends up with the initializer's value.
        bindFields(itemView);
    }

    private void bindFields(View itemView) {
        Context context = itemView.getContext();
        for (Class<?> c = getClass(); c != null && c != BaseHolder.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields are never bound, nor are synthetic ones such as an inner class's
                // reference to its outer instance.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                int id = 0;
                ResourceId resourceId = field.getAnnotation(ResourceId.class);
                ResourceName resourceName = field.getAnnotation(ResourceName.class);
                // When a field carries both annotations, @ResourceId wins, and its ignore flag
                // skips the field.
                if (resourceId != null) {
                    if (resourceId.ignore()) {
                        continue;
                    }
                    id = resourceId.value();
                } else if (resourceName != null) {
                    id = context.getResources().getIdentifier(resourceName.value(), "id", context.getPackageName());
                }
                // An id of 0 means no usable annotation, or a name that getIdentifier did not
                // find, so the field keeps its value.
                if (id == 0) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, itemView.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set " + field, e);
                }
            }
        }
    }
}
