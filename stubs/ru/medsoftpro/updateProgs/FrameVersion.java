/*
 * Stand-in for the maker's update library (ru.medsoftpro.updateProgs.FrameVersion):
 * the window that shows that a newer version is out.
 */
package ru.medsoftpro.updateProgs;

import javax.swing.JFrame;

public interface FrameVersion {

    JFrame getJFrame();

    void setVisibleVersion(Boolean visible, String version);
}
