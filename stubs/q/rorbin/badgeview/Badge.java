package q.rorbin.badgeview;

import android.view.View;

/**
 * Stands for the badgeview library's Badge (the library isn't served): a count or text drawn on a
 * corner of a target view. a(padding, dp) sets the padding, b(gravity) the corner, b(size, sp) the
 * text size, c(number) the count.
 */
public interface Badge {

    Badge bindTarget(View target);

    Badge setBadgeNumber(int number);

    Badge setBadgeText(String text);

    Badge setBadgeTextColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeGravity(int gravity);

    Badge a(float padding, boolean isDpValue);

    Badge b(int gravity);

    Badge b(float size, boolean isSpValue);

    Badge c(int number);

    int getBadgeNumber();

    String getBadgeText();
}
