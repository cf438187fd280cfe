/*
 * Runs shell commands and file operations on a remote host through an Eclipse remote connection to
 * inspect the system, check, download, verify and install packages, and edit remote files. Each
 * command is built as an argument list and handed to the connection's process service by
 * getProcessBuilder. Its stdout or stderr lines are fetched through RemoteCommandsUtils and
 * scanned for text that decides the result. Longer checks run inside a forked
 * ProgressMonitorDialog, and the runnable passes its result back through static fields that the
 * public method resets first. Commands needing root use sudo -S and feed a password cached in a
 * static field, prompted for once by showPasswdDialog and cleared by setPasswordNull.
 */
package com.ibm.sdk.lop.remotesetup.core;

import com.ibm.sdk.lop.remotesetup.ui.PasswordDialog;
import com.ibm.sdk.lop.remotesetup.utils.DialogUtils;
import com.ibm.sdk.lop.remotesetup.utils.MessageUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.remote.core.IRemoteFileService;
import org.eclipse.remote.core.IRemoteProcess;
import org.eclipse.remote.core.IRemoteProcessBuilder;
import org.eclipse.remote.core.IRemoteProcessService;
import org.eclipse.swt.widgets.Shell;

public class RemoteCommands {

	private static final String WHITE_SPACE = " ";
	private static final String NEW_LINE = "\n";

	/**
	 * Result slots written from inside the anonymous IRunnableWithProgress bodies, which cannot
	 * assign to the enclosing method's locals. Each public method resets its slot before opening
	 * the dialog and returns it after run finishes, so every call overwrites what an earlier call
	 * left.
	 */
	private static boolean isPackageInstalled;
	private static boolean fileExists;
	private static boolean checksumStatus;
	private static boolean downloadStatus;
	/**
	 * Progress thresholds rebuilt by downloadPackage; index i holds (i + 1) * 5, giving 5, 10, ...
	 * 100 in twenty slots.
	 */
	private static int[] percentages;
	/**
	 * Cached sudo password. Null means it was never entered or has been cleared, and each sudo
	 * method returns early while it stays null.
	 */
	private static char[] passwd = null;
	private static StringBuilder log;
	private static boolean internetConnection;
	private static boolean commandDependence;
	private static String latestPackageName;

	/**
	 * Prompts only when no password is cached; if the dialog closes with anything but OK, passwd
	 * stays null and the caller gives up.
	 */
	private static void showPasswdDialog(Shell shell) {
		if (passwd == null) {
			PasswordDialog dialogPass = new PasswordDialog(shell);
			if (dialogPass.open() == Window.OK) {
				passwd = dialogPass.getPassword();
			}
		}
	}

	/**
	 * Runs the cpuinfo grep through sh so the pipe works, waits for exit, then keeps only the last
	 * stdout line. It returns the empty string when there is no output or when start or wait
	 * fails, the latter after an error dialog.
	 */
	public static String getProcessorType(final IRemoteConnection conn, Shell shell) {
		List<String> command = new ArrayList<>();
		command.add("/bin/sh");
		command.add("-c");
		command.add("cat /proc/cpuinfo | grep cpu");
		String result = "";

		IRemoteProcessBuilder builder = getProcessBuilder(conn, command);

		String[] inputLines = null;
		try {
			IRemoteProcess process = builder.start();
			process.waitFor();
			inputLines = RemoteCommandsUtils.getInputLines(process, shell);
			// Each pass overwrites result, so the lines "cpu : A" then "cpu : B" yield "cpu : B".
			for (String line : inputLines) {
				result = line;
			}

		} catch (IOException | InterruptedException e) {
			DialogUtils.showErrorDialog(shell, e.getMessage());
		}

		return result;
	}

	/**
	 * Goes through sh so the shell expands the release-file glob, and returns all stdout lines in
	 * order. On an IOException or interrupt the error is shown and the list comes back empty.
	 */
	public static List<String> getDistroReleaseInformation(final IRemoteConnection conn, Shell shell) {
		List<String> command = new ArrayList<>();
		command.add("/bin/sh");
		command.add("-c");
		command.add("cat /etc/*-release");
		List<String> result = new ArrayList<>();
		IRemoteProcessBuilder builder = getProcessBuilder(conn, command);

		String[] inputLines = null;
		try {
			IRemoteProcess process = builder.start();
			process.waitFor();
			inputLines = RemoteCommandsUtils.getInputLines(process, shell);
			for (String line : inputLines) {
				result.add(line);
			}

		} catch (IOException | InterruptedException e) {
			DialogUtils.showErrorDialog(shell, e.getMessage());
		}

		return result;
	}

	/**
	 * Runs ls -l directly, not through a shell, so the name is not glob-expanded. Any stdout line
	 * at all counts as the file existing; an ls error goes to stderr, which is never read here.
	 */
	public static boolean checkForPackage(final IRemoteConnection conn, final String packageName, Shell shell) {

		final List<String> command = new ArrayList<>();
		command.add("ls");
		command.add("-l");
		command.add(packageName);
		fileExists = false;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);

		try {
			// fork true runs the body off the UI thread, and cancelable false shows no cancel
			// button; run blocks until the body ends.
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(
							MessageUtils.CHECKING_IF_PACKAGE + packageName + MessageUtils.IS_DOWNLOADED, 100);

					IRemoteProcessBuilder builder = getProcessBuilder(conn, command);

					String[] inputLines = null;
					try {
						IRemoteProcess process = builder.start();
						progressMonitor.worked(50);
						process.waitFor();
						inputLines = RemoteCommandsUtils.getInputLines(process, shell);

						if (inputLines.length > 0) {
							fileExists = true;
						}
						progressMonitor.done();

					} catch (IOException | InterruptedException e) {
						DialogUtils.showErrorDialog(shell, e.getMessage());
					}
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			fileExists = false;
		}

		return fileExists;
	}

	/**
	 * Runs the caller's check command as raw shell text followed by the package name quoted by
	 * shellQuote. The package counts as installed only if some output line, reduced by
	 * parsePackageName, equals packageName exactly.
	 */
	public static boolean isPackageInstalled(final IRemoteConnection conn, final String packageName,
			final String checkPackageInstalledCmd, Shell shell) {

		final List<String> command = new ArrayList<>();
		command.add("/bin/sh");
		command.add("-c");
		command.add(checkPackageInstalledCmd + WHITE_SPACE + shellQuote(packageName));

		isPackageInstalled = false;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);

		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(
							MessageUtils.CHECKING_IF_PACKAGE + packageName + MessageUtils.IS_INSTALLED, 100);

					IRemoteProcessBuilder builder = getProcessBuilder(conn, command);

					String[] inputLines = null;
					try {
						IRemoteProcess process = builder.start();
						progressMonitor.worked(50);
						process.waitFor();
						inputLines = RemoteCommandsUtils.getInputLines(process, shell);

						for (String line : inputLines) {

							line = RemoteCommandsUtils.parsePackageName(line);
							if (line.equals(packageName)) {
								isPackageInstalled = true;
							}
						}

						progressMonitor.done();
					} catch (IOException | InterruptedException e) {
						DialogUtils.showErrorDialog(shell, e.getMessage());
					}
				}

			});
		} catch (InvocationTargetException | InterruptedException e) {
			isPackageInstalled = false;
		}

		return isPackageInstalled;
	}

	/**
	 * md5sum -c checks every entry in checksumFile. Success needs a line that names packageName
	 * and whose status parseMd5sumOutput reports as OK, so a line like "pkg.tar: FAILED", or one
	 * for another file only, leaves the result false.
	 */
	public static boolean checkPackageChecksum(final IRemoteConnection conn, final String packageName,
			final String checksumFile, Shell shell) {

		final List<String> command = new ArrayList<>();
		command.add("md5sum");
		command.add("-c");
		command.add(checksumFile);
		checksumStatus = false;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);

		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(MessageUtils.CHECKING + packageName + MessageUtils.CHECKSUM, 100);

					IRemoteProcessBuilder builder = getProcessBuilder(conn, command);

					String[] inputLines = null;

					try {
						IRemoteProcess process = builder.start();
						progressMonitor.worked(50);
						process.waitFor();
						inputLines = RemoteCommandsUtils.getInputLines(process, shell);

						for (String line : inputLines) {

							if (line.contains(packageName)
									&& RemoteCommandsUtils.parseMd5sumOutput(line).equals("OK")) {
								checksumStatus = true;
							}
						}
						progressMonitor.done();

					} catch (IOException | InterruptedException e) {
						// Unlike most checks here, a process failure sets the status without
						// showing an error dialog.
						checksumStatus = false;
					}

				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			checksumStatus = false;

		}

		return checksumStatus;
	}

	/**
	 * Only tells whether md5sum can read checksumFile as a checksum list. Stdout is never read, so
	 * per-file mismatches do not change the result.
	 */
	public static boolean verifyChecksumFile(final IRemoteConnection conn, final String checksumFile, Shell shell) {
		List<String> command = new ArrayList<>();
		command.add("md5sum");
		command.add("-c");
		command.add(checksumFile);
		boolean checksumFileStatus = true;

		IRemoteProcessBuilder builder = getProcessBuilder(conn, command);

		String[] errorLines = null;
		try {

			IRemoteProcess process = builder.start();
			process.waitFor();
			errorLines = RemoteCommandsUtils.getErrorLines(process, shell);
			for (String line : errorLines) {
				// md5sum -c reports a file without usable checksum lines on stderr with this
				// phrase ("MD5 checksum lines" before coreutils 9, "checksum lines" since). Any
				// other stderr text still leaves the result true, but an exception gives false.
				if (line.contains("no properly formatted")) {
					checksumFileStatus = false;
				}
			}

			return checksumFileStatus;

		} catch (IOException | InterruptedException e) {
			checksumFileStatus = false;
		}

		return checksumFileStatus;
	}

	/**
	 * Fetches the page at the package URL, extracts every match of the package-name regex, and
	 * returns the highest version. It returns null when nothing matches, and falls back to the
	 * package-name pattern itself when the process or dialog fails.
	 */
	public static String getLatestPackageName(final IRemoteConnection conn,
			final com.ibm.sdk.lop.remotesetup.model.Package pack, Shell shell) {

		latestPackageName = null;

		final String url = pack.getURL();
		final String packageName = pack.getPackageName();
		final String packageShortName = pack.getPackageShortName();

		final List<String> command = new ArrayList<>();
		command.add("/bin/sh");
		command.add("-c");
		// wget -O- writes the page to stdout, and egrep -o prints each match on its own line. sort
		// -V orders them by version and tail -1 keeps the highest; for example, pkg-1.9 and
		// pkg-1.10 sort as 1.9 then 1.10, so pkg-1.10 is kept.
		command.add("wget -O- " + shellQuote(url) + " | egrep -o " + shellQuote(packageName) + " | sort -V | tail -1");

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(MessageUtils.CHECKING_LATEST_VERSION_PACKAGE + packageShortName + "...",
							100);

					IRemoteProcessBuilder builder = getProcessBuilder(conn, command);
					String[] input = null;
					Pattern packageNamePattern = Pattern.compile(packageName);

					try {

						IRemoteProcess process = builder.start();
						process.waitFor();
						input = RemoteCommandsUtils.getInputLines(process, shell);

						// Keeps the last matching line, trimmed; if none matches,
						// latestPackageName stays null.
						for (String line : input) {
							if (packageNamePattern.matcher(line).find()) {
								latestPackageName = line.trim();
							}
						}
						progressMonitor.done();

					} catch (IOException | InterruptedException e) {
						latestPackageName = pack.getPackageName();
					}
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			latestPackageName = pack.getPackageName();
		}

		return latestPackageName;
	}

	/**
	 * Runs wget in the remote working directory and maps its percentage output onto the dialog's
	 * 100 work units. This is the only dialog here that can be cancelled, and the result is true
	 * once the process completes without cancel or IOException.
	 */
	public static boolean downloadPackage(final IRemoteConnection conn, final String packageName,
			final String packageURL, Shell shell) {

		List<String> command = new ArrayList<>();
		command.add("wget");
		command.add(packageURL);

		percentages = new int[20];
		for (int i = 0; i < percentages.length; i++) {
			percentages[i] = (i + 1) * 5;
		}

		downloadStatus = false;
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		try {
			dialog.run(true, true, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(MessageUtils.DOWNLOADING + packageName + "...", 100);
					IRemoteProcessBuilder builder = getProcessBuilder(conn, command);

					String[] input = null;

					try {
						IRemoteProcess process = builder.start();
						int index = 0;
						// Polls stderr, where wget writes its progress, until the process ends;
						// each read may return several lines.
						while (!process.isCompleted()) {
							input = RemoteCommandsUtils.getErrorLines(process, shell);
							for (String line : input) {
								if (line.contains("%")) {
									int progress = RemoteCommandsUtils.getDownloadPercents(line);

									// At most one threshold is passed per line. At index 8
									// (threshold 45), a line reporting 60 adds 5 work units and
									// moves to index 9 (threshold 50); the next percentage line
									// can advance again.
									if (index < percentages.length && progress >= percentages[index]) {
										progressMonitor.worked(5);
										index++;
									}
								}
							}

							// Cancel kills wget and returns with downloadStatus still false.
							if (progressMonitor.isCanceled()) {
								process.destroy();
								return;
							}
						}
						// Set whenever the process completes, whatever wget's exit status.
						downloadStatus = true;
						progressMonitor.done();

					} catch (IOException e) {
						downloadStatus = false;
					}
				}
			});

		} catch (InvocationTargetException | InterruptedException e) {
			downloadStatus = false;
		}

		return downloadStatus;
	}

	/**
	 * Runs rm with the name as a single argument; errors are only printed and no result is
	 * returned.
	 */
	public static void removePackage(final IRemoteConnection conn, String packageName) {

		List<String> command = new ArrayList<>();
		command.add("rm");
		command.add(packageName);

		IRemoteProcessBuilder builder = getProcessBuilder(conn, command);

		try {
			IRemoteProcess process = builder.start();
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Installs a package under sudo and returns the collected stdout with the password masked. It
	 * returns an empty string when no password is available, and appends a connection-lost message
	 * if the dialog fails.
	 */
	public static String installPackage(final IRemoteConnection conn, final String packageName, String installCmd,
			Shell shell) {
		showPasswdDialog(shell);
		if (passwd == null)
			return "";
		final List<String> command = new ArrayList<>();
		command.add("/bin/sh");
		command.add("-c");
		// sudo -S reads the password from stdin. installCmd is inserted as shell text, and only
		// the package name is quoted.
		command.add("sudo -S " + installCmd + WHITE_SPACE + shellQuote(packageName));
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		log = new StringBuilder();

		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(MessageUtils.INSTALLING_PACKAGE + packageName + "...", 100);
					IRemoteProcessBuilder builder = getProcessBuilder(conn, command);
					String[] input = null;

					try {
						IRemoteProcess process = builder.start(1);
						OutputStream out = process.getOutputStream();

						// The password is written once up front, and again for every output line
						// mentioning password, which covers a repeated or delayed prompt.
						out.write((new String(passwd) + NEW_LINE).getBytes());
						out.flush();
						while (!process.isCompleted()) {
							input = RemoteCommandsUtils.getInputLines(process, shell);
							for (String line : input) {
								if (line.contains("password")) {
									out.write((new String(passwd) + NEW_LINE).getBytes());
									out.flush();
								}
								// mask the password literally so it never reaches the log
								line = line.replace(new String(passwd), WHITE_SPACE);
								log.append(line);
							}

						}
						out.close();
						progressMonitor.done();

					} catch (IOException e) {
						DialogUtils.showErrorDialog(shell, e.getMessage());
					}
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			// Appends the connection-lost message after whatever log text was already collected.
			log.append(MessageUtils.CONNECTION_LOST);
		}

		return log.toString();
	}

	/**
	 * Runs cmd under sudo with the quoted URL and the fixed word power-repo as arguments,
	 * answering sudo prompts the same way installPackage does. Output lines are read only to spot
	 * password prompts and are not kept.
	 */
	public static void disableKey(final IRemoteConnection conn, String packageUrl, String cmd, Shell shell) {
		showPasswdDialog(shell);
		if (passwd == null)
			return;
		final List<String> command = new ArrayList<>();
		command.add("/bin/sh");
		command.add("-c");
		command.add("sudo -S " + cmd + WHITE_SPACE + shellQuote(packageUrl) + " power-repo");

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		log = new StringBuilder();

		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(MessageUtils.ENABLING_REPOSITORY, 100);
					IRemoteProcessBuilder builder = getProcessBuilder(conn, command);
					String[] input = null;

					try {
						IRemoteProcess process = builder.start(1);
						OutputStream out = process.getOutputStream();

						out.write((new String(passwd) + NEW_LINE).getBytes());
						out.flush();
						while (!process.isCompleted()) {
							input = RemoteCommandsUtils.getInputLines(process, shell);
							for (String line : input) {
								if (line.contains("password")) {
									out.write((new String(passwd) + NEW_LINE).getBytes());
									out.flush();
								}
							}
						}
						out.close();
						progressMonitor.done();

					} catch (IOException e) {
						DialogUtils.showErrorDialog(shell, e.getMessage());
					}
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			DialogUtils.showErrorDialog(shell, e.getMessage());
		}
	}

	/**
	 * echo $? prints wget's exit status after a spider request that downloads no body. Any output
	 * line holding the digit 0 sets the result true, so status 0 passes and a status of 4 does
	 * not.
	 */
	public static boolean hasInternetConnection(final IRemoteConnection conn, String URL, Shell shell) {

		final List<String> command = new ArrayList<>();
		command.add("/bin/sh");
		command.add("-c");
		command.add("wget --spider " + shellQuote(URL) + " --quiet; echo $?");
		internetConnection = false;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);

		try {
			dialog.run(true, false, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(MessageUtils.TESTING_INTERNET_CONNECTION, 100);
					IRemoteProcessBuilder builder = getProcessBuilder(conn, command);
					String[] input = null;

					try {
						IRemoteProcess process = builder.start();
						process.waitFor();
						input = RemoteCommandsUtils.getInputLines(process, shell);
						for (String line : input) {
							if (line.contains("0")) {
								internetConnection = true;
							}
						}

						progressMonitor.done();
					} catch (IOException | InterruptedException e) {
						internetConnection = false;
					}

				}
			});

		} catch (InvocationTargetException | InterruptedException e) {
			internetConnection = false;
		}

		return internetConnection;
	}

	/**
	 * Starts at true and turns false only when stderr carries a not-found or not-installed phrase,
	 * or when the run fails. The exit status and stdout are ignored.
	 */
	public static boolean checkCommandsDependencies(final IRemoteConnection conn, final String checkCommand,
			Shell shell) {

		final List<String> command = new ArrayList<>();
		command.add("/bin/sh");
		command.add("-c");
		command.add(checkCommand);
		commandDependence = true;

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);

		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(MessageUtils.CHECKING_IF_COMMAND + checkCommand, 100);

					IRemoteProcessBuilder builder = getProcessBuilder(conn, command);

					String[] input = null;

					try {
						IRemoteProcess process = builder.start();
						process.waitFor();
						input = RemoteCommandsUtils.getErrorLines(process, shell);

						for (String line : input) {

							if (line.contains("not found") || line.contains("command-not-found")
									|| line.contains("not installed")) {
								commandDependence = false;
							}

						}

						progressMonitor.done();

					} catch (IOException | InterruptedException e) {
						commandDependence = false;
					}
				}
			});

		} catch (InvocationTargetException | InterruptedException e) {
			commandDependence = false;
		}

		return commandDependence;
	}

	/**
	 * Reads the whole remote file line by line, re-adding the newline that readLine strips, so
	 * joining the list rebuilds the text with \n endings. Bytes are decoded with the JVM default
	 * charset, and any read error clears the list, so callers get all lines or none.
	 */
	public static List<String> getFileContent(IRemoteConnection conn, String fileName) {

		List<String> fileContent = new ArrayList<>();

		IRemoteFileService fileMgr = conn.getService(IRemoteFileService.class);
		IFileStore fs = fileMgr.getResource(fileName);
		try (InputStream is = fs.openInputStream(0, null);
				BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
			String line;

			while ((line = br.readLine()) != null) {
				fileContent.add(line + NEW_LINE);
			}
		} catch (IOException | CoreException e) {
			fileContent.clear();
		}
		return fileContent;
	}

	public static void overwriteFileContent(IRemoteConnection conn, String fileName, String content) {

		IRemoteFileService fileMgr = conn.getService(IRemoteFileService.class);
		IFileStore fs = fileMgr.getResource(fileName);
		// Options 0 requests no append, so the file is replaced by content encoded as UTF-8;
		// failures are only printed.
		try (OutputStream os = fs.openOutputStream(0, null)) {
			byte b[] = content.getBytes(Charset.forName("UTF-8"));
			os.write(b);
			os.flush();
		} catch (CoreException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the next sudo method prompt for the password again.
	 */
	public static void setPasswordNull() {
		passwd = null;
	}

	/**
	 * Wraps the value in single quotes for sh and turns each embedded quote into '\'' (close,
	 * escaped quote, reopen); for example, it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/**
	 * Looks up the connection's process service on every call and passes the command as an
	 * argument list.
	 */
	private static IRemoteProcessBuilder getProcessBuilder(IRemoteConnection conn, List<String> command) {
		IRemoteProcessService ps = conn.getService(IRemoteProcessService.class);
		return ps.getProcessBuilder(command);
	}

	/**
	 * Runs a fixed configure script under sudo and feeds the cached password as the other sudo
	 * methods do. The echoed exit status and all other output are scanned only for password
	 * prompts, so the outcome is not returned.
	 */
	public static void enablePowerRepo(final IRemoteConnection conn, Shell shell) {
		showPasswdDialog(shell);
		if (passwd == null)
			return;

		List<String> command = new ArrayList<>();
		command.add("/bin/sh");
		command.add("-c");
		command.add("sudo -S /opt/ibm/lop/configure; echo $?");

		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(MessageUtils.ENABLING_REPOSITORY, 100);
					IRemoteProcessBuilder builder = getProcessBuilder(conn, command);
					String[] input = null;
					try {
						IRemoteProcess process = builder.start(1);
						OutputStream out = process.getOutputStream();

						out.write((new String(passwd) + NEW_LINE).getBytes());
						out.flush();
						while (!process.isCompleted()) {
							input = RemoteCommandsUtils.getInputLines(process, shell);
							for (String line : input) {
								if (line.contains("password")) {
									out.write((new String(passwd) + NEW_LINE).getBytes());
									out.flush();
								}
							}
						}
						out.close();
						progressMonitor.done();

					} catch (IOException e) {
						DialogUtils.showErrorDialog(shell, e.getMessage());
					}
				}
			});

		} catch (InvocationTargetException | InterruptedException e) {
			DialogUtils.showErrorDialog(shell, e.getMessage());
		}
	}

}
