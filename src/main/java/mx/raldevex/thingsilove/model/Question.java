/*
 * Question with display text, image, color and its answers keyed by string.
 */
package mx.raldevex.thingsilove.model;

import java.util.HashMap;

public class Question {
    public String text;
    public String image;
    public String color;
    public HashMap<String, Answer> answers;
}
