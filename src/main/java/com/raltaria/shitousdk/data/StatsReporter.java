/*
 * Holds one StatInfo and sends it through a new StatsReportTask on each report call, cancelling
 * any task still held first; the task writes its outcome back to reportFailed and sdCardMounted.
 */
package com.raltaria.shitousdk.data;

public final class StatsReporter {

	boolean sdCardMounted = true;

	StatsListener listener;

	private StatsReportTask reportTask;

	boolean reportFailed;
	private StatInfo info;
	private boolean pending = false;

	public StatsReporter(StatInfo info) {
		this.info = info;
	}

	public final void report() {
		if (reportTask != null) {
			reportTask.cancel(true);
			reportTask = null;
		}
		reportFailed = false;
		reportTask = new StatsReportTask(this);
		reportTask.execute(new StatInfo[] { info });
	}

	public final void setListener(StatsListener listener) {
		this.listener = listener;
	}

}
