package cn.branonex.dratetia.model.ad;

/**
 * One ad of JsonAdsModel's map. Nothing reads its fields, so it holds none; Gson keeps it as the
 * map's value type.
 */
public class Ad {
}
