package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter

/**
 * The key that ExerciseAdapter registers the past activities' row under.
 */
class OldExercise
