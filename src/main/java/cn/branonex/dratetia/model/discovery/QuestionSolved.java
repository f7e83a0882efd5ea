/*
 * Holds two int counts, for answering users and solved questions, with plain getters and setters.
 * Both default to 0 when never set, and nothing here keeps them non-negative or ties one to the
 * other.
 */
package cn.branonex.dratetia.model.discovery;

public class QuestionSolved {

    private int answer_user_num;

    private int solved_question_num;

    public int getAnswer_user_num() {
        return answer_user_num;
    }

    public int getSolved_question_num() {
        return solved_question_num;
    }

    public void setAnswer_user_num(int answer_user_num) {
        this.answer_user_num = answer_user_num;
    }

    public void setSolved_question_num(int solved_question_num) {
        this.solved_question_num = solved_question_num;
    }
}
