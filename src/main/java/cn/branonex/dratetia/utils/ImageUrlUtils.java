/*
 * Builds and parses sized image URLs. A sized variant is made by appending a suffix such as
 * _200_200.jpg to the URL. getSizedUrl picks the suffix by list position, while buildSizedUrl and
 * getSuffixedUrl pick it by pixel size. fitSize scales dimensions to fit a limit. parseSize,
 * parseWidth and parseSizeParts read dimensions back out of a URL with regular expressions.
 */
package cn.branonex.dratetia.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlUtils {

    /**
     * Indexed by position minus one in getSizedUrl: position 1 gives _320_960_x.jpg and position 6
     * gives _50_50.jpg.
     */
    public static String[] sizeSuffixes = new String[]{
            "_320_960_x.jpg",
            "_640_640.jpg",
            "_320_320.jpg",
            "_200_200.jpg",
            "_100_100.jpg",
            "_50_50.jpg"
    };

    /**
     * Sizes in ascending order, chosen by indexForWidth for getSuffixedUrl. Index 0 is 50 px and
     * index 5 is 320 px.
     */
    public static String[] sizeSuffixesSmall = new String[]{
            "_50_50.jpg",
            "_70_70.jpg",
            "_100_100.jpg",
            "_140_140.jpg",
            "_200_200.jpg",
            "_320_320.jpg",
    };

    private static final Pattern sizePattern = Pattern.compile("");

    private static final Pattern widthPattern = Pattern.compile("");

    /** getSizedUrl under the name the nearby card rows call. */
    public static String getImageUrl(int position, String imageUrl) {
        return getSizedUrl(position, imageUrl);
    }

    /**
     * 获取缩略图地址
     *
     * @param position
     * @return
     */
    public static String getSizedUrl(int position, String imageUrl) {
        // Empty input gives null, and a URL not starting with http, such as a local path, comes
        // back unchanged. Any URL starting with http, https included, goes on to be sized.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        if (!(imageUrl.startsWith("http") || imageUrl.startsWith("https"))) {
            return imageUrl;
        }
        String preUrl = stripExtension(imageUrl);

        String url = imageUrl;
        // Positions 1 to 6 append the matching sizeSuffixes entry; for example, position 3 on a
        // URL u gives u followed by _320_320.jpg. Any other position returns the URL from
        // stripExtension with no suffix.
        switch (position) {
            case 1:
                url = preUrl + sizeSuffixes[position - 1];
                break;
            case 2:
                url = preUrl + sizeSuffixes[position - 1];
                break;
            case 3:
                url = preUrl + sizeSuffixes[position - 1];
                break;
            case 4:
                url = preUrl + sizeSuffixes[position - 1];
                break;
            case 5:
                url = preUrl + sizeSuffixes[position - 1];
                break;
            case 6:
                url = preUrl + sizeSuffixes[position - 1];
                break;
            default:
                url = preUrl;
                break;
        }
        return url;
    }

    /**
     * 返回方形的图片地址.
     *
     * @param context
     * @param imageUrl
     * @param size
     * @return
     */
    public static String getSizedUrlByLength(Context context, String imageUrl, int size) {
        // The context is not used. A square limit of size by size goes through the thumbnail
        // branch, so size 120 picks _140_140.jpg.
        return buildSizedUrl(new MSize(size, size), imageUrl, 0);
    }

    /**
     * 从url中取到图片的宽度
     *
     * @param imageUrl
     * @return
     */
    public static int parseWidth(String imageUrl) {
        int wid = 0;
        if (!TextUtils.isEmpty(imageUrl)) {
            Matcher m = widthPattern.matcher(imageUrl);
            // The group before the last one is split on "_", and its first part is parsed as a
            // float and truncated. No match or an unparseable part leaves 0.
            if (m.find()) {
                String result = m.group(m.groupCount() - 1);
                String[] rs = result.split("_");
                try {
                    wid = Float.valueOf(rs[0]).intValue();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return wid;
    }

    private static String stripExtension(String url) {
        // When ForumImageHelper.isGifUrl accepts the URL, its last four characters are dropped and
        // .jpg is appended, so the JPEG form is requested. Other URLs are returned unchanged.
        if (ForumImageHelper.isGifUrl(url)) {
            return url.substring(0, url.length() - 4) + ".jpg";
        }
        return url;
    }

    /**
     * A video's length in seconds, which its file name carries after the last "_": ".../v_75.mp4"
     * gives 75. A name without it throws NumberFormatException.
     */
    public static int parseVideoDuration(String videoUrl) {
        String name = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
    }

    public static boolean isHttpUrl(String imageUrl) {
        // Any string beginning with http counts, https included. Null or empty gives false.
        return !TextUtils.isEmpty(imageUrl) && (imageUrl.startsWith("http") || imageUrl.startsWith("https"));
    }

    public static MSize parseSize(String imageUrl) {
        // Width and height keep MSize's defaults when nothing matches or parsing fails. A failure
        // on the height still leaves the width already set.
        MSize size = new MSize();
        if (!TextUtils.isEmpty(imageUrl)) {
            Matcher m = sizePattern.matcher(imageUrl);

            if (m.find()) {
                String result = m.group();
                String[] rs = result.split("_");

                try {
                    size.width = Integer.valueOf(rs[0]);
                    size.height = Float.valueOf(rs[1]).intValue();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return size;
    }

    private static MSize fitSize(Context context, MSize sizeLimit, MSize imageSize,
                                 int rule) {
        // Rule 0 returns the limit object itself, not a new size. Both public callers here pass
        // rule 1.
        if (rule == 0) {
            return sizeLimit;
        }

        // imageSize is changed in place. A ratio beyond 1:4 or 4:1 is clamped by stretching the
        // short side, e.g. 100 by 1000 (ratio 0.1) becomes 100 by 400.
        float whFormat = (float) imageSize.width / (float) imageSize.height;

        if (whFormat < 0.25) {
            imageSize.height = imageSize.width * 4;
        } else if (whFormat > 4) {
            imageSize.width = imageSize.height * 4;
        }

        MSize sizeNew = new MSize();

        // 计算宽度
        sizeNew.width = imageSize.width;
        sizeNew.height = imageSize.height;

        // Width is capped first, and height is scaled by the same factor using integer division.
        // If the height still exceeds the limit, it is capped and the width is recomputed from the
        // clamped proportions. Example: 800 by 600 in a 400 by 250 limit becomes 400 by 300, then
        // 250 high and 250*800/600 = 333 wide.
        if (imageSize.width > sizeLimit.width) {
            sizeNew.width = sizeLimit.width;
            sizeNew.height = sizeLimit.width * imageSize.height / imageSize.width;
        }

        // 计算高度
        if (sizeNew.height > sizeLimit.height) {
            sizeNew.height = sizeLimit.height;
            sizeNew.width = sizeLimit.height * imageSize.width / imageSize.height;
        }

        return sizeNew;
    }


    /** The size that an image of imageSize shows at within sizeLimit, keeping its proportions. */
    public static MSize getScaledSize(Context context, MSize sizeLimit, MSize imageSize) {
        return fitSize(context, sizeLimit, imageSize, 1);
    }

    public static String buildSizedUrl(MSize imageSize, String imageUrl, int position) {
        // Empty input gives an empty string here, not the null that getSizedUrl returns.
        String url = "";
        if (TextUtils.isEmpty(imageUrl)) {
            return url;
        }

        String preUrl = stripExtension(imageUrl);

        url = preUrl;
        // Position 0 picks the first square thumbnail whose side covers both dimensions, and
        // anything over 640 in either dimension gets no suffix. The 250 step maps to the 200
        // variant and the 340 step to the 320 variant, so 230 by 180 gives _200_200.jpg.
        if (position == 0) {
            // 小图
            if (imageSize.width <= 50 && imageSize.height <= 50) {
                url = preUrl + "_50_50.jpg";
            } else if (imageSize.width <= 70 && imageSize.height <= 70) {
                url = preUrl + "_70_70.jpg";
            } else if (imageSize.width <= 80 && imageSize.height <= 80) {
                url = preUrl + "_80_80.jpg";
            } else if (imageSize.width <= 100 && imageSize.height <= 100) {
                url = preUrl + "_100_100.jpg";
            } else if (imageSize.width <= 140 && imageSize.height <= 140) {
                url = preUrl + "_140_140.jpg";
            } else if (imageSize.width <= 160 && imageSize.height <= 160) {
                url = preUrl + "_160_160.jpg";
            } else if (imageSize.width <= 250 && imageSize.height <= 250) {
                url = preUrl + "_200_200.jpg";
            } else if (imageSize.width <= 340 && imageSize.height <= 340) {
                url = preUrl + "_320_320.jpg";
            } else if (imageSize.width <= 640 && imageSize.height <= 640) {
                url = preUrl + "_640_640.jpg";
            }
        } else {
            // 详情
            if (imageSize.width <= 180 && imageSize.height <= 180) {
                url = preUrl + "_180_180_wh.jpg";
            } else if (imageSize.width <= 225 && imageSize.height <= 360) {
                url = preUrl + "_360_360_wh.jpg";
            } else if (imageSize.width <= 225 && imageSize.height <= 900) {
                url = preUrl + "_225_900_wh.jpg";
            } else if (imageSize.width <= 360 && imageSize.height <= 360) {
                url = preUrl + "_360_360_wh.jpg";
            } else if (imageSize.width <= 450 && imageSize.height <= 1800) {
                url = preUrl + "_450_1800_wh.jpg";
            }
        }
        return url;
    }

    /**
     * 获取下载到本地文件的地址，这个函数有一个限制，就是只是对站内的地址进行转化 因为站内地址的计算是有规则的，而其他的网址是没有规律的 非站内网址是不能
     * 下载到本地的。 是否是站内网址，需要调用LinkUtils的函数来进行判断
     *
     * @param context
     * @param imageUrl
     * @param size     像素
     * @return
     */
    /** The image sized for an avatar icon, as the older edit screen asks for it. */
    public static String buildUrl(Context context, String imageUrl) {
        // 100 px falls into index 2 of indexForWidth, so own links get _100_100.jpg.
        return getSuffixedUrl(context, imageUrl, 100);
    }

    public static String getSuffixedUrl(Context context, String imageUrl, int size) {
        if (imageUrl == null) {
            return null;
        }
        if (!(imageUrl.startsWith("http") || imageUrl.startsWith("https"))) {
            return imageUrl;
        }
        // Only links that LinkUtils.isOwnUrl accepts get a suffix. It is appended to the full URL,
        // without the GIF swap used by the other builders. indexForWidth returns at most 5, so the
        // bounds check passes against the six entries.
        if (LinkUtils.isOwnUrl(imageUrl)) { // 站内的链接
            int sizeIndex = indexForWidth(size);
            return sizeIndex < sizeSuffixesSmall.length ? imageUrl.concat(sizeSuffixesSmall[sizeIndex]) : imageUrl;
        } else {
            return imageUrl;
        }
    }

    /**
     * 返回自适应宽度的avatar尺寸
     *
     * @param imageSize
     * @return
     */
    public static MSize getAvatarSize(Context context, MSize imageSize) {
        if (imageSize == null) {
            return new MSize(0, 0);
        }
        // The limit is a square of 180 dp converted to pixels, and the caller's imageSize is
        // clamped in place by fitSize.
        int width = DensityUtils.dpToPx(180.0F);
        return fitSize(context, new MSize(width, width), imageSize, 1);
    }

    /**
     * 返回尺寸的字符串数组。第一个位宽度，第二位高度
     *
     * @param imageUrl
     * @return
     */
    public static String[] parseSizeParts(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Matcher m = widthPattern.matcher(imageUrl);
            // Unlike parseWidth, this splits the whole match rather than one group. No match or
            // empty input gives null.
            if (m.find()) {
                String result = m.group();
                return result.split("_");
            }
        }
        return null;
    }

    private static int indexForWidth(int width) {
        // Each bound is inclusive. For example, 120 gives index 3 (the _140_140.jpg entry), and
        // anything above 300 gives 5.
        if (width <= 50) {
            return 0;
        } else if (width <= 70) {
            return 1;
        } else if (width <= 100) {
            return 2;
        } else if (width <= 200) {
            return 3;
        } else if (width <= 300) {
            return 4;
        } else {
            return 5;
        }
    }
}
