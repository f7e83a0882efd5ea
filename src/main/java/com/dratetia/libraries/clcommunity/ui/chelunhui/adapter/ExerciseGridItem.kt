package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem

/**
 * 活动列表中以两列显示的活动
 */
class ExerciseGridItem(val item: ExerciseItem)
