/*
 * Loads and saves two UTF-8 properties files. The per-user options.dat sits under APPDATA, in a
 * folder that depends on whether ConfigLoader reports the network version. The program options.dat
 * sits in the working directory. Each set is read on first get and then cached in its field, so
 * callers change the returned Properties and then call the matching update method to write them
 * back. A missing user file is created with empty CLIENT_CODE and CODE entries, while a missing
 * program file ends in a RuntimeException. Every I/O failure is logged at SEVERE and rethrown
 * unchecked.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ru.medsoftpro.updateProgs.ProgramProperties;

public class AppOptionsStore implements ProgramProperties {

	private Properties userProperties = null;
	private Properties programProperties = null;

	private final String userOptionsPath;
	private final String programOptionsPath = System.getProperty("user.dir")+"/options.dat";
	private static AppOptionsStore instance = null;

	public AppOptionsStore() {
		// The user path is fixed here at construction, so a later change in the network flag does
		// not move this instance's user file.
		if (new ConfigLoader().isNetworkVersion()) {
			userOptionsPath = System.getenv("APPDATA") + "/JavaApplications/MortalityAnalysisNetwork/"+ getOptionsFileName();
                } else {
                        userOptionsPath = System.getenv("APPDATA") + "/JavaApplications/MortalityAnalysis/"+ getOptionsFileName();
                }
		
	}

	public static AppOptionsStore getInstance() {
		if (instance == null) {
			instance = new AppOptionsStore();
		}
		return instance;
	}

	public String getUserFolder() {
		// Asks ConfigLoader again on every call, unlike userOptionsPath, but picks between the
		// same two folders.
		if (new ConfigLoader().isNetworkVersion()) {
			return System.getenv("APPDATA") + "/JavaApplications/MortalityAnalysisNetwork/";
                } else {
                        return System.getenv("APPDATA") + "/JavaApplications/MortalityAnalysis/";
                }
	}

	@Override
	public Properties getUserProperties() {
            // First run: create the folder and an empty file, then call this method again, which
            // now finds the file and loads it into the cache. It then seeds the two code keys with
            // empty strings and writes them out.
            if (!(new File(userOptionsPath).exists())) {
                File file = new File(userOptionsPath);
                if (!file.exists()) {
                    try {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    } catch (IOException ex) {
                        java.util.logging.Logger.getLogger(AppOptionsStore.class.getName()).log(Level.SEVERE, null, ex);
                        throw new RuntimeException(ex);
                    }
                }
                // The recursive call takes the load branch below, since the file now exists, so
                // props is the cached userProperties that updateUserProperties then stores.
                Properties props = getUserProperties();
                props.put("CLIENT_CODE", "");
                props.put("CODE", "");
                updateUserProperties();
            }
            // Read only once; later changes to the file on disk are not seen by this instance.
            if (userProperties == null) {
                userProperties = new Properties();
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(userOptionsPath)), "UTF-8"));
                    userProperties.load(br);
                } catch (FileNotFoundException ex) {
                    java.util.logging.Logger.getLogger(AppOptionsStore.class.getName()).log(Level.SEVERE, null, ex);
                    throw new RuntimeException(ex);
                } catch (UnsupportedEncodingException ex) {
                    java.util.logging.Logger.getLogger(AppOptionsStore.class.getName()).log(Level.SEVERE, null, ex);
                    throw new RuntimeException(ex);
                } catch (IOException ex) {
                    java.util.logging.Logger.getLogger(AppOptionsStore.class.getName()).log(Level.SEVERE, null, ex);
                    throw new RuntimeException(ex);
                }
            }
        return userProperties;
	}

	@Override
	public Properties getProgrammProperties() {
		// Unlike the user file, a missing program file is not created: the FileNotFoundException
		// becomes a RuntimeException.
		if (programProperties == null) {
			programProperties = new Properties();
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(programOptionsPath)), "UTF-8"));
				programProperties.load(br);
			} catch (FileNotFoundException ex) {
				java.util.logging.Logger.getLogger(AppOptionsStore.class.getName()).log(Level.SEVERE, null, ex);
				throw new RuntimeException(ex);
			} catch (UnsupportedEncodingException ex) {
				java.util.logging.Logger.getLogger(AppOptionsStore.class.getName()).log(Level.SEVERE, null, ex);
				throw new RuntimeException(ex);
			} catch (IOException ex) {
				java.util.logging.Logger.getLogger(AppOptionsStore.class.getName()).log(Level.SEVERE, null, ex);
				throw new RuntimeException(ex);
			}
		}
		return programProperties;
	}
        public static String getOptionsFileName(){
            return "options.dat";
        }

	@Override
	public void updateUserProperties() {
		// Does nothing until getUserProperties has filled the cache, so it never writes over a
		// file that was never read.
		if (userProperties != null) {
			try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(userOptionsPath)), "UTF-8"))) {
				userProperties.store(wr, "Options");
			} catch (IOException ex) {
				java.util.logging.Logger.getLogger(AppOptionsStore.class.getName()).log(Level.SEVERE, null, ex);
				throw new RuntimeException(ex);
			}
		}
	}

	@Override
	public void updateProgrammProperties() {
		// Same rule as for the user file: nothing is written unless getProgrammProperties ran
		// first.
		if (programProperties != null) {
			try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(programOptionsPath)), "UTF-8"))) {
				programProperties.store(wr, "Options");
			} catch (IOException ex) {
				java.util.logging.Logger.getLogger(AppOptionsStore.class.getName()).log(Level.SEVERE, null, ex);
				throw new RuntimeException(ex);
			}
		}

	}

}
