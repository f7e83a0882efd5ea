/*
 * This is an empty type with only a no-argument constructor, and it holds no state.
 */
package cn.branonex.dratetia.model.forum;

public class ExerciseAddModel {

    public ExerciseAddModel() {
    }
}
