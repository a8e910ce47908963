/*
 * Runnable that returns the controller held by a RefreshStateRunnable to IDLE, but only if that
 * controller is still REFRESHING when the task runs.
 */
package fr.pcsoft.wdjava.ui.pulltorefresh;

class ResetStateTask implements Runnable
{
	private final RefreshStateRunnable refreshState;

ResetStateTask(RefreshStateRunnable refreshState) {
	this.refreshState = refreshState;
}

@Override
public void run() {

	if (refreshState.controller.state==PullState.REFRESHING)
		refreshState.controller.setState(PullState.IDLE);				
}

}
