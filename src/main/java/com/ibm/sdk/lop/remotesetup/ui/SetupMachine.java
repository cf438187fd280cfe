/*
 * Sets up one remote machine over a remote connection: it detects the architecture and
 * distribution, lists SDK packages with their installed state, and installs what the user picks.
 * open connects and checks that the architecture and distribution are supported. It then stores
 * the matching check and install commands in DistributionConfig, builds the window and runs its
 * event loop until the shell is disposed, closing the connection afterwards on every path past a
 * successful connect. The window holds a checkbox table of SDK packages, a group of AT version
 * checkboxes, and Install and Refresh tool items. installAction reads both selections, asks for
 * license acceptance, installs through the repository or falls back to download, and refills the
 * table.
 */
package com.ibm.sdk.lop.remotesetup.ui;

import com.ibm.sdk.lop.remotesetup.core.DistributionConfig;
import com.ibm.sdk.lop.remotesetup.core.InstallManager;
import com.ibm.sdk.lop.remotesetup.core.InstallTools;
import com.ibm.sdk.lop.remotesetup.core.RemoteCommands;
import com.ibm.sdk.lop.remotesetup.model.PackagesGroup;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetup;
import com.ibm.sdk.lop.remotesetup.model.RemoteSetupFactory;
import com.ibm.sdk.lop.remotesetup.utils.ConnectionUtils;
import com.ibm.sdk.lop.remotesetup.utils.ConstantsUtils;
import com.ibm.sdk.lop.remotesetup.utils.DialogUtils;
import com.ibm.sdk.lop.remotesetup.utils.LicenseUtils;
import com.ibm.sdk.lop.remotesetup.utils.MessageUtils;
import com.ibm.sdk.lop.remotesetup.utils.ParserUtils;
import com.ibm.sdk.lop.remotesetup.utils.TableUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.remote.core.IRemoteConnection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.framework.Bundle;

/**
 * Class to implement a dialog to setup a machine.
 *
 */
@SuppressWarnings("restriction")
public class SetupMachine extends Dialog {

	private Shell shell;
	private String machineName;
	private String distroArch;
	private String processorType;
	private String distroName;
	private String distroVersion;
	private String distroFullName;
	private Table table;
	private Group groupAT;
	private ToolItem tltmInstall;
	private ToolItem tltmRefresh;
	/**
	 * Opened in open and closed when open finishes or Close is pressed. The tool items try to
	 * reconnect it on demand before doing remote work.
	 */
	private IRemoteConnection connection;
	
	/**
	 * {@link SelectionAdapter} class that listens to selection events.
	 */
	protected class WidgetListener extends SelectionAdapter {			
		/**
		 * Keeps the Install item's enabled state in step with the table. A row whose installed
		 * column reads STATUS_INSTALLED is unchecked at once. For any other row, Install is
		 * enabled only while TableUtils finds at least one selected SDK package.
		 */
		@Override
		public void widgetSelected(SelectionEvent e) {
			TableItem item = (TableItem) e.item;
			String status = item.getText(TableUtils.COLUMN_INSTALLED);			
			if(status.equals(ConstantsUtils.STATUS_INSTALLED)){
				item.setChecked(false); //A package which is already installed cannot be selected
			}else{
				List<String> sdkSelectedPackages = TableUtils.getSelectedSDKpackages(table);
				if(sdkSelectedPackages.size() > 0)
					tltmInstall.setEnabled(true);
				else
					tltmInstall.setEnabled(false);
			}
		}
	};
	
	private final WidgetListener listener = new WidgetListener();
	private RemoteSetup remoteSetup;

	/**
	 * Constructor: SetupMachine
	 * 
	 * @param parent The parent.
	 * @param connection The selected remote connection.
	 */
	public SetupMachine(Shell parent, IRemoteConnection connection) {
		super(parent);
		
		remoteSetup = RemoteSetupFactory.getInstance();
		this.connection = connection;
	}

	/**
	 * Method: open
	 * @execution Open the dialog.
	 */
	public void open() {
		// If the connection cannot be opened, nothing else runs and there is nothing to close.
		boolean isConnected = ConnectionUtils.openConnection(connection, shell);
		
		if (!isConnected) {
			return;
		}
		
		// The architecture comes from the connection's os.arch property and gates everything else.
		// An unsupported one ends in an error dialog, and the connection is then closed.
		distroArch = connection.getProperty("os.arch");
		if(DistributionConfig.isArchSupported(distroArch)) {
			// Release information is fetched twice, once for the name and once for the version.
			// The two are joined with a space for display.
			distroName = ParserUtils.parseDistroName(RemoteCommands.getDistroReleaseInformation(connection, shell));
			distroVersion = ParserUtils.parseDistroVersion(RemoteCommands.getDistroReleaseInformation(connection, shell));
			
			distroFullName = distroName + " " + distroVersion;
			
			if(DistributionConfig.isDistroSupported(distroName, distroVersion, distroArch)) {
				processorType = ParserUtils.parsePowerProcessorType(RemoteCommands.getProcessorType(connection, shell));	
				machineName = connection.getName();
				
				// Stored before createContents runs the first table fill.
				DistributionConfig.setCheckPackageInstalledCmd(
						remoteSetup.getCheckPackageInstalledCmd(distroName, distroArch));
				DistributionConfig.setInstallPackageCmd(
						remoteSetup.getInstallPackageCmd(distroName, distroArch));
				
				createContents();

				Display display = getParent().getDisplay();
			    // Returns as soon as the shell is disposed. Close does this, and so do the failed
			    // dependency and internet checks in createContents.
			    while (!shell.isDisposed()) {
			      if (!display.readAndDispatch())
			        display.sleep();
			    }
			} else {
				DialogUtils.showErrorDialog(shell, MessageUtils.REMOTE_DISTRIBUTION_NOT_SUPPORTED + 
						MessageUtils.SUPPORTED_DISTROS_ARE + DistributionConfig.getSupportedDistroMessage());
			}			
		} else {
			DialogUtils.showErrorDialog(shell, distroArch + UIMessages.ARCH_NOT_SUPPORTED);
		}
		ConnectionUtils.closeConnection(connection);
	}

	/**
	 * Method: createContents
	 * @execution Create the contents of this dialog.
	 */
	private void createContents() {
		shell = new Shell(getParent(), SWT.TITLE | SWT.CLOSE | SWT.MIN);
		shell.setMinimumSize(new Point(660, 558));
		shell.setSize(660, 558);
		shell.pack();
		shell.setText(UIMessages.MACHINE + machineName);
		// The shell is shown before its children are created, so the window appears while the
		// package table is filled and the remote checks below run.
		shell.open();
		
		final ScrolledComposite scrolledComposite = new ScrolledComposite(shell, SWT.BORDER | SWT.V_SCROLL);	
		scrolledComposite.setDragDetect(false);
		scrolledComposite.setMinWidth(438);
		scrolledComposite.setMinHeight(47);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setBounds(10, 97, 637, 153);
		
		table = new Table(scrolledComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
		table.setDragDetect(false);
		table.setSize(new Point(450, 50));
		table.setHeaderVisible(true);
		table.addSelectionListener(listener);
		table.setToolTipText(UIMessages.TOOLTIP_SDK_PACKAGES);
		
		// Three fixed columns: an untitled 30-pixel one, the package name, and the installed
		// status that the listener reads through TableUtils.COLUMN_INSTALLED.
		TableColumn tblclmnCheckBox = new TableColumn(table, SWT.NONE);
		tblclmnCheckBox.setMoveable(false);
		tblclmnCheckBox.setResizable(false);
		tblclmnCheckBox.setWidth(30);
		
		TableColumn tblclmnPackage = new TableColumn(table, SWT.NONE);
		tblclmnPackage.setMoveable(false);
		tblclmnPackage.setResizable(false);
		tblclmnPackage.setWidth(500);
		tblclmnPackage.setText(UIMessages.PACKAGE);
		
		TableColumn tblclmnInstalled = new TableColumn(table, SWT.NONE);
		tblclmnInstalled.setMoveable(false);
		tblclmnInstalled.setResizable(false);
		tblclmnInstalled.setWidth(50);
		tblclmnInstalled.setText(UIMessages.INSTALLED);
		
		TableUtils.fillSDKPackagesTable(connection, table, distroName, distroArch, shell);

		scrolledComposite.setContent(table);
		scrolledComposite.setMinSize(table.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		CLabel lblInfo = new CLabel(shell, SWT.LEFT);
		lblInfo.setBounds(10, 16, 350, 85);		
		lblInfo.setText(UIMessages.DISTRO + distroFullName + UIMessages.ARCH + 
				distroArch + UIMessages.CPU_TYPE + processorType);
		
		ToolBar toolBar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT | SWT.SMOOTH | SWT.MULTI);
		toolBar.setOrientation(SWT.RIGHT_TO_LEFT);
		toolBar.setBounds(307, 58, 340, 33);
		
		tltmInstall = new ToolItem(toolBar, SWT.RIGHT_TO_LEFT | SWT.RIGHT);
		tltmInstall.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A dropped connection gets one reconnect attempt, and the install runs only if
				// the connection is open afterwards.
				if(!connection.isOpen())
					ConnectionUtils.tryReconnect(connection, shell);
				if(connection.isOpen())
					installAction();
			}
		});
		tltmInstall.setImage(getImage("icons/install.png"));
		tltmInstall.setText(UIMessages.INSTALL);	
		tltmInstall.setEnabled(false);
		
		tltmRefresh = new ToolItem(toolBar, SWT.RIGHT_TO_LEFT | SWT.RIGHT);
		tltmRefresh.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(!connection.isOpen())
					ConnectionUtils.tryReconnect(connection, shell);
				if(connection.isOpen()) {
					TableUtils.fillSDKPackagesTable(connection, table, distroName, distroArch, shell);
					// Install is turned off after refilling, and only the table listener turns it
					// back on.
					tltmInstall.setEnabled(false);
				}
			}
		});
		tltmRefresh.setImage(getImage("icons/refresh.png"));
		tltmRefresh.setText(UIMessages.REFRESH);
		// Images made by getImage are operating system resources that are not freed with the tool
		// items, so they are disposed with the shell.
		shell.addDisposeListener(e -> {
			tltmInstall.getImage().dispose();
			tltmRefresh.getImage().dispose();
		});
		
		Button btnClose = new Button(shell, SWT.NONE);
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closes the connection before disposing the shell; open closes it once more after
				// its event loop ends.
				ConnectionUtils.closeConnection(connection);
				shell.dispose();
			}
		});
		btnClose.setBounds(534, 460, 94, 33);
		btnClose.setText(UIMessages.CLOSE);
		
		CLabel lblAT = new CLabel(shell, SWT.NONE);
		lblAT.setBounds(10, 274, 500, 27);
		lblAT.setText(UIMessages.SELECT_AT_VERSIONS);
		
		groupAT = new Group(shell, SWT.NONE);
		groupAT.setText(UIMessages.AVAILABLE_VERSIONS);
		groupAT.setBounds(10, 307, 637, 100);
		
		ArrayList<PackagesGroup> atGroups = RemoteSetupFactory.getInstance().getATGroups(distroName, distroArch); 		
		// One checkbox per AT group, stacked 30 pixels apart, so the first three sit at y 10, 40
		// and 70 inside the group. Their labels are the group names that getSelectedATs later
		// returns.
		int y = 10;
		for(PackagesGroup at : atGroups) {
			Button bt = new Button(groupAT, SWT.CHECK);
			bt.setBounds(10, y, 300, 25);
			bt.setText(at.getName());
			y += 30;
		}

		// Each command in DistributionConfig.commandsTest must exist on the machine. The first
		// missing one shows an error and disposes the shell, which ends the event loop in open.
		for(String command : DistributionConfig.commandsTest) {
			if(!RemoteCommands.checkCommandsDependencies(connection, command, shell)) {
				DialogUtils.showErrorDialog(shell, UIMessages.THE_COMMAND + command + UIMessages.IS_MISSING_IN_MACHINE);
				shell.dispose();
				return;
			}
		}
		
		// Reachability of MessageUtils.IBM_FTP_URL is checked last. Without it the user is told so
		// and the window is closed the same way.
		if(!RemoteCommands.hasInternetConnection(connection, MessageUtils.IBM_FTP_URL, shell)) {
			DialogUtils.showInformationDialog(shell, MessageUtils.NO_ACCESS_TO_INTERNET);
			shell.dispose();
			
			return;
		}
	}
	
	/**
	 * Method: installAction
	 * Method to install the selected packages.
	 */
	public void installAction() {		
		InstallManager packageManager = new InstallManager(distroName, distroArch);
		boolean atSelected = isATSelected();
		
		// Nothing is installed when no AT version is checked and TableUtils.isSDKInstalled reports
		// false. This early return also skips the table refresh below.
		if(!atSelected && !TableUtils.isSDKInstalled(table)) {
			DialogUtils.showInformationDialog(shell, UIMessages.SELECT_AT_PACKAGES);
			return;			
		}else {
			int choice = LicenseUtils.isLicenseTermsAccepted(shell, LicenseUtils.eLicense.SDK);
			// Any license answer other than 1 stops here, without installing or refreshing.
			if(choice != 1)
				return;
			
			InstallTools.setPackagesLists(distroName, distroArch);
			packageManager.setSelectedSDKPackages(TableUtils.getSelectedSDKpackages(table));
			packageManager.setSelectedATPackages(getSelectedATs());
			// The repository install is tried first; download is used only when it reports
			// failure.
			boolean repoStatus = packageManager.installViaRepo(distroName, connection, shell);
			if(!repoStatus)
				packageManager.installViaDownload(distroName, connection, shell);
		}
		
		// If the connection is no longer open, the table is not reread and an error is shown
		// instead.
		if (connection.isOpen()) {
			TableUtils.fillSDKPackagesTable(connection, table, distroName, distroArch, shell);	
			tltmInstall.setEnabled(false);
		} else {
			DialogUtils.showErrorDialog(shell, UIMessages.COULD_NOT_UPDATE_SDK_TABLE);
		}
	}
	
	/**
	 * Method: isATSelected
	 * 
	 * @return True, if some AT is selected, false otherwise.
	 */
	private boolean isATSelected() {
		// Stops at the first checked button; an empty group gives false.
		for (Control c : groupAT.getChildren()) {
			if (c instanceof Button) {
				Button b = (Button) c;
				if (b.getSelection()) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Method: getSelectedATs
	 * 
	 * @return A list of the selected ATs.
	 */
	private List<String> getSelectedATs() {
		List<String> selectedATs = new ArrayList<String>();
		
		for (Control c : groupAT.getChildren()) {
			if (c instanceof Button) {
				Button b = (Button) c;
				if (b.getSelection()) {
					// Collects the labels of checked buttons in the order they were created,
					// giving an empty list when none is checked.
					selectedATs.add(b.getText());
				}
			}
		}
		
		return selectedATs;
	}
	
	/**
	 * Method: getImage
	 * @param relativePath The relative path of the image.
	 * @return The Image.
	 */
	private Image getImage(String relativePath) {
		// Resolves the path inside this plug-in's bundle. The caller owns the new Image and must
		// dispose it.
		Bundle bundle = Platform.getBundle("com.ibm.sdk.lop.remotesetup");
		URL url = bundle.getResource(relativePath);
		
		return ImageDescriptor.createFromURL(url).createImage();
	}	
}
