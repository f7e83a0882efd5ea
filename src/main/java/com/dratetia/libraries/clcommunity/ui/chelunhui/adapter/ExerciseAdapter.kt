/*
 * Renders a mixed list in which ExerciseItem rows, String section titles and old-style exercises
 * each get their own provider, with the optional key shared by both exercise providers.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.ExerciseOldViewProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.ExerciseViewProvider
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.TitleItemProvider
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter

class ExerciseAdapter(private val key: String? = null) : BaseMultiAdapter<Any>() {

    init {
        register(ExerciseItem::class.java, ExerciseViewProvider(key))
        register(String::class.java, TitleItemProvider())
        register(OldExercise::class.java, ExerciseOldViewProvider(key))
    }

    /**
     * ExerciseItems with old == 1 are routed to the OldExercise provider. Every other item,
     * including ExerciseItems whose old is null or 0, uses the base class lookup.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        if ((item as? ExerciseItem)?.old == 1) {
            return OldExercise::class.java
        }
        return super.onFlattenClass(item)
    }
}
