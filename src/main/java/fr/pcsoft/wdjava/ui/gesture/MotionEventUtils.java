package fr.pcsoft.wdjava.ui.gesture;

import android.view.MotionEvent;

public class MotionEventUtils {

    /**
     * Gets the x-coordinate of the pointer at the specified index.
     *
     * @return the x-coordinate, or -1 if an argument violation occured.
     */
    public static final float getPointerX(final MotionEvent event, final int index) {
        float result = -1f;
        if (event != null && index >= 0 && index < event.getPointerCount()) {
            result = event.getX(index);
            if (!(result >= 0)) {
                result = 0f;
            }
        }
        return result;
    }

    /**
     * Get the number of active pointers.
     * 
     * @param e
     *            the motion event.
     * 
     * @return The number of active pointers.
     * 
     * @see MotionEvent#ACTION_UP
     * @see MotionEvent#ACTION_POINTER_UP
     * @see MotionEvent#getPointerCount()
     * @see MotionEvent#getActionMasked()
     */
    public static final int getActivePointerCount(final MotionEvent e) {
        final int pointerCount = e.getPointerCount();
        final int actualAction = e.getActionMasked();
        if (actualAction == MotionEvent.ACTION_UP || actualAction == MotionEvent.ACTION_POINTER_UP) {
            return pointerCount - 1;
        } else {
            return pointerCount;
        }
    }

    /***
     * Get the one-based index of the pointer that caused this event.
     * Always &gt;= 1.
     * 
     * @param e
     *            The motion event.
     * @return The pointer number, or -1 if an argument violation occurred.
     */
    public static final int getPointerNumber(final MotionEvent e) {
        int result = -1;
        if (e != null) {
            final int actualAction = e.getActionMasked();
            if (actualAction == MotionEvent.ACTION_POINTER_DOWN || actualAction == MotionEvent.ACTION_POINTER_UP) {
                result = e.getActionIndex() + 1;
            } else {
                result = 1;
            }
        }
        return result;
    }

    /***
     * Get the kind of tool that caused the motion event at the specified pointer.
     * 
     * @param motionEvent
     *            The motion event.
     * @param pointerId
     *            The zero-based pointer number.
     * @return The tool type value, or -1 if an argument violation occurred.
     * @see MotionEvent#getToolType(int)
     * @see MotionEvent#TOOL_TYPE_STYLUS
     * @see MotionEvent#TOOL_TYPE_ERASER
     * @see MotionEvent#TOOL_TYPE_FINGER
     * @see MotionEvent#TOOL_TYPE_MOUSE
     */
    public static final int getToolTypeCode(final MotionEvent motionEvent, final int pointerId) {
        int result = -1;
        if (motionEvent != null && pointerId >= 0 && pointerId < motionEvent.getPointerCount()) {
            final int toolType = motionEvent.getToolType(pointerId);
            switch (toolType) {
                case MotionEvent.TOOL_TYPE_STYLUS:
                case MotionEvent.TOOL_TYPE_ERASER:
                    result = 3;
                    break;
                case MotionEvent.TOOL_TYPE_FINGER:
                    result = 1;
                    break;
                case MotionEvent.TOOL_TYPE_MOUSE:
                    result = 2;
                    break;
            }
        }
        return result;
    }

    /***
     * Gets the y-coordinate of the pointer at the specified index. 
     * 
     * @return The y-coordinate, or -1f if an argument violation occured.
     */
    public static final float getPointerY(MotionEvent event, int index) {
        float result = -1f;
        if (event != null && index >= 0 && index < event.getPointerCount()) {
            result = event.getY(index);
            if (!(result >= 0)) {
                result = 0f;
            }
        }
        return result;
    }
}
