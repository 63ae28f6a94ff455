package Plot;

import com.pme.control.Concatenate;

import java.io.File;
import java.io.IOException;

import javax.swing.JProgressBar;

import org.jfree.ui.ApplicationFrame;

/**
 * Opens the four chart windows for the data folder given as the argument.
 */
public class Main
{
    public static void main(String[] args) throws IOException
    {
        final Concatenate c = new Concatenate(new File(args[0]));
        final JProgressBar mpb = new JProgressBar();

        java.awt.EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    show(new ElectricalCurrents(mpb, "Electrical Currents", c), 0);
                    show(new EnergyConsumption(mpb, "Energy Consumption", c), 1);
                    show(new MiscParam(mpb, "Misc Parameters", c), 2);
                    show(new OperationTimes(mpb, "Operation Times", c), 3);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    // The windows are laid out two by two so that all four can be seen.
    private static void show(ApplicationFrame frame, int index)
    {
        frame.pack();
        frame.setLocation((index % 2) * frame.getWidth(), (index / 2) * frame.getHeight());
        frame.setVisible(true);
    }
}
