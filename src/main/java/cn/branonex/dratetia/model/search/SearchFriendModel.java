package cn.branonex.dratetia.model.search;

import java.io.Serializable;

/**
 * A user found by the search. Its screen only handles the list; Gson keeps it as the record type.
 */
public class SearchFriendModel implements Serializable {
}
