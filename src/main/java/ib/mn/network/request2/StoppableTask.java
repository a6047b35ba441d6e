/*
 * Runnable base with an enabled flag that stays true until setEnabled(false); run is left to
 * subclasses.
 */
package ib.mn.network.request2;

/**
 * @Name StoppableTask
 */
/** 可停止任务类 */
public abstract class StoppableTask implements Runnable {
	private boolean enabled = true;

	/** 设置是否启用 */
	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/** 是否启用 */
	public final boolean isEnabled() {
		return enabled;
	}
}
