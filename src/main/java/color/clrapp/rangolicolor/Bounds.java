/*
 * Holds a rectangle as left, top, right and bottom ints, and keeps one global undo/redo history of
 * rectangles in static collections. init must run before record, undo or redo, because the
 * collections start as null. historyList always mirrors undoStack in push order: record and redo
 * add to both, and undo removes from both.
 */
package color.clrapp.rangolicolor;

import java.util.ArrayList;
import java.util.Stack;

public class Bounds {

    public static Stack<Bounds> undoStack;
    public static Stack<Bounds> redoStack;
    public static ArrayList<Bounds> historyList;

    public int top;
    public int bottom;
    public int left;
    public int right;

    public static void init() {
        undoStack = new Stack<>();
        redoStack = new Stack<>();
        historyList = new ArrayList<>();
    }

    public Bounds() {
    }

    public Bounds(int left, int top, int right, int bottom) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    /**
     * Recording a new rectangle throws away the redo branch. For example, record A and B, then
     * undo (which returns B), then record C: redo is left empty and the history is [A, C].
     */
    public static void record(int left, int top, int right, int bottom) {
        redoStack.clear();
        Bounds bounds = new Bounds(left, top, right, bottom);
        historyList.add(bounds);
        undoStack.push(bounds);
    }

    public static Bounds redo() {
        if (redoStack.size() == 0) {
            return null;
        }

        Bounds popped = redoStack.pop();
        historyList.add(popped);
        undoStack.push(popped);
        return popped;
    }

    /**
     * Returns null when the stack is empty; otherwise the popped rectangle moves onto redoStack.
     */
    public static Bounds undo() {
        if (undoStack.size() == 0) {
            return null;
        }

        historyList.remove(historyList.size() - 1);
        Bounds popped = undoStack.pop();
        redoStack.push(popped);
        return popped;

    }

}
