// Stand-in for the platform's guide dialog: shows one wizard step at a time with its previous,
// next and cancel buttons, and holds the map that the steps share.
package plm.portal.UI.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class VCIGuideDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final Map<String, Object> commonShareData = new HashMap<String, Object>();
	private final JButton preBtn = new JButton();
	private final JButton nextBtn = new JButton();
	private final JButton cancelBtn = new JButton();
	private VCIGuideStepPanel step;

	public VCIGuideDialog(Frame owner, VCIGuideStepPanel firstStep) {
		super(owner, false);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(preBtn);
		buttons.add(nextBtn);
		buttons.add(cancelBtn);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		preBtn.addActionListener(e -> {
			if (step.doPreBtnAction())
				showStep(step.getPreStepUI());
		});
		nextBtn.addActionListener(e -> {
			if (step.doNextBtnAction())
				showStep(step.getNextStepUI());
		});
		cancelBtn.addActionListener(e -> dispose());
		firstStep.setOwnParent(this);
		firstStep.initUI();
		showStep(firstStep);
		setSize(700, 500);
		setLocationRelativeTo(owner);
	}

	public Map<String, Object> getCommonShareData() {
		return commonShareData;
	}

	private void showStep(VCIGuideStepPanel next) {
		if (step != null)
			getContentPane().remove(step);
		step = next;
		getContentPane().add(step, BorderLayout.CENTER);
		setTitle(step.getStepName() + " " + step.getDialogProcess());
		preBtn.setVisible(step.isPreBtnVisible());
		preBtn.setText(step.getPreBtnText());
		nextBtn.setVisible(step.isNextBtnVisible());
		nextBtn.setText(step.getNextBtnText());
		cancelBtn.setVisible(step.isCancelBtnVisible());
		cancelBtn.setText(step.getcancelBtnText());
		getContentPane().revalidate();
		getContentPane().repaint();
	}
}
