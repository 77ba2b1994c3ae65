/*
 * Plain data holder for one answer option of a question, with its checked state.
 */
package mx.raldevex.thingsilove.model;

public class Answer {
    public String text;
    public String question_id;
    public String image;
    public boolean checked;
}
