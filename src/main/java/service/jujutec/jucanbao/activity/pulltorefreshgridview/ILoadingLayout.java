/*
 * Setters for the four texts of a pull indicator. The indicator view implements them, and so does
 * a proxy that forwards each call to the start indicator, the end indicator or both.
 */
package service.jujutec.jucanbao.activity.pulltorefreshgridview;

/**
 * Texts of a pull-to-refresh indicator.
 */
public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
}
