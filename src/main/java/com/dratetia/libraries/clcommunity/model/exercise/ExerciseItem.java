package com.dratetia.libraries.clcommunity.model.exercise;

public class ExerciseItem {
}
