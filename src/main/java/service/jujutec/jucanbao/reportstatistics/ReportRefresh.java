/*
 * Callback through which ReportService hands a fetched report list to a registered screen.
 */
package service.jujutec.jucanbao.reportstatistics;

import java.util.List;

public interface ReportRefresh {
	public  void refresh(List<?> list);
}
