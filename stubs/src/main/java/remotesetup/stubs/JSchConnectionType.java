/*
 * Stand-in for the Eclipse Remote services manager and its "org.eclipse.remote.JSch" connection
 * type. Connections live in a plain settings file, one per line: name, host, port, user and
 * password separated by tabs. The system property remotesetup.connections names the file.
 */
package remotesetup.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.remote.core.IRemoteConnectionType;
import org.eclipse.remote.core.IRemoteServicesManager;

public class JSchConnectionType implements IRemoteServicesManager, IRemoteConnectionType {
	public static final String ID = "org.eclipse.remote.JSch";
	public static final String SETTINGS_PROPERTY = "remotesetup.connections";

	/** Connections already handed out stay the same objects, so an open one stays open. */
	private final Map<String, JSchConnection> connections = new LinkedHashMap<>();

	@Override
	public IRemoteConnectionType getConnectionType(String id) {
		return ID.equals(id) ? this : null;
	}

	@Override
	public synchronized List<IRemoteConnection> getConnections() {
		Map<String, JSchConnection> known = new LinkedHashMap<>();
		for (String line : readSettings()) {
			String[] field = line.split("\t", -1);
			if (field.length < 5)
				continue;
			JSchConnection connection = connections.get(field[0]);
			known.put(field[0], connection != null ? connection
					: new JSchConnection(field[0], field[1], Integer.parseInt(field[2].trim()), field[3], field[4]));
		}
		connections.clear();
		connections.putAll(known);
		return new ArrayList<>(known.values());
	}

	@Override
	public IRemoteConnection getConnection(String name) {
		for (IRemoteConnection connection : getConnections()) {
			if (connection.getName().equals(name))
				return connection;
		}
		return null;
	}

	/** Adds a connection to the settings file, as the Remote Connections preference page does. */
	public static void addConnection(String name, String host, String port, String user, String password)
			throws IOException {
		Path file = settingsFile();
		if (file.getParent() != null)
			Files.createDirectories(file.getParent());
		String line = String.join("\t", name, host, port, user, password) + "\n";
		Files.writeString(file, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static List<String> readSettings() {
		try {
			return Files.readAllLines(settingsFile(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return new ArrayList<>();
		}
	}

	private static Path settingsFile() {
		return Path.of(System.getProperty(SETTINGS_PROPERTY, "connections"));
	}
}
