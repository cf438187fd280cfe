package com.ibm.sdk.lop.remotesetup.ui;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Class that implement the LOP's Remote Machine Setup Option action.
 *
 */
public class RunWizard extends AbstractHandler {

	private static MachinesList dialog;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		dialog = getInstance();
		
		if (!dialog.isOpened())
			dialog.open();
		
		return null;
	}
	
    /**
     * Method: getInstance
     * 
     * @return The singleton instance of the MachinesList class.    
     */
    private MachinesList getInstance() {
			final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			Shell shell = window.getShell();
			if (dialog == null)
				dialog = new MachinesList(shell);
			
			return dialog;
    }
}
