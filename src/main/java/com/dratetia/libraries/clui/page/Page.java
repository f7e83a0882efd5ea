/*
 * Lifecycle contract to which PageActivity forwards its Activity callbacks. onPrepare runs before
 * the activity's own onCreate, and onCreate runs after it.
 */
package com.dratetia.libraries.clui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public interface Page {

    void onPrepare(Bundle savedInstanceState);

    void onCreate(Bundle savedInstanceState);

    /**
     * Returns true when the page has consumed the key, which stops the activity's default
     * handling.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();
}
