package com.ibm.sdk.lop.remotesetup.core;

import com.ibm.sdk.lop.remotesetup.utils.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.remote.core.IRemoteProcess;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers that read and parse the output of remote commands.
 *
 */
public class RemoteCommandsUtils {

	/**
	 * How long a read waits for output while the process still runs, in milliseconds.
	 */
	private static final long OUTPUT_WAIT = 100;
	private static final Pattern PERCENTS = Pattern.compile("(\\d+)%");

	/**
	 * Method: getInputLines
	 * 
	 * @param process The remote process.
	 * @param shell The shell used in the error dialog.
	 * @return The lines of the standard output read so far.
	 */
	public static String[] getInputLines(IRemoteProcess process, Shell shell) {
		return getLines(process, process.getInputStream(), shell);
	}

	/**
	 * Method: getErrorLines
	 * 
	 * @param process The remote process.
	 * @param shell The shell used in the error dialog.
	 * @return The lines of the standard error read so far.
	 */
	public static String[] getErrorLines(IRemoteProcess process, Shell shell) {
		return getLines(process, process.getErrorStream(), shell);
	}

	/**
	 * Method: getLines
	 * Once the process has completed, everything up to the end of the stream is read. While it runs,
	 * only what arrives within OUTPUT_WAIT is read, so callers that poll never block and every
	 * byte is returned by one call or the next.
	 */
	private static String[] getLines(IRemoteProcess process, InputStream stream, Shell shell) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			if (process.isCompleted()) {
				stream.transferTo(output);
			} else {
				long end = System.currentTimeMillis() + OUTPUT_WAIT;
				while (System.currentTimeMillis() < end && !process.isCompleted()) {
					int available = stream.available();
					if (available > 0) {
						output.write(stream.readNBytes(available));
					} else if (output.size() > 0) {
						break;
					} else {
						Thread.sleep(10);
					}
				}
			}
		} catch (IOException e) {
			Display.getDefault().syncExec(() -> DialogUtils.showErrorDialog(shell, e.getMessage()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String text = output.toString(StandardCharsets.UTF_8);
		return text.isEmpty() ? new String[0] : text.split("\r?\n");
	}

	/**
	 * Method: getDownloadPercents
	 * 
	 * @param line A progress line of wget.
	 * @return The percentage the line shows, or 0 if it shows none.
	 */
	public static int getDownloadPercents(String line) {
		Matcher matcher = PERCENTS.matcher(line);
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}

	/**
	 * Method: parsePackageName
	 * 
	 * @param line A line printed by the package manager, such as "name/now 1.0 all [installed]".
	 * @return The package name the line starts with.
	 */
	public static String parsePackageName(String line) {
		String[] words = line.trim().split("\\s+");
		return words[0].split("/")[0];
	}

	/**
	 * Method: parseMd5sumOutput
	 * 
	 * @param line A line printed by md5sum -c, such as "name: OK".
	 * @return The result after the file name, such as "OK".
	 */
	public static String parseMd5sumOutput(String line) {
		return line.substring(line.lastIndexOf(": ") + 1).trim();
	}
}
