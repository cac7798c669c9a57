/*
 * Holds a result_flag, a message and an id as Strings. It can be built in one step or built empty
 * and filled by setters. toString prints all three, showing null for any that are unset.
 */
package service.jujutec.jucanbao.bean;

public class ResultFlag {
	private String result_flag;
	private String message;
	private String id;

	public ResultFlag(String result_flag, String message, String id) {
		super();
		this.result_flag = result_flag;
		this.message = message;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ResultFlag() {
		super();
	}

	@Override
	public String toString() {
		return "ResultFlag [result_flag=" + result_flag + ", message="
				+ message + ", id=" + id + "]";
	}

	public String getResult_flag() {
		return result_flag;
	}

	public void setResult_flag(String result_flag) {
		this.result_flag = result_flag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
