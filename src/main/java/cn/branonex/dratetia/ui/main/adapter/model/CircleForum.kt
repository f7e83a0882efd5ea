/*
 * Subclass of BaseForumModel that adds no fields or behavior.
 */
package cn.branonex.dratetia.ui.main.adapter.model

import cn.branonex.dratetia.model.forum.BaseForumModel

class CircleForum : BaseForumModel()
