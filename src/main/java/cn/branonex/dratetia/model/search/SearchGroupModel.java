package cn.branonex.dratetia.model.search;

import java.io.Serializable;

/**
 * A group found by the search. Nothing reads its fields yet; Gson keeps it as the record type.
 */
public class SearchGroupModel implements Serializable {
}
