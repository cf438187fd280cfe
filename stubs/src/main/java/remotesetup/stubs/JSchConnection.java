/*
 * Stand-in for an Eclipse Remote JSch connection: a real SSH session through JSch that runs
 * commands (exec channels, with a pseudo-terminal on request) and reads and writes files (SFTP).
 */
package remotesetup.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.remote.core.IRemoteConnectionHostService;
import org.eclipse.remote.core.IRemoteFileService;
import org.eclipse.remote.core.IRemoteProcess;
import org.eclipse.remote.core.IRemoteProcessBuilder;
import org.eclipse.remote.core.IRemoteProcessService;
import org.eclipse.remote.core.exception.RemoteConnectionException;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

public class JSchConnection implements IRemoteConnection, IRemoteConnectionHostService, IRemoteProcessService,
		IRemoteFileService {
	private static final int CONNECT_TIMEOUT = 10000;

	private final String name;
	private final String host;
	private final int port;
	private final String user;
	private final String password;
	private Session session;
	private String arch;

	public JSchConnection(String name, String host, int port, String user, String password) {
		this.name = name;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getHostname() {
		return host;
	}

	@Override
	public String getUsername() {
		return user;
	}

	@Override
	public synchronized boolean isOpen() {
		return session != null && session.isConnected();
	}

	/**
	 * The monitor is ignored here, so opening reports no progress and cannot be cancelled, whereas
	 * Eclipse Remote uses it for both.
	 */
	@Override
	public synchronized void open(IProgressMonitor monitor) throws RemoteConnectionException {
		try {
			Session newSession = new JSch().getSession(user, host, port);
			newSession.setPassword(password);
			newSession.setConfig("StrictHostKeyChecking", "no");
			newSession.connect(CONNECT_TIMEOUT);
			session = newSession;
			IRemoteProcess uname = getProcessBuilder(List.of("uname", "-m")).start();
			uname.waitFor();
			arch = new String(uname.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		} catch (JSchException | IOException | InterruptedException e) {
			close();
			throw new RemoteConnectionException(e);
		}
	}

	@Override
	public synchronized void close() {
		if (session != null)
			session.disconnect();
		session = null;
	}

	/**
	 * Only "os.arch" has a value in this stub; every other key gives null. Eclipse Remote also
	 * answers keys such as "os.name" and "file.separator".
	 */
	@Override
	public String getProperty(String key) {
		return "os.arch".equals(key) ? arch : null;
	}

	@Override
	public <T> T getService(Class<T> service) {
		return service.isInstance(this) ? service.cast(this) : null;
	}

	/** The arguments are quoted for the remote shell, so each reaches the command whole. */
	@Override
	public IRemoteProcessBuilder getProcessBuilder(List<String> command) {
		String line = command.stream().map(arg -> "'" + arg.replace("'", "'\\''") + "'")
				.collect(Collectors.joining(" "));
		return new IRemoteProcessBuilder() {
			@Override
			public IRemoteProcess start() throws IOException {
				return start(0);
			}

			@Override
			public IRemoteProcess start(int flags) throws IOException {
				return new JSchProcess(session(), line, (flags & 1) != 0);
			}
		};
	}

	@Override
	public IFileStore getResource(String path) {
		return new RemoteFileStore(this, path);
	}

	synchronized Session session() throws IOException {
		if (!isOpen())
			throw new IOException("Connection " + name + " is closed");
		return session;
	}
}
