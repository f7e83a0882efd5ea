/*
 * Lists the tools_box columns that ToolsBoxStore.queryAll selects, so these are the only keys in
 * each row handed to ToolsBoxModel.
 */
package com.dratetia.support.toolsbox

class ToolsBoxColumns {

    companion object {
        /**
         * Order does not matter, since rows are copied by column name; classifier is not selected.
         */
        val columns = arrayOf(
                "id",
                "key",
                "name",
                "icon",
                "title",
                "title_color",
                "desc",
                "cmd",
                "badge",
                "badge_text",
                "seq", "is_new",
                "version",
                "priority_text",
                "jtexts",
                "gift_code",
                "rule_code",
                "rule_type",
                "rule_icon"
        )
    }
}
