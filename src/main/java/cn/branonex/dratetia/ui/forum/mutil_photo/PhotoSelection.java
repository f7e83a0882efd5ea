/*
 * A static synchronized list of selected paths, shared by PhotoGridAdapter and PhotoViewSelect.
 */
package cn.branonex.dratetia.ui.forum.mutil_photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoSelection {
    protected static List<String> selectedPaths = Collections.synchronizedList(new ArrayList<>());

}
