/*
 * A closed set of two data-free singletons, Header2 and Footer.
 */
package com.dratetia.libraries.clcommunity.ui.adapter

sealed class ReplyListItemType {
    object Header2 : ReplyListItemType()

    object Footer : ReplyListItemType()
}
