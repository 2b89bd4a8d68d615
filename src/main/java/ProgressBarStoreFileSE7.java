/*
 * Shows a fixed-size, centered, non-resizable window holding a 0–100 progress bar with its
 * percentage text painted. The constructor builds the frame and bar, init lays them out and shows
 * them, and stop disposes of the window.
 */
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

class ProgressBarStoreFileSE7 
{   JProgressBar progressBar;
    JFrame frame;
    
    public ProgressBarStoreFileSE7(String label)
    {
         frame = new JFrame(label);
         progressBar = new JProgressBar(0, 100);        
    }

    public void init(){
        final int width = 400;
        final int height = 50;

        progressBar.setStringPainted(true);
        progressBar.setForeground(new Color(200, 200, 50));

        frame.setSize(width, height);
        frame.setLocationRelativeTo(null); // center on screen
        frame.setResizable(false);
        frame.getContentPane().add(progressBar);
        frame.setVisible(true);
    }

    public void stop()
    {
        frame.dispose();
        frame.setVisible(false);
    }

}
