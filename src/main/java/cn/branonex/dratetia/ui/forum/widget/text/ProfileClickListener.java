/*
 * Opens the person center screen for a tapped link, handing the link's url string unchanged to
 * PersonCenterActivity.launch.
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import android.view.View;

import cn.branonex.dratetia.ui.profile.PersonCenterActivity;

import com.dratetia.libraries.clui.text.span.LinkSpan;

public class ProfileClickListener implements LinkSpan.OnLinkClickListener {
    @Override public void onLinkClick(View view, String url) {
        PersonCenterActivity.launch(view.getContext(), url);
    }
}
