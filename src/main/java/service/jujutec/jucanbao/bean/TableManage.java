/*
 * Holds one table's fields as strings. compareTo orders tables by table_id, using number to decide
 * whether an id is an integer.
 */
package service.jujutec.jucanbao.bean;

/**
 * One table of a restaurant. Tables sort by table_id: numeric ids in numeric order first, then the
 * other ids as text.
 */
public class TableManage implements Comparable<TableManage> {
	private String id;
	private String table_id;
	private String res_id;
	private String table_type;
	private String table_name;
	private String person_nums;
	private String create_time;
	private String update_time;
	private String create_id;
	private String operator_id;
	private String status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTable_id() {
		return table_id;
	}
	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}
	public String getRes_id() {
		return res_id;
	}
	public void setRes_id(String res_id) {
		this.res_id = res_id;
	}
	public String getTable_type() {
		return table_type;
	}
	public void setTable_type(String table_type) {
		this.table_type = table_type;
	}
	public String getTable_name() {
		return table_name;
	}
	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}
	public String getPerson_nums() {
		return person_nums;
	}
	public void setPerson_nums(String person_nums) {
		this.person_nums = person_nums;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getCreate_id() {
		return create_id;
	}
	public void setCreate_id(String create_id) {
		this.create_id = create_id;
	}
	public String getOperator_id() {
		return operator_id;
	}
	public void setOperator_id(String operator_id) {
		this.operator_id = operator_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Ids "B", "10", "A1", "2" sort as 2, 10, A1, B; plain text order would put "10" before "2".
	 */
	@Override
	public int compareTo(TableManage another) {
		Integer a = number(table_id);
		Integer b = number(another.table_id);
		// Numeric ids compare by value, so "05" and "5" compare as equal.
		if (a != null && b != null) {
			return a.compareTo(b);
		}
		if (a != null) {
			return -1;
		}
		if (b != null) {
			return 1;
		}
		// Reached only when neither id is an integer; a null table_id here throws
		// NullPointerException.
		return table_id.compareTo(another.table_id);
	}
	/**
	 * Returns null for anything Integer.valueOf rejects: null, empty, letters, surrounding spaces,
	 * or values outside the int range.
	 */
	private static Integer number(String s) {
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
