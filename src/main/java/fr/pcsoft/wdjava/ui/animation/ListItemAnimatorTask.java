/*
 * Runnable that sets the animator's item view back to the height held in the animator's
 * restoreValue.
 */
package fr.pcsoft.wdjava.ui.animation;

class ListItemAnimatorTask implements Runnable
{
	final ListItemAnimator animator;

	@Override public void run()
	{
		animator.setHeight(animator.restoreValue);
	}

	ListItemAnimatorTask(ListItemAnimator animator)
	{
		this.animator = animator;
	}
}
