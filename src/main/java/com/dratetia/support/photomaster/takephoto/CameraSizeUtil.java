/*
 * Chooses camera picture and preview sizes from what a Camera.Parameters reports. pickPictureSize
 * sorts the supported picture sizes by area and keeps only sizes near 4:3 or 16:9 that are larger
 * than a requested minimum. From those it returns the one whose aspect ratio is closest to the
 * request, and otherwise the largest size. pickPreviewSize prefers sizes matching a target ratio
 * and picks the one whose height is nearest the screen's shorter side.
 */
package com.dratetia.support.photomaster.takephoto;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CameraSizeUtil {

    @Nullable
    static Camera.Size pickPictureSize(Camera.Parameters par, int minWidth, int minHeight) {
        // 拿到支持的分辨率列表
        final List<Camera.Size> list = par.getSupportedPictureSizes();
        if (list == null || list.size() == 0) {
            return null;
        }

        // Sorts the reported list in place, largest area first. This makes list.get(0) the largest
        // size, and when two candidates are equally close in ratio, the earlier and bigger one
        // wins.
        Collections.sort(list, (l, r) -> {
            int lsize = (l.height * l.width);
            int rsize = (r.height * r.width);
            if (rsize < lsize) {
                return -1;
            }
            if (rsize > lsize) {
                return 1;
            }
            return 0;
        });

        final float minRatio = minWidth * 1f / minHeight;

        List<Camera.Size> sizes = new ArrayList<Camera.Size>();
        for (Camera.Size size : list) {
            final float ratio = size.width * 1f / size.height;
            boolean isOur = Math.abs(ratio - 4f / 3) < 1E-2 || Math.abs(ratio - 16f / 9) < 1E-2;
            // The area must be strictly greater than the requested area, so for a 1920x1080
            // request a size of exactly 1920x1080 is rejected.
            if (isOur && size.width * size.height > minHeight * minWidth) {
                sizes.add(size);
            }
        }

        // Example: a 1920x1080 request gives minRatio 1.778. 4000x3000 is 0.444 away and 3840x2160
        // is 0 away, so 3840x2160 is returned even though its area is smaller.
        if (sizes.size() > 0) {
            // 挑选比例最接近的size
            int best = 0;
            float ratio = Math.abs(sizes.get(best).width * 1f / sizes.get(best).height
                    - minRatio);
            for (int i = 1; i < sizes.size(); i++) {
                float r = Math.abs(sizes.get(i).width * 1f / sizes.get(i).height - minRatio);
                if (r < ratio) {
                    ratio = r;
                    best = i;
                }
            }
            return sizes.get(best);
        }

        // 没有合适的，取最大的
        return list.get(0);
    }

    @Nullable
    public static Camera.Size pickPreviewSize(Context context, List<Camera.Size> sizes, double ratio) {
        if (sizes == null) {
            return null;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Uses the shorter screen side so the match does not depend on orientation; each size's
        // height is compared with it.
        int w = Math.min(size.x, size.y);
        Camera.Size result = null;
        double minDiff = Double.MAX_VALUE;
        // 第一遍，尝试找到比例接近，并且短边也接近的。
        for (Camera.Size item : sizes) {
            // Sizes more than 0.01 off the requested ratio are skipped, and the strict < keeps the
            // first of equally close heights. Example: a 1080x2340 screen with ratio 16/9 picks
            // 1920x1080 (diff 0) over 1280x720 (diff 360).
            if (Math.abs(item.width / (double) item.height - ratio) > 0.01) {
                continue;
            }
            if (Math.abs(item.height - w) < minDiff) {
                result = item;
                minDiff = Math.abs(item.height - w);
            }
        }

        // 第二遍选短边最接近的。
        if (result == null) {
            // Runs only when no size matched the ratio, and then ignores the ratio. An empty list
            // leaves result null.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size item : sizes) {
                if (Math.abs(item.height - w) < minDiff) {
                    result = item;
                    minDiff = Math.abs(item.height - w);
                }
            }
        }
        return result;
    }
}
