/*
 * Builds and shows MainJFrame on the Swing event thread and prints any failure to build it;
 * Revision appears in the window title.
 */
package Control;

/**
 * Starts the control window.
 */
public class Main {

    public static final String Revision = "1.00";

    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    new MainJFrame().setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
