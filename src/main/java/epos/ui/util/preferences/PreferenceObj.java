/*
 * Saves any serializable object in a Preferences node and reads it back. putObject serializes the
 * object, clears the child node named by the key and writes the bytes in numbered pieces.
 * getObject joins the pieces in index order and deserializes them. Both go through the same child
 * node, so values stay in step only while that node is written by putObject alone.
 */
package epos.ui.util.preferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores serializable objects in preferences: the serialized bytes go in pieces under the keys
 * "0", "1", ... of the child node named by the key.
 */
public class PreferenceObj {
	/**
	 * putByteArray stores bytes as Base64, which grows them by 4/3, so a piece of three quarters
	 * of MAX_VALUE_LENGTH still fits one value. With the usual 8192 that is 6144 bytes.
	 */
	private static final int PIECE = Preferences.MAX_VALUE_LENGTH * 3 / 4;

	public static Object getObject(Preferences prefs, String key) throws IOException, BackingStoreException, ClassNotFoundException {
		if (!prefs.nodeExists(key))
			return null;
		Preferences node = prefs.node(key);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Reads keys "0" to count-1 in order; a missing index adds nothing, since its default is
		// an empty array.
		for (int i = 0; i < node.keys().length; i++)
			bytes.write(node.getByteArray(String.valueOf(i), new byte[0]));
		if (bytes.size() == 0)
			return null;
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public static void putObject(Preferences prefs, String key, Object o) throws IOException, BackingStoreException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(o);
		out.close();
		byte[] all = bytes.toByteArray();
		Preferences node = prefs.node(key);
		// Clearing first removes the higher-numbered pieces of a longer earlier value, which
		// getObject would otherwise append.
		node.clear();
		// For example, 15000 bytes become pieces of 6144, 6144 and 2712 bytes under "0", "1" and
		// "2".
		for (int i = 0, from = 0; from < all.length; i++, from += PIECE) {
			byte[] piece = new byte[Math.min(PIECE, all.length - from)];
			System.arraycopy(all, from, piece, 0, piece.length);
			node.putByteArray(String.valueOf(i), piece);
		}
		node.flush();
	}
}
