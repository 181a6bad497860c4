/*
 * Turns the text of a container's named components into one string and back, e.g. for storing in
 * Preferences. collectValues reads each component's text through ComponentsManager, keyed by name,
 * into a HashMap. serialize writes that map with Java object serialization and Base64, and
 * restoreValues and deserializeMap reverse it. deserialize only resolves the classes that
 * isFormValueClass accepts. Its read failures are logged and give null instead of an exception.
 */
package unnamed;

import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import ru.medsoftpro.util.ComponentsManager;

public class FormSerializer {

	public static String collectValues(Container panel) { // получить поля
		ComponentsManager comps = new ComponentsManager(panel);
		Map<String, JComponent> mapComps = comps.getMapComponents();
		Map<String, String> mapVal = new HashMap<>();

		for (String name : mapComps.keySet()) {
			mapVal.put(name, comps.getTextFromComponent(name));
		}

		return serialize(mapVal);
	}

	public static void restoreValues(Container panel, String st) { // установить поля.
		ComponentsManager comps = new ComponentsManager(panel);

		Map<String, String> mapVal = (Map) deserialize(st);
		// A failed or refused read gives null, and every component is left unchanged.
		if (mapVal == null) {
			return;
		}

		for (String name : mapVal.keySet()) {
			comps.setTextToComponent(name, mapVal.get(name));
		}
	}

	public static Map<String, String> deserializeMap(String st) { // востановление полей в Map
		return (Map) deserialize(st);
	}

	public static String serialize(Object object) {
		String serialized = null;
		ObjectOutputStream output = null;
		try {
			ByteArrayOutputStream biteOut = new ByteArrayOutputStream();
			output = new ObjectOutputStream(biteOut);
			output.writeObject(object);
			// Base64, because Preferences refuse the U+0000 that the raw bytes hold
			serialized = Base64.getEncoder().encodeToString(biteOut.toByteArray());
			output.close();
		} catch (IOException ex) {
			Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			try {
				output.close();
			} catch (IOException ex) {
				Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		// Null when writing fails, since the IOException is only logged.
		return serialized;
	}

	public static Object deserialize(String st) {
		ByteArrayInputStream biteIn = null;
		Object result = null;
		try {
			// values saved before Base64 start with the stream magic as ISO-8859-1 characters
			biteIn = new ByteArrayInputStream(st.startsWith("\u00AC\u00ED") ? st.getBytes("ISO-8859-1") : Base64.getDecoder().decode(st));
			ObjectInputStream in = new ObjectInputStream(biteIn) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Every class in the stream must pass isFormValueClass: the map's own class
					// and those of its keys and values. The InvalidClassException is an
					// IOException, so it is logged and the method returns null.
					if (!isFormValueClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "class not allowed in form values");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					// Proxy descriptors are refused whatever interfaces they name.
					throw new InvalidClassException("proxy classes not allowed in form values");
				}
			};
			result = in.readObject();
			in.close();
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			try {
				biteIn.close();
			} catch (IOException ex) {
				Logger.getLogger(FormSerializer.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return result;
	}

	/**
	 * Names must match exactly, so a LinkedHashMap or TreeMap is refused even though it is a Map;
	 * collectValues builds a HashMap.
	 */
	private static boolean isFormValueClass(String name) {
		// a saved report period: Interval with its Date and Integer fields
		return HashMap.class.getName().equals(name) || String.class.getName().equals(name) || Interval.class.getName().equals(name)
				|| java.util.Date.class.getName().equals(name) || Integer.class.getName().equals(name) || Number.class.getName().equals(name);
	}

}
