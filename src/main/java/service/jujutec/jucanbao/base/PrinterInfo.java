package service.jujutec.jucanbao.base;

/**
 * A saved printer: its address and its type text.
 */
public class PrinterInfo {
	private String ip;
	private String type;

	public PrinterInfo(String ip, String type) {
		this.ip = ip;
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public String getType() {
		return type;
	}
}
