/*
 * Menu action provider that inflates a badge layout as a menu item's action view and lets callers
 * write a title into that view's first child. Default actions are reported as handled.
 */
package com.dratetia.module.feedback.widget.toolbar;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;

import com.dratetia.module.feedback.FeedbackResources;

public class FeedbackMenuItemProvider extends ActionProvider {

   private Context mContext;

   public FeedbackMenuItemProvider(Context context) {
      super(context);
      mContext = context;
   }

   @Override
   public View onCreateActionView() {
      // The no-argument form gives no view; the MenuItem overload below inflates it.
      return null;
   }

   @Override
   public View onCreateActionView(MenuItem forItem) {
      return View.inflate(getContext(), FeedbackResources.layout.clfb_badge_provider, null);
   }

   /**
    * Does nothing when the item has no action view or it is not a ViewGroup; otherwise child 0 is
    * cast to TextView.
    */
   public static void setTitle(MenuItem Item, CharSequence title) {
      View view = MenuItemCompat.getActionView(Item);
      if (view == null) return;
      if (view instanceof ViewGroup) {
         TextView child = (TextView) ((ViewGroup) view).getChildAt(0);
         if (child != null) {
            child.setText(title);
         }
      }
   }

   @Override
   public boolean onPerformDefaultAction() {
      // Returning true marks the action as handled.
      return true;
   }
}
