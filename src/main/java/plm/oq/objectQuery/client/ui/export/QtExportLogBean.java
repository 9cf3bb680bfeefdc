/*
 * One row of the export log table: number, state, object name and type, returned in that order by
 * getLogRowObjcets. Numbers come from a static index shared by all instances. The three-argument
 * constructor takes the current value and then increments it, so rows are numbered 1, 2, 3 in
 * creation order until setIndex resets the counter.
 */
package plm.oq.objectQuery.client.ui.export;

/**
 * QT导出的日志行
 *
 */
public class QtExportLogBean implements IExportLogBean {

	private static final long serialVersionUID = 1L;
	
	private String no = "1";	
	// 表示自增长的number值
	private static int index = 1; 
	
	private String exportState = "正常";
	
	private String name = "";
	
	private String type = "";
	
	public QtExportLogBean() {
		// Passing "-1" explicitly means this constructor does not consume a sequence number.
		this("-1","ExportActionLogBean 对象构建 但未设置值","null","null");
	}
	/**
	 *  
	 * @param exportState 导出状态
	 * @param name 导出对象名
	 * @param type 导出对象类型
	 */
	public QtExportLogBean(String exportState,
			String name, String type) {

		// For example, with index at 4 the row gets no "4" and index becomes 5.
		this(index + "", exportState, name, type);

		index++;
	}

	/**
	 * @param no 编号
	 * @param exportState 导出状态
	 * @param name 导出对象名
	 * @param type 导出对象类型
	 */
	public QtExportLogBean(String no,
			String exportState, String name, String type) {
		
		this.no = no;
		// The default state is kept only when exportState is null and no is "-1"; in every other
		// case the given state is stored, even a null one.
		if (exportState!=null||!(no.equals("-1")))
		{
			this.exportState = exportState;
		}
		this.name = name;
		this.type = type;
	
	}

	@Override
	public String getLogRowContent() {
		return null;
	}

	@Override
	public Object[] getLogRowObjcets() {		
		Object[] obj = {no, exportState, name, type};
		return obj;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}


	public static int getIndex() {
		return index;
	}

	public static void setIndex(int index) {
		QtExportLogBean.index = index;
	}

	public String getExportState() {
		return exportState;
	}

	public void setExportState(String exportState) {
		this.exportState = exportState;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
	
	
}
