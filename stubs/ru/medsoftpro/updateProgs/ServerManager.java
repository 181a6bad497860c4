/*
 * Stand-in for the maker's update and statistics server client
 * (ru.medsoftpro.updateProgs.ServerManager). It contacts no server: it never finds a newer
 * version, and the data handed to it goes nowhere.
 */
package ru.medsoftpro.updateProgs;

import ru.medsoftpro.util.SUtil;

public class ServerManager {

    private FrameVersion frame;

    public ServerManager(FrameVersion frame, ProgramProperties properties) {
        this.frame = frame;
    }

    public void setFrameParent(FrameVersion frame) {
        this.frame = frame;
    }

    /** Dropped: there is no server to send it to. */
    public void putData(int key, String value) {
    }

    /** The background check finds nothing, so the version menu stays hidden. */
    public void start() {
    }

    public void startServerUpdate() {
        startServerForceUpdate();
    }

    public void startServerForceUpdate() {
        SUtil.Msgbox(frame == null ? null : frame.getJFrame(), "Новая версия программы не найдена.");
    }
}
