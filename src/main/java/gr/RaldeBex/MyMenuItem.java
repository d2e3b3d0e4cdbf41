/*
 * Pairs a display string with a menu command id; toString returns the string for list display.
 */
package gr.RaldeBex;

public class MyMenuItem {
    public String legends;
    public int command;

    MyMenuItem(String legend, int command) {
        legends = legend;
        this.command = command;
    }

    public String toString() {
        return legends;
    }
}
