/*
 * Stand-in for a file of the Eclipse Remote file service: an EFS file store read and replaced over
 * SFTP. A relative path resolves in the remote home directory, where SFTP sessions start.
 */
package remotesetup.stubs;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.provider.FileInfo;
import org.eclipse.core.filesystem.provider.FileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

/**
 * Reads or replaces one remote file over SFTP, opening a new channel per stream and disconnecting
 * it when that stream closes or fails.
 */
public class RemoteFileStore extends FileStore {
	private final JSchConnection connection;
	private final String path;

	RemoteFileStore(JSchConnection connection, String path) {
		this.connection = connection;
		this.path = path;
	}

	@Override
	public InputStream openInputStream(int options, IProgressMonitor monitor) throws CoreException {
		ChannelSftp sftp = sftp();
		try {
			return new FilterInputStream(sftp.get(path)) {
				@Override
				public void close() throws IOException {
					super.close();
					sftp.disconnect();
				}
			};
		} catch (SftpException e) {
			sftp.disconnect();
			throw failure(e);
		}
	}

	@Override
	public OutputStream openOutputStream(int options, IProgressMonitor monitor) throws CoreException {
		ChannelSftp sftp = sftp();
		try {
			return new FilterOutputStream(sftp.put(path, ChannelSftp.OVERWRITE)) {
				@Override
				public void write(byte[] bytes, int offset, int length) throws IOException {
					out.write(bytes, offset, length);
				}

				@Override
				public void close() throws IOException {
					super.close();
					sftp.disconnect();
				}
			};
		} catch (SftpException e) {
			sftp.disconnect();
			throw failure(e);
		}
	}

	private ChannelSftp sftp() throws CoreException {
		try {
			ChannelSftp sftp = (ChannelSftp) connection.session().openChannel("sftp");
			sftp.connect();
			return sftp;
		} catch (IOException | JSchException e) {
			throw failure(e);
		}
	}

	private CoreException failure(Exception e) {
		return new CoreException(new Status(IStatus.ERROR, "remotesetup.stubs", path + ": " + e.getMessage(), e));
	}

	/**
	 * Unlike the Eclipse Remote store, which asks the server, this gives no child names, and
	 * fetchInfo gives only the name, reporting no file as existing.
	 */
	@Override
	public String[] childNames(int options, IProgressMonitor monitor) {
		return EMPTY_STRING_ARRAY;
	}

	@Override
	public IFileInfo fetchInfo(int options, IProgressMonitor monitor) {
		return new FileInfo(getName());
	}

	@Override
	public IFileStore getChild(String name) {
		return new RemoteFileStore(connection, path + "/" + name);
	}

	@Override
	public String getName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	@Override
	public IFileStore getParent() {
		return null;
	}

	@Override
	public URI toURI() {
		return URI.create("sftp://" + connection.getHostname() + "/" + path.replaceFirst("^/", ""));
	}
}
