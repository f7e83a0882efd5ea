/*
 * Turns one Information into the HTML that its detail web view loads. load first rebuilds the
 * image list from the item's image addresses. It then reports onLoadFailed when there is neither a
 * body nor an image, or else passes the page to onContentLoaded. getImages returns the same list
 * the page was built from, so the index in each img's showImg call is that image's position in it.
 * release drops the callback, after which load does nothing.
 */
package cn.branonex.dratetia.ui.information.content;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.dratetia.model.information.Information;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

/**
 * Builds the page of an information item for the detail's web view: its title, its HTML body and
 * its images, each an img whose id is the image's tag id and whose tap calls
 * InformationBridge.showImg(index). An item with neither body nor images fails to load.
 */
public class InformationContentHelper {

    public interface Callback {
        void onContentLoaded(String html);

        void onLoadFailed();
    }

    private Information information;
    private Callback callback;
    /**
     * Rebuilt on each load and returned as is by getImages.
     */
    private final ArrayList<ImageModel> images = new ArrayList<>();

    public InformationContentHelper(Context context, Information information, Callback callback) {
        this.information = information;
        this.callback = callback;
    }

    public void load() {
        if (information == null || callback == null) {
            return;
        }
        // Cleared first so that a second load does not add each image twice.
        images.clear();
        List<String> urls = information.getImgs();
        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                ImageModel image = new ImageModel();
                // Each image is tagged by its position, so images 0 and 1 become info_img_0 and
                // info_img_1; the url and thumb are the same address.
                image.setImgid("info_img_" + i);
                image.setUrl(urls.get(i));
                image.setThumb(urls.get(i));
                MSize size = ImageUrlUtils.parseSize(urls.get(i));
                // When no size can be parsed from the address, width and height are left unset.
                if (size != null) {
                    image.setWidth(String.valueOf(size.width));
                    image.setHeight(String.valueOf(size.height));
                }
                images.add(image);
            }
        }
        if (TextUtils.isEmpty(information.getContent()) && images.isEmpty()) {
            callback.onLoadFailed();
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>img{max-width:100%;}</style></head><body>");
        if (!TextUtils.isEmpty(information.getTitle())) {
            // The title is escaped, while the body below is inserted unchanged, as HTML.
            html.append("<h2>").append(Html.escapeHtml(information.getTitle())).append("</h2>");
        }
        if (!TextUtils.isEmpty(information.getContent())) {
            html.append("<div>").append(information.getContent()).append("</div>");
        }
        for (int i = 0; i < images.size(); i++) {
            ImageModel image = images.get(i);
            // i matches the image's position in images, so showImg(i) can look the image up there.
            html.append("<p><img id=\"").append(image.getWebviewImgTagId()).append("\" src=\"")
                    .append(image.getThumb()).append("\" onclick=\"InformationBridge.showImg(").append(i)
                    .append(")\"/></p>");
        }
        html.append("</body></html>");
        callback.onContentLoaded(html.toString());
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    /**
     * Any later call to load returns at once.
     */
    public void release() {
        callback = null;
    }
}
