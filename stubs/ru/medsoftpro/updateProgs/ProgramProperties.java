/*
 * Stand-in for the maker's update library (ru.medsoftpro.updateProgs.ProgramProperties):
 * the program's and the user's properties, as the update module reads them.
 */
package ru.medsoftpro.updateProgs;

import java.util.Properties;

public interface ProgramProperties {

    Properties getUserProperties();

    Properties getProgrammProperties();

    void updateUserProperties();

    void updateProgrammProperties();
}
