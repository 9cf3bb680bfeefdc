/*
 * Wraps any object as a transfer payload offered only under the string flavor; getTransferData
 * returns that object whatever flavor is requested.
 */
package plm.oq.objectQuery.client.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class MTransferable implements Transferable {
	private DataFlavor[] flavors = { DataFlavor.stringFlavor };
	private Object obj;

	public MTransferable(Object obj) {
		this.obj = obj;
	}

	public Object getTransferData(DataFlavor df)
			throws UnsupportedFlavorException, IOException {
		return obj;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	/**
	 * Checks the requested flavor with equals against the single string flavor in the list.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (DataFlavor df : flavors) {
			if (df.equals(flavor)) {
				return true;
			}
		}
		return false;
	}
}
