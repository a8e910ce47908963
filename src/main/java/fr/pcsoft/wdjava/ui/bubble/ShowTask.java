/*
 * Queued layout step for scheduleShow. It places the icon unless the field is released, then
 * clears showRunnable so a new task is created next time.
 */
package fr.pcsoft.wdjava.ui.bubble;

class ShowTask implements Runnable {
    final InvalidInputTooltip tooltip;


    @Override
    public void run() {
        if (tooltip.champ.isReleased()) {
            return;
        }

        tooltip.updateLayout();
        tooltip.showRunnable = null;

    }

    ShowTask(InvalidInputTooltip tooltip) {
        this.tooltip = tooltip;
    }
}
