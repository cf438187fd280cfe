/*
 * Stand-in for an Eclipse Remote process: one JSch exec channel.
 */
package remotesetup.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.remote.core.IRemoteProcess;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * Runs one command on a JSch exec channel, taking its streams before connecting and polling every
 * 20 ms until the channel closes.
 */
public class JSchProcess implements IRemoteProcess {
	private final ChannelExec channel;
	private final InputStream input;
	private final InputStream error;
	private final OutputStream output;

	JSchProcess(Session session, String command, boolean pty) throws IOException {
		try {
			channel = (ChannelExec) session.openChannel("exec");
			channel.setCommand(command);
			channel.setPty(pty);
			input = channel.getInputStream();
			error = channel.getErrStream();
			output = channel.getOutputStream();
			channel.connect();
		} catch (JSchException e) {
			throw new IOException(e);
		}
	}

	@Override
	public InputStream getInputStream() {
		return input;
	}

	@Override
	public InputStream getErrorStream() {
		return error;
	}

	@Override
	public OutputStream getOutputStream() {
		return output;
	}

	@Override
	public int waitFor() throws InterruptedException {
		while (!channel.isClosed())
			Thread.sleep(20);
		return channel.getExitStatus();
	}

	@Override
	public boolean isCompleted() {
		return channel.isClosed();
	}

	@Override
	public void destroy() {
		channel.disconnect();
	}
}
