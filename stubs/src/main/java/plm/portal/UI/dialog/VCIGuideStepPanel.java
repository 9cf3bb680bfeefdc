// Stand-in for the platform's wizard step: the guide dialog (its own parent) shows it, asks it for
// its title and buttons, and keeps the map that the steps share.
package plm.portal.UI.dialog;

import java.util.Map;

import javax.swing.JPanel;

public abstract class VCIGuideStepPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private VCIGuideStepPanel preStepUI;
	private VCIGuideStepPanel nextStepUI;
	private VCIGuideDialog ownParent;

	public abstract void initUI();

	public abstract String getStepName();

	public abstract String getDialogProcess();

	public abstract boolean isPreBtnVisible();

	public abstract String getPreBtnText();

	public abstract boolean doPreBtnAction();

	public abstract boolean isNextBtnVisible();

	public abstract String getNextBtnText();

	public abstract boolean doNextBtnAction();

	public abstract boolean isCancelBtnVisible();

	public abstract String getcancelBtnText();

	public Map<String, Object> getGuidCommonShareData() {
		return ownParent.getCommonShareData();
	}

	public VCIGuideStepPanel getPreStepUI() {
		return preStepUI;
	}

	public void setPreStepUI(VCIGuideStepPanel preStepUI) {
		this.preStepUI = preStepUI;
	}

	public VCIGuideStepPanel getNextStepUI() {
		return nextStepUI;
	}

	public void setNextStepUI(VCIGuideStepPanel nextStepUI) {
		this.nextStepUI = nextStepUI;
	}

	public VCIGuideDialog getOwnParent() {
		return ownParent;
	}

	public void setOwnParent(VCIGuideDialog ownParent) {
		this.ownParent = ownParent;
	}
}
