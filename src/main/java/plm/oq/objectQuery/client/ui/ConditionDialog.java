/*
 * Modal dialog in which the user picks a comparison operator and a value for one attribute, with
 * the operators limited by the attribute's data type from the attribute pool. If the attribute
 * text passed in already contains an operator with a space on each side, the earliest such
 * operator is preselected and the text after it becomes the initial value. Date and time
 * attributes take their value from the date chooser instead of the text field. After the dialog
 * closes, callers read getDisposeEvent to tell OK from cancel, then getCons and getValue.
 */
package plm.oq.objectQuery.client.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;

import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.common.Tool;

/**
 * 属性查询的对话框
 */
public class ConditionDialog extends JDialog {

	private static final long serialVersionUID = 190296528238845070L;

	private JPanel centerPanel;

	private JPanel southPanel;

	private JComboBox combCons; // 比较方式

	private JTextField tfValue; // 比较的值

	private JButton btnOK;

	private JButton btnCancel;
	//选择查询模板
	private JButton btnModify;
	
	// 属性名字
	private String attName;
	
	/**
	 *  对话框销毁时事件类型. 默认是取消
	 */
	private int disposeEvent = ConditionDialog.disposeByCancel;
	
	public int getDisposeEvent() {
		return disposeEvent;
	}

	public void setDisposeEvent(int event) {
		this.disposeEvent = event;
	}

	/**
	 * initUI must run before addListener, since the listeners attach to buttons it creates.
	 */
	public ConditionDialog(String attributeName) {
		this.attName = attributeName;
		initUI();
		addListener();
	}

	private JXDatePicker datePicker;
	private Chooser chooser;
	private String attType;
	/**
	 * 初始化界面
	 */
	private void initUI() {
		// 设置属性
		setTitle("查询条件设置框");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize.width / 2, screenSize.height / 2);
		// 设置为模态窗口
		setModal(true);
		// 设置窗口居中
		setLocationRelativeTo(null);
		// 设置窗口不能拉伸
		setResizable(false);
		setLayout(new BorderLayout(5, 5));
		centerPanel = new JPanel();
		southPanel = new JPanel();
		// 添加上面的面板
		add(centerPanel, BorderLayout.CENTER);
		// 添加下面的面板
		add(southPanel, BorderLayout.SOUTH);
		centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		combCons = new JComboBox();
		combCons.setPreferredSize(new Dimension(50, 20));
		// 过滤类型
		attType = Tool.getAbItemDataType(attName);
		// Type names are compared ignoring case; numeric types get all ordering operators, date
		// types only >= and <= besides equality and set tests, and the rest no ordering at all.
		if(attType.equalsIgnoreCase("VTInteger")||attType.equalsIgnoreCase("VTDouble")||attType.equalsIgnoreCase("VTLong")){
			//数字类型的条件如下
			combCons.addItem("=");
			combCons.addItem("!=");
			combCons.addItem("包含");
			combCons.addItem("in");
			combCons.addItem("not in");
			combCons.addItem(">=");
			combCons.addItem(">");
			combCons.addItem("<=");
			combCons.addItem("<");
		}	else if(attType.equalsIgnoreCase("VTDateTime")||attType.equalsIgnoreCase("VTDate")||attType.equalsIgnoreCase("VTTime")){
			//日期条件
			combCons.addItem("=");
			combCons.addItem("!=");
			combCons.addItem("in");
			combCons.addItem("not in");
			combCons.addItem(">=");
			combCons.addItem("<=");
		} else {
			//其他条件
			combCons.addItem("=");
			combCons.addItem("!=");
			combCons.addItem("包含");
			combCons.addItem("in");
			combCons.addItem("not in");
		}
		

		int size = combCons.getModel().getSize();
		String str = null; 				// 拼装好的字符串,以空格开头和结尾,用来查找属性名字中第一个操作符的位置
		String singleValue = null;
		List<Integer> list = new ArrayList<Integer>();
		Map<Integer,String> map = new HashMap<Integer,String>();

		String sign = null; 			// 操作符
		int index = -1; 				// 操作符的位置
		for (int i = 0; i < size; i++) {
			sign = combCons.getItemAt(i).toString();
			// Each operator is searched with a space on both sides so that, for example, ">" is
			// not matched inside ">=".
			str = new StringBuilder(" ").append(sign).append(" ").toString();
			index = attName.indexOf(str);
			if (index != -1) {
				list.add(index);
				map.put(index, str);
			}
		}

		if (list.size() > 0) {
			// Sorting the positions selects the operator that appears first. Example: for "name =
			// abc" the match " = " is at 4 with length 3, so "=" is selected and the value is the
			// text from index 6, " abc", which still starts with the space.
			Collections.sort(list);
			index = list.get(0);
			str = map.get(index);
			int length = str.length();
			if (index != -1) {
				combCons.setSelectedItem(str.substring(1, length - 1));
				singleValue = attName.substring(index + length - 1, attName.length());
			}
		}
		// singleValue stays null when no operator was found, which leaves the field empty.
		tfValue = new JTextField(20);
		tfValue.setText(singleValue);
		chooser = Chooser.getInstance();
		chooser.setLayout(centerPanel.getLayout());
		btnModify = new JButton("选择查询模板");
		centerPanel.add(combCons);
		// Date attributes show the chooser with a new text field registered to it in place of
		// tfValue; getValue expects the chooser's first component to be a JTextField.
		if(attType.equalsIgnoreCase("VTDateTime")||attType.equalsIgnoreCase("VTDate")||attType.equalsIgnoreCase("VTTime")) {
			 JTextField text = new JTextField(20);
			chooser.register(text);
			centerPanel.add(chooser);
		} else {
		centerPanel.add(tfValue);
		}
		
		centerPanel.add( btnModify );
		btnOK = new JButton("确定");
		btnCancel = new JButton("取消");
		southPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		southPanel.add(btnOK);
		southPanel.add(btnCancel);
	}

	/**
	 * 添加事件监听
	 */
	private void addListener() {
		btnOK.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The event is recorded before dispose so a caller resuming after the modal dialog
				// can read it.
				setDisposeEvent( ConditionDialog.disposeByOK );
				dispose();
			}
		});
		btnCancel.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDisposeEvent( ConditionDialog.disposeByCancel );
				dispose();
			}
		} );
		btnModify.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The chosen template and attribute are written into the value field as
				// "template;attr"; nothing changes when no template is chosen.
				SelectorQTDialog selectorDialog = new SelectorQTDialog(centerPanel);
				QTWrapper item = selectorDialog.getItem();
				if (item != null) {
					String attr = selectorDialog.getAttr();
											//template; attr
					tfValue.setText(item.qtName + ";" + attr);
				}
			}
		} );
	}

	/**
	 * 得到比较方式
	 */
	public String getCons() {
		return (String) combCons.getSelectedItem();
	}

	/**
	 * 得到比较的值
	 */
	public String getValue() {
	
		// Same date-type test as in initUI, so the value comes from the widget that was actually
		// shown.
		if(attType.equalsIgnoreCase("VTDateTime")||attType.equalsIgnoreCase("VTDate")||attType.equalsIgnoreCase("VTTime")) {
			Component[] texts = chooser.getComponents();
			String text = ((JTextField)texts[0]).getText();
			if( text == null && "".equals(text) )
				return "";
			return text;
		} else {
			// Text values are trimmed, which also drops the leading space a preselected value
			// carries.
			return tfValue.getText().trim();
		}
		
	}
	
	/**
	 * Values stored in disposeEvent; cancel is the default, so closing the dialog other than by OK
	 * reads as cancel.
	 */
	public static final int disposeByOK = 1;
	public static final int disposeByCancel = 0;

	public JComboBox getCombCons() {
		return combCons;
	}


}
