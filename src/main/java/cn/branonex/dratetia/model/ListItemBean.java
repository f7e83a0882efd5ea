package cn.branonex.dratetia.model;

/**
 * 加载更多列表接口
 */
public interface ListItemBean {
}
