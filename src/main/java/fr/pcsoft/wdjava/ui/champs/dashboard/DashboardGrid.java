/*
 * Lays out dashboard widgets on a grid of equal cells and lets the user rearrange them while the
 * owning DashboardLayout is expanded. onLayout derives the column count and cell size from the
 * owner's settings and grid mode, and each child's WidgetLayoutParams gives its top-left cell and
 * its row and column spans. Moves arrive through onDrag: a DragState records the target cell, and
 * placeView pushes occupants aside into the first free slot. Edge resizes run in onTouchEvent
 * through the owner's dragCell. State is shared with the owner: expanded, windowFlags, dragTarget,
 * dragCell, the reusable tmpRect and paint, and the widget model, whose hidden widgets can be
 * added back from empty cells.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

final class DashboardGrid extends ViewGroup
	implements View.OnDragListener, View.OnLongClickListener, View.OnClickListener,View.OnKeyListener {

	/**
	 * Resource key for the overlay drawable that the constructor loads.
	 */
	private static final String drawableKey = decodeString(stringToChars(""));
	final DashboardLayout owner;
	private int columnCount = 0;
	private int rowCount = 0;
	private int cellWidth = 0;
	private int cellHeight = 0;
	/**
	 * Point of the last ACTION_DOWN in grid coordinates; onClick, onLongClick and findChildAtPoint
	 * read it, because those callbacks carry no coordinates.
	 */
	private int touchX = 0;
	private int touchY = 0;
	private Drawable overlayDrawable = null;
	/**
	 * When true, drawEmptyCells paints overlayDrawable in every empty cell; it is set after a drag
	 * or resize ends if the model still has hidden widgets.
	 */
	boolean showOverlay = false;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Handles are drawn after the children so that they sit on top of the selected widget.
		if( owner.expanded ) {
			View childAt;
			final int n = getChildCount();
			for (int i = 0; i < n; i++) {
				childAt = getChildAt(i);
				// Resize handles are drawn around the selected widget when flag 4 is set
				if (childAt == owner.dragTarget && childAt.getVisibility() == View.VISIBLE && (owner.windowFlags & 4) > 0) {
					final int k = DisplayUtils.TEN_DIP;
					int color = 0xFFFFFFFF;
					int n2 = 0;
					final Cadre drawingCadre = owner.champ.getCadre();
					if (drawingCadre != null) {
						color = drawingCadre.getBorderColor();
						n2 = drawingCadre.getStrokeWidth();
					}
					owner.paint.setStyle(Paint.Style.FILL);
					owner.paint.setColor(color);
					childAt.getHitRect(owner.tmpRect);
					// While no resize is running, all four handles are shown; during a resize only
					// the active edge's handle is shown. Index 2 is the top edge, 1 the left, 4
					// the bottom and 3 the right, matching the indexes set in onTouchEvent.
					if (owner.dragCell == null || owner.dragCell.index == 2) {
						canvas.drawCircle(owner.tmpRect.left + owner.tmpRect.width() / 2, owner.tmpRect.top - n2 / 2, k, owner.paint);
					}
					if (owner.dragCell == null || owner.dragCell.index == 1) {
						canvas.drawCircle(owner.tmpRect.left - n2 / 2, owner.tmpRect.top + owner.tmpRect.height() / 2, k, owner.paint);
					}
					if (owner.dragCell == null || owner.dragCell.index == 4) {
						canvas.drawCircle(owner.tmpRect.left + owner.tmpRect.width() / 2, owner.tmpRect.bottom + n2 / 2, k, owner.paint);
					}
					if (owner.dragCell == null || owner.dragCell.index == 3) {
						canvas.drawCircle(owner.tmpRect.right + n2 / 2, owner.tmpRect.top + owner.tmpRect.height() / 2, k, owner.paint);
					}
					break;
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if( owner.expanded ) {
			this.drawEmptyCells(canvas);
		}
	}

	/**
	 * Fills rect with the pixel bounds of cell (column i, row i2). owner.cellWidth and
	 * owner.cellHeight act as the gaps between cells, and half a gap is left before the first
	 * cell. Example: gap 20, cell width 100, column 2 gives left = 10 + 120 * 2 = 250 and right =
	 * 350.
	 */
	private final boolean fillCellRect(Rect rect, int i, int i2) {
		rect.left = owner.cellWidth / 2;
		if (owner.gridSpacing == 0) {
			// In mode 0 the grid is centred horizontally. Example: width 1000 with 4 columns of
			// 100 plus a gap of 20 gives (1000 - 480) / 2 = 260, which replaces the half-gap
			// margin.
			int width = (getWidth() - this.columnCount * (this.cellWidth + owner.cellWidth)) / 2;
			if (width > rect.left) {
				rect.left = width;
				rect.right = rect.left + this.cellWidth;
			}
		}
		rect.left += (this.cellWidth + owner.cellWidth) * i;
		rect.right = rect.left + this.cellWidth;
		rect.top = owner.cellHeight / 2 + (this.cellHeight + owner.cellHeight) * i2;
		rect.bottom = rect.top + this.cellHeight;
		return i >= 0 && i >= this.columnCount && i2 >= 0 && i2 >= this.rowCount;
	}

	/**
	 * Returns the i3-th child whose span covers column i, row i2, counting in child order, or
	 * null. When b is true only VISIBLE children count. Callers pass 2 to skip past the widget
	 * being dragged or resized when it is the first match.
	 */
	public View findChildAt(int i, int i2, int i3, boolean b) {
		int n = getChildCount();
		for (int i4 = 0; i4 < n; i4++) {
			View child = getChildAt(i4);
			if (b && child.getVisibility() != 0) continue;
			final WidgetLayoutParams wdLayoutParams = (WidgetLayoutParams) child.getLayoutParams();
			if (wdLayoutParams.getRow() <= i2 && wdLayoutParams.getColumn() <= i && wdLayoutParams.getLastRow() >= i2 && wdLayoutParams.getLastColumn() >= i) {
				if (i3 <= 1) {
					return child;
				}
				i3--;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Touch handling applies only in expanded mode; onInterceptTouchEvent routes every touch
		// here in that mode.
		if( owner.expanded ) {
			final int intX = (int) motionEvent.getX();
			final int intY = (int) motionEvent.getY();
			int maskedAction = motionEvent.getActionMasked();
			if (maskedAction == MotionEvent.ACTION_DOWN) {
				this.touchX = intX;
				this.touchY = intY;
				// Neither the resize flag (4) nor the drag flag (1) is set, so a touch cannot
				// start anything.
				if ((owner.windowFlags & 4) <= 0 && (owner.windowFlags & 1) <= 0) {
					return super.onTouchEvent(motionEvent);
				}
				View child;
				WidgetCell2 widgetCell2;
				final int i = getChildCount();
				for (int j = 0; j < i; j++) {
					child = this.getChildAt(j);
					if (child instanceof WidgetCell2) {
						widgetCell2 = (WidgetCell2) child;
						widgetCell2.getHitRect(owner.tmpRect);
						final int left = intX - owner.tmpRect.left;
						final int top = intY - owner.tmpRect.top;
						final int touchSlop = DisplayUtils.TOUCH_SLOP;
						// The hit rect is widened by the touch slop on each side, so a touch just
						// outside a widget's edge still grabs that widget.
						owner.tmpRect.inset(-touchSlop, -touchSlop);
						if (owner.tmpRect.contains(intX, intY)) {
							// Only the selected widget can be resized. A touch within two slops of
							// an edge of the widened rect picks that edge, and the right edge is
							// tested first, then left, top and bottom.
							if (owner.dragCell == null && owner.dragTarget == child && (owner.windowFlags & 4) > 0 || owner.dragTarget == child && (owner.windowFlags & 4) > 0) {
								if (intX >= owner.tmpRect.right - touchSlop * 2) {
									owner.dragCell = new WidgetCell(child, 3);
								} else if (intX <= owner.tmpRect.left + touchSlop * 2) {
									owner.dragCell = new WidgetCell(child, 1);
								} else if (intY <= owner.tmpRect.top + touchSlop * 2) {
									owner.dragCell = new WidgetCell(child, 2);
								} else if (intY >= owner.tmpRect.bottom - touchSlop * 2) {
									owner.dragCell = new WidgetCell(child, 4);
								}
							}
							// While resizing, the parent is stopped from intercepting so that the
							// moves keep coming here. A touch inside the widget away from its
							// edges starts a drag, with the offset measured from the widget's
							// unwidened top-left corner.
							if (owner.dragCell != null) {
								getParent().requestDisallowInterceptTouchEvent(true);
							} else {
								widgetCell2.beginDrag(left, top);
							}
							this.showOverlay = false;
							this.invalidate();
							return true;
						}
					}
				}
			} else if (maskedAction == MotionEvent.ACTION_MOVE && owner.dragCell != null) {
				boolean b = false;
				final int columnAt = this.columnAt(intX);
				final int rowAt = this.rowAt(intY);
				// The finger must be over a real cell; columnAt clamps to the last column, but
				// rowAt has no upper bound.
				if (columnAt >= 0 && rowAt >= 0) {
					this.fillCellRect(owner.tmpRect, columnAt, rowAt);
					final WidgetLayoutParams wdLayoutParams = (WidgetLayoutParams) owner.dragCell.container.getLayoutParams();
					switch (owner.dragCell.index) {
					case 1:
						// Left edge: the new first column is the cell under the finger, or the
						// next cell when the finger is past its middle. The span is changed so
						// that the last column stays fixed. Example: columns 2..4 with the finger
						// in the left half of column 1 gives column 1 and span 4 - 1 + 1 = 4.
						int n7 = columnAt;
						if (intX > owner.tmpRect.left + owner.tmpRect.width() / 2) {
							++n7;
						}
						if (n7 >= 0 && n7 <= wdLayoutParams.getLastColumn() && n7 != wdLayoutParams.getColumn()) {
							wdLayoutParams.setColumnSpan(wdLayoutParams.getLastColumn() - n7 + 1);
							wdLayoutParams.setColumn(n7);
							b = true;
						}
						break;
					case 2:
						int n8 = rowAt;
						if (intY > owner.tmpRect.top + owner.tmpRect.height() / 2) {
							++n8;
						}
						if (n8 >= 0 && n8 <= wdLayoutParams.getLastRow() && n8 != wdLayoutParams.getRow()) {
							wdLayoutParams.setRowSpan(wdLayoutParams.getLastRow() - n8 + 1);
							wdLayoutParams.setRow(n8);
							b = true;
						}
						break;
					// Right edge: the new last column is the cell under the finger, or the
					// previous cell when the finger is left of its middle. It may not go below the
					// first column or past the grid.
					case 3:
						int n9 = columnAt;
						if (intX < owner.tmpRect.left + owner.tmpRect.width() / 2) {
							--n9;
						}
						if (n9 >= wdLayoutParams.getColumn() && n9 != wdLayoutParams.getLastColumn() && n9 < this.getColumnCount()) {
							wdLayoutParams.setColumnSpan(n9 - wdLayoutParams.getColumn() + 1);
							b = true;
						}
						break;
					// Bottom edge: same rule as the right edge, applied to rows; there is no upper
					// row limit, so the widget can grow downwards.
					case 4:
						int n10 = rowAt;
						if (intY < owner.tmpRect.top + owner.tmpRect.height() / 2) {
							--n10;
						}
						if (n10 >= wdLayoutParams.getRow() && n10 != wdLayoutParams.getLastRow()) {
							wdLayoutParams.setRowSpan(n10 - wdLayoutParams.getRow() + 1);
							b = true;
						}
						break;
					}
					// The views and widgets lists run in parallel and hold each displaced view
					// with a copy of its original params. Walking backwards lets entries be
					// removed by index, and views that no longer overlap the resized area get
					// their original position back.
					if (b) {
						if (owner.dragCell.views != null) {
							for (int n11 = owner.dragCell.views.size() - 1; n11 >= 0; --n11) {
								final WidgetLayoutParams wdLayoutParams2 = owner.dragCell.widgets.get(n11);
								if (!wdLayoutParams2.overlaps(wdLayoutParams)) {
									owner.dragCell.widgets.remove(n11);
									owner.dragCell.views.remove(n11).setLayoutParams(wdLayoutParams2);
								}
							}
						}
						final int lastRow = wdLayoutParams.getLastRow();
						final int lastColumn = wdLayoutParams.getLastColumn();
						for (int n12 = wdLayoutParams.getRow(); n12 <= lastRow; ++n12) {
							for (int n13 = wdLayoutParams.getColumn(); n13 <= lastColumn; ++n13) {
								View child3 = this.findChildAt(n13, n12, 1, true);
								if (child3 != null) {
									// When the resized widget itself is the first occupant of a
									// cell, the second occupant is the one to push away.
									if (child3 == owner.dragCell.container && (child3 = this.findChildAt(n13, n12, 2, true)) == null) {
										continue;
									}
									if (owner.dragCell.views == null) {
										owner.dragCell.views = new LinkedList();
										owner.dragCell.widgets = new LinkedList();
									}
									// Each displaced view's original params are saved once, on its
									// first displacement, so that the restore puts it back where
									// it was before the resize began.
									if (owner.dragCell.views.isEmpty() || owner.dragCell.views.indexOf(child3) < 0) {
										owner.dragCell.views.add(child3);
										owner.dragCell.widgets.add(new WidgetLayoutParams((WidgetLayoutParams) child3.getLayoutParams()));
									}
									// Passing true moves the occupant to the first free slot that
									// does not start on a cell it already heads.
									this.placeView(child3, true, null);
								}
							}
						}
						owner.dragCell.container.requestLayout();
					}
				}
			}
			// Ending a resize re-allows parent interception, reports the new size through the
			// listener and clears dragCell, which turns all four handles back on.
			if ((maskedAction == MotionEvent.ACTION_UP || maskedAction == MotionEvent.ACTION_CANCEL) && owner.dragCell != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
				this.showOverlay = (owner.widgetModel.countHidden() > 0);
				if (owner.listener != null && owner.dragCell.container instanceof WidgetCell2) {
					owner.listener.onWidgetResized(((WidgetCell2) owner.dragCell.container).getWidgetItem());
				}
				this.invalidate();
				owner.dragCell = null;
			}
		}
		return super.onTouchEvent(motionEvent);
	}

	/**
	 * Paints the frame of every cell that has no child covering it, counting invisible children as
	 * well. A cell is painted only if it lies fully within the grid's height and overlaps its
	 * width.
	 */
	private void drawEmptyCells(Canvas canvas) {
		int i = getWidth();
		int i2 = getHeight();
		for (int i3 = 0; i3 < this.rowCount; i3++) {
			for (int i4 = 0; i4 < this.columnCount; i4++) {
				View vFindChildAt = findChildAt(i4, i3, 1, false);
				if (vFindChildAt == null) {
					fillCellRect(owner.tmpRect, i4, i3);
					if (owner.tmpRect.left < i && owner.tmpRect.right > 0 && owner.tmpRect.top >= 0 && owner.tmpRect.bottom <= i2) {
						Cadre drawingCadre = owner.champ.getCadre();
						if (drawingCadre != null) {
							int strokeWidth = drawingCadre.getStrokeWidth();
							if (strokeWidth > 0) {
								// The frame rect is widened by the stroke width so that the stroke
								// is drawn outside the cell area.
								owner.tmpRect.inset(-strokeWidth, -strokeWidth);
							}
							drawingCadre.drawInRect(canvas, owner.tmpRect);
						}
						if (this.showOverlay && this.overlayDrawable != null) {
							int intrinsicWidth = this.overlayDrawable.getIntrinsicWidth();
							int intrinsicHeight = this.overlayDrawable.getIntrinsicHeight();
							// The overlay keeps its intrinsic size and is centred in the cell.
							int width = owner.tmpRect.left + (owner.tmpRect.width() - intrinsicWidth) / 2;
							int height = owner.tmpRect.top + (owner.tmpRect.height() - intrinsicHeight) / 2;
							this.overlayDrawable.setBounds(width, height, intrinsicWidth + width, intrinsicHeight + height);
							this.overlayDrawable.draw(canvas);
						}
					}
				}
			}
		}
	}

	/**
	 * Commits a drop: the dragged widget takes the target cell kept in the drag state.
	 * handleDragMove stores the target row in originColumn and the target column in originRow, and
	 * this code reads them back the same way.
	 */
	private void handleDrop(DragEvent dragEvent) {
		final DragState dragObject = (DragState) dragEvent.getLocalState();
		View view = null;
		if( dragObject != null ) {
			view = dragObject.view;
		}
		if (view != null) {
			// Size-change animations are turned off for the jump to the drop cell; the posted
			// LayoutTransitionEnabler runs after this pass.
			PlatformCompat.getInstance().disableTransitionType(this.getLayoutTransition(),LayoutTransition.CHANGING);
			final WidgetLayoutParams wdLayoutParams = (WidgetLayoutParams) view.getLayoutParams();
			// onWidgetMoved is reported only when the cell actually changed.
			boolean b = wdLayoutParams.getRow() != dragObject.originColumn || wdLayoutParams.getColumn() != dragObject.originRow;
			if (b) {
				wdLayoutParams.setRow(dragObject.originColumn);
				wdLayoutParams.setColumn(dragObject.originRow);
			}
			view.setVisibility(View.VISIBLE);
			view.requestLayout();
			owner.dragTarget = view;
			if (b && owner.listener != null && view instanceof WidgetCell2) {
				owner.listener.onWidgetMoved((((WidgetCell2) view).getWidgetItem()));
			}
			// In locked mode the widgets are packed again after every drop.
			if (owner.locked) {
				owner.grid.sortAndRelayout();
			}
			this.getHandler().post(new LayoutTransitionEnabler(this));
		}
	}

	@Override
	protected void onLayout(boolean b, int n, int n2, int n3, int n4) {
		// The previous column count is kept so that a change can trigger a repack at the end.
		int columnCount = this.columnCount;
		final int n5 = n3 - n;
		// Mode 1 fits as many cells of the fixed minimum width as the width allows. Example: 1000
		// px with cell 200 and gap 20 gives floor(1000 / 220) = 4 columns.
		if (owner.gridSpacing == 1) {
			this.columnCount = (int) Math.floor(n5 / (double) (owner.bottomOffset + owner.cellWidth));
			this.cellWidth = owner.bottomOffset;
			this.cellHeight = owner.zoom;
		}
		// Mode 0 uses a fixed column count and fixed cell size. Mode 2 keeps at least
		// owner.topOffset columns and stretches the cells to fill the width.
		if (owner.gridSpacing == 0) {
			this.columnCount = owner.topOffset;
			this.cellWidth = owner.bottomOffset;
			this.cellHeight = owner.zoom;
		} else if (owner.gridSpacing == 2) {
			if (this.columnCount < owner.topOffset) {
				this.columnCount = owner.topOffset;
			}
			final int cellWidth = this.cellWidth;
			final int cellHeight = this.cellHeight;
			// Example: width 1000, 4 columns, gap 20 gives (1000 - 80) / 4 = 230. If the minimum
			// width is 200, the height grows by the same 30 above its minimum, so the cell shape
			// follows the width.
			this.cellWidth = (n5 - this.columnCount * owner.cellWidth) / this.columnCount;
			if (this.cellWidth < owner.bottomOffset) {
				this.cellWidth = owner.bottomOffset;
			}
			this.cellHeight = owner.zoom + (this.cellWidth - owner.bottomOffset);
			if (this.cellHeight < owner.zoom) {
				this.cellHeight = owner.zoom;
			}
			// A height change invalidates the height onMeasure computed. A layout request is
			// posted for later, and any copy still queued is removed first so that at most one
			// waits.
			if (cellHeight != this.cellHeight) {
				final Handler handler = this.getHandler();
				if (owner.pendingRunnable == null) {
					owner.pendingRunnable = new LayoutRequestRunnable(this);
				} else {
					handler.removeCallbacks(owner.pendingRunnable);
				}
				handler.post(owner.pendingRunnable);
			}
		}
		// Enough rows to cover the height, rounding up. Example: height 900 with row step 220
		// gives ceil(4.09) = 5.
		this.rowCount = (int) Math.ceil((n4 - n2) / (double) (this.cellHeight + owner.cellHeight));
		int i = 0;
		final int n6 = getChildCount();
		while (i < n6) {
			final View child = getChildAt(i);
			// GONE children (8) take no cell.
			if (child.getVisibility() != 8) {
				final WidgetLayoutParams wdLayoutParams = (WidgetLayoutParams) child.getLayoutParams();
				this.fillCellRect(owner.tmpRect, wdLayoutParams.getColumn(), wdLayoutParams.getRow());
				int left = owner.tmpRect.left;
				int right = owner.tmpRect.right;
				int top = owner.tmpRect.top;
				int bottom = owner.tmpRect.bottom;
				// A spanning child stretches from its first cell's top-left to its last cell's
				// bottom-right, which takes in the gaps between them.
				if (wdLayoutParams.getRowSpan() > 1 || wdLayoutParams.getColumnSpan() > 1) {
					this.fillCellRect(owner.tmpRect, wdLayoutParams.getLastColumn(), wdLayoutParams.getLastRow());
					right = owner.tmpRect.right;
					bottom = owner.tmpRect.bottom;
				}
				if (child instanceof WidgetCell2) {
					final int cellInset = ((WidgetCell2) child).getCellInset();
					if (cellInset != 0) {
						owner.tmpRect.left -= cellInset;
						owner.tmpRect.top -= cellInset;
						owner.tmpRect.right += cellInset;
						owner.tmpRect.bottom += cellInset;
					}
				}
				final int n7 = right - left;
				final int n8 = bottom - top;
				// Re-measuring happens only when the size changed, and then with EXACTLY specs for
				// the cell area.
				if (n7 != child.getMeasuredWidth() || n8 != child.getMeasuredHeight()) {
					child.measure(MeasureSpec.makeMeasureSpec(n7, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(n8, MeasureSpec.EXACTLY));
				}
				child.layout(left, top, right, bottom);
			}
			++i;
		}
		// In locked mode a change in column count repacks every widget into the new width.
		if (columnCount != this.columnCount && owner.locked) {
			this.sortAndRelayout();
		}
	}

	/**
	 * Moves view to the first free slot, scanning rows top to bottom and columns left to right. A
	 * spanning view needs every covered cell to be free of other visible children. When b is
	 * false, the scan stops as soon as it reaches a cell whose first occupant is the view, leaving
	 * the view in place.
	 */
	final void placeView(View view, boolean b, DragState dragObject) {
		final WidgetLayoutParams wdLayoutParams = (WidgetLayoutParams) view.getLayoutParams();
		final int columnCount = this.getColumnCount();
		// The column span is cut to the column count so that the widget can fit in a row.
		if (wdLayoutParams.getColumnSpan() > columnCount) {
			wdLayoutParams.setColumnSpan(columnCount);
		}
		// Scans rows downwards until a free slot is found for the view
		for (int i = 0; ; ++i) {
			for (int j = 0; j < columnCount; ++j) {
				View child = this.findChildAt(j, i, 1, true);
				if (child == view && !b) {
					return;
				}
				if (child == null) {
					boolean b2 = true;
					if (wdLayoutParams.getRowSpan() > 1 || wdLayoutParams.getColumnSpan() > 1) {
						// A span that would run past the right edge cannot start in this column or
						// in any later one, so the scan goes on with the next row.
						if (wdLayoutParams.getColumnSpan() + j - 1 >= columnCount) {
							break;
						}
						outer:
						for (int k = i; k < wdLayoutParams.getRowSpan() + i; ++k) {
							for (int l = j; l < wdLayoutParams.getColumnSpan() + j; ++l) {
								child = this.findChildAt(l, k, 1, true);
								if (child != view && child != null) {
									b2 = false;
									break outer;
								}
							}
						}
					}
					if (b2) {
						wdLayoutParams.setRow(i);
						wdLayoutParams.setColumn(j);
						final WidgetLayoutParams wdLayoutParams2 = (dragObject != null) ? ((WidgetLayoutParams) dragObject.view.getLayoutParams()) : null;
						// With a drag in progress, a slot that overlaps the dragged widget's
						// target area is rejected and the scan goes on. The view's row and column
						// have already been set to that slot.
						if (wdLayoutParams2 == null || !((WidgetLayoutParams) view.getLayoutParams()).occupies(dragObject.originRow, wdLayoutParams2.getColumnSpan(), dragObject.originColumn, wdLayoutParams2.getRowSpan())) {
							if (view.getVisibility() == 0) {
								view.requestLayout();
							}
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Pushes every occupant of the region with first column i, first row i2, width i3 and height
	 * i4 to a free slot, skipping view when it is the first occupant of a cell.
	 */
	public final void relayoutRegion(int i, int i2, int i3, int i4, View view) {
		for (int i5 = i; i5 < i + i3; ++i5) {
			for (int i6 = i2; i6 < i2 + i4; ++i6) {
				View child = this.findChildAt(i5, i6, 1, true);
				if (child == view) {
					child = this.findChildAt(i5, i6, 2, true);
				}
				if (child != null) {
					this.placeView(child, true, null);
				}
			}
		}
	}

	@Override
	public boolean onDrag(View view, DragEvent dragEvent) {
		switch (dragEvent.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED: {
				// Returning false when the drag flag is off declines this drag, so the grid gets
				// no further events for it.
				if ((owner.windowFlags & 1) == 0) {
					return false;
				}
				this.showOverlay = false;
				this.invalidate();
				break;
			}
			case DragEvent.ACTION_DRAG_LOCATION: {
				this.handleDragMove(dragEvent);
				break;
			}
			case DragEvent.ACTION_DRAG_ENDED: {
				// A drop that was not accepted puts displaced widgets back where they were and
				// shows the dragged widget again.
				if (!dragEvent.getResult()) {
					final DragState dragObject = (DragState) dragEvent.getLocalState();
					if (dragObject != null) {
						dragObject.restoreLayoutParams();
						View view2 = null;
						if( dragObject != null ) {
							view2 = dragObject.view;
						}
						if (view2 != null && view2.getVisibility() != View.VISIBLE) {
							view2.setVisibility(View.VISIBLE);
						}
					}
				}
				this.showOverlay = (owner.widgetModel.countHidden() > 0);
				this.invalidate();
				break;
			}
			case DragEvent.ACTION_DRAG_EXITED: {
				// Leaving the grid undoes the displacement made for the last target cell.
				final DragState dragObject = (DragState) dragEvent.getLocalState();
				if (dragObject != null) {
					dragObject.restoreLayoutParams();
					break;
				}
				break;
			}
			case DragEvent.ACTION_DROP: {
				this.handleDrop(dragEvent);
				break;
			}
		}
		// true is returned for every event after STARTED so that the grid keeps receiving the rest
		// of the drag.
		return true;
	}

	/**
	 * The cell geometry starts from the owner's mode-0 values until the first onLayout works out
	 * the real values.
	 */
	public DashboardGrid(final DashboardLayout owner, final Context context) {
		super(context);
		this.columnCount = 0;
		this.rowCount = 0;
		this.cellWidth = 0;
		this.cellHeight = 0;
		this.touchX = 0;
		this.touchY = 0;
		this.overlayDrawable = null;
		this.showOverlay = false;
		this.owner = owner;
		this.columnCount = owner.topOffset;
		this.cellWidth = owner.bottomOffset;
		this.cellHeight = owner.zoom;
		this.setWillNotDraw(false);
		this.setOnDragListener(this);
		this.setOnLongClickListener(this);
		this.setOnClickListener(this);
		this.setOnKeyListener(this);
		this.overlayDrawable = ResourceManager.loadDrawable(drawableKey);
		if (this.overlayDrawable != null) {
			// Alpha 204 out of 255 draws the overlay at 80% opacity; it is tinted with the frame's
			// border colour when that colour is non-zero.
			this.overlayDrawable.setAlpha((int) Math.ceil(204.0));
			final Cadre drawingCadre = owner.champ.getCadre();
			if (drawingCadre != null) {
				final int n = drawingCadre.getBorderColor();
				if (n != 0) {
					ImageUtils.tintDrawable(this.overlayDrawable, n);
				}
			}
		}
		// Being focusable in touch mode lets the grid receive the back key handled in onKey.
		this.setFocusableInTouchMode(true);
	}

	/**
	 * Uses the position of the last ACTION_DOWN. On a hit, owner.tmpRect is left holding the
	 * child's hit rect, which onLongClick uses to compute the grab offset.
	 */
	public View findChildAtPoint(int intX, int intY) {
		int i = this.columnAt(this.touchX);
		final int rowAt = this.rowAt(this.touchY);
		if (i >= 0 && rowAt >= 0) {
			View child = this.findChildAt(i, rowAt, 1, true);
			if (child != null) {
				child.getHitRect(owner.tmpRect);
				if (owner.tmpRect.contains(this.touchX, this.touchY)) {
					return child;
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View view) {
		if( owner.expanded ) {
			// With hidden widgets on offer, a tap inside an empty cell, not in the gap around it,
			// opens a list of those widgets.
			if (this.showOverlay) {
				final int n = owner.widgetModel.countHidden();
				if (n == 0) {
					return;
				}
				final int n2 = this.columnAt(this.touchX);
				int row = this.rowAt(this.touchY);
				if (n2 >= 0 && row >= 0) {
					this.fillCellRect(owner.tmpRect, n2, row);
					if (this.findChildAt(n2, row, 1, true) == null && owner.tmpRect.contains(this.touchX, this.touchY)) {
						// Offer the hidden widgets for the empty cell that was tapped
						final String[] labels = new String[n];
						// position maps each list entry back to its index in the widget model, for
						// AddWidgetClickListener together with the tapped cell.
						final int[] position = new int[n];
						final int wie = owner.widgetModel.getCount();
						int n3 = 0;
						for (int i = 0; i < wie; i++) {
							final WidgetItem widgetItem = owner.widgetModel.getWidget(i);
							if (!widgetItem.isVisible()) {
								labels[n3] = widgetItem.getLabel();
								position[n3] = i;
								n3++;
							}
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
						builder.setCancelable(true);
						builder.setItems(labels, new AddWidgetClickListener(this, position, n2, row));
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
						return;
					}
				}
			}
			// Tapping a widget selects it, which makes dispatchDraw show its resize handles;
			// tapping anywhere else leaves expanded mode.
			final View childAtPoint = this.findChildAtPoint(this.touchX, this.touchY);
			if (childAtPoint instanceof WidgetCell2) {
				owner.dragTarget = childAtPoint;
				this.invalidate();
			} else {
				owner.setExpanded(false, 0);
			}
		}
	}

	/**
	 * The size is derived from the occupied area, not from the children's measured sizes. Width is
	 * (last used column + 1) times the minimum cell width plus gap, and height is (last used row +
	 * 1) times the row step.
	 */
	@Override
	protected void onMeasure(int n, int n2) {
		this.measureChildren(n, n2);
		int i = 0;
		int n3 = 0;
		int curTop = 0;
		final int n4 = this.getChildCount();
		for (int j = 0; j < n4; j++) {
			View childAt = this.getChildAt(j);
			if (childAt.getVisibility() != 8) {
				final WidgetLayoutParams wdLayoutParams = (WidgetLayoutParams) childAt.getLayoutParams();
				// Example: a widget at row 1 with row span 2 ends at row 2, so the height becomes
				// 3 row steps. Both counters start at 0, so the result is at least one row and one
				// column.
				int n5 = wdLayoutParams.getRow() + wdLayoutParams.getRowSpan() - 1;
				if (n5 > i) {
					i = n5;
				}
				n5 = wdLayoutParams.getColumn() + wdLayoutParams.getColumnSpan() - 1;
				if (n5 > n3) {
					n3 = n5;
				}
			}
		}
		++n3;
		final int measuredWidth = n3 * (owner.bottomOffset + owner.cellWidth);
		final int measuredHeight = (i + 1) * (this.cellHeight + owner.cellHeight);
		// In expanded mode one more row step is added below the last row.
		if( owner.expanded ) {
			final int n7 = (int) Math.floor(measuredHeight / (double) (this.cellHeight + owner.cellHeight));
			if (n7 >= --i) {
				curTop += this.cellHeight + owner.cellHeight;
			}
			// When the visible footer would not fit in the scroll view together with the grid, its
			// height is added so that the grid can scroll past it.
			if (owner.footer != null && owner.footer.getVisibility() == View.VISIBLE && owner.scrollView.getHeight() < owner.footer.getHeight() + measuredHeight + curTop + owner.scrollView.getPaddingTop() + owner.scrollView.getPaddingBottom()) {
				curTop += owner.footer.getHeight();
			}
		}
		this.setMeasuredDimension(resolveSizeAndState(measuredWidth + 0, n, 0), resolveSizeAndState(measuredHeight + curTop, n2, 0));
	}

	/**
	 * Long presses do anything only while feature 32077 is active. Outside expanded mode a press
	 * expands the dashboard and starts dragging the pressed widget, or shows the add overlay when
	 * the grid itself was pressed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (owner.champ.isFAAActive(32077)) {
			if (!owner.expanded) {
				owner.setExpanded(true, 7);
				if (v instanceof WidgetCell2) {
					final WidgetCell2 widgetCell2 = (WidgetCell2) v;
					widgetCell2.beginDrag(widgetCell2.getTouchX(), widgetCell2.getTouchY());
				} else {
					this.showOverlay = (owner.widgetModel.countHidden() > 0);
				}
				// Haptic constant 0 is HapticFeedbackConstants.LONG_PRESS.
				this.performHapticFeedback(0);
				return true;
			}
			if (v == this) {
				final View childAtPoint = this.findChildAtPoint(this.touchX, this.touchY);
				// Inside expanded mode a press on the grid drags the widget under the last touch.
				// The offset comes from the hit rect that findChildAtPoint left in owner.tmpRect.
				if (childAtPoint instanceof WidgetCell2) {
					((WidgetCell2) childAtPoint).beginDrag(this.touchX - owner.tmpRect.left, this.touchY - owner.tmpRect.top);
					this.performHapticFeedback(0);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Follows a drag: works out the cell under the dragged widget's top-left corner and makes room
	 * there by pushing the occupants aside.
	 */
	private void handleDragMove(DragEvent dragEvent) {
		final DragState dragObject = (DragState) dragEvent.getLocalState();
		if (dragObject == null) {
			return;
		}
		// The grab offset is subtracted and half a cell added, so the widget snaps to the nearest
		// cell. Example: finger x 400, grab offset 50, cell 100, gap 20 gives 400, which is column
		// floor(400 / 120) = 3 outside mode 0.
		int n = (int) dragEvent.getX() - dragObject.startX + this.cellWidth / 2;
		int n2 = (int) dragEvent.getY() - dragObject.startY + this.cellHeight / 2;
		if (n < 0) {
			n = 0;
		}
		if (n2 < 0) {
			n2 = 0;
		}
		final int rowAt = this.rowAt(n2);
		final int columnAt = this.columnAt(n);
		// Work is done only when the target cell changes.
		if (rowAt != dragObject.originColumn || columnAt != dragObject.originRow) {
			final WidgetLayoutParams wdLayoutParams = (WidgetLayoutParams) dragObject.view.getLayoutParams();
			// A target whose span would run past the right edge is ignored, leaving the previous
			// target in place.
			if (wdLayoutParams.getColumnSpan() + columnAt > this.getColumnCount()) {
				return;
			}
			dragObject.originColumn = rowAt;
			dragObject.originRow = columnAt;
			// Displacements made for the previous target are undone before those for the new
			// target are made.
			dragObject.restoreLayoutParams();
			for (int n3 = wdLayoutParams.getRowSpan() + rowAt, i = rowAt; i < n3; ++i) {
				for (int n4 = wdLayoutParams.getColumnSpan() + columnAt, j = columnAt; j < n4; ++j) {
					final View child = this.findChildAt(j, i, 1, true);
					if (child != null && child != dragObject.view) {
						if (dragObject.savedViews == null) {
							dragObject.savedViews = new LinkedList();
							dragObject.savedParams = new LinkedList();
						}
						if (dragObject.savedViews.isEmpty() || dragObject.savedViews.indexOf(child) < 0) {
							dragObject.savedViews.add(child);
							dragObject.savedParams.add(new WidgetLayoutParams((WidgetLayoutParams) child.getLayoutParams()));
						}
						// Passing the drag state keeps displaced widgets out of the new target
						// area.
						this.placeView(child, true, dragObject);
					}
				}
			}
		}
	}

	/**
	 * Packs the visible widgets towards the top-left in ViewOrderComparator order. Each one moves
	 * only to a free slot found before it reaches its own cell.
	 */
	public final void sortAndRelayout() {
		final ArrayList<View> list = new ArrayList<View>();
		final int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = this.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				list.add(child);
			}
		}
		if (!list.isEmpty()) {
			Collections.sort(list, (Comparator<? super View>)new ViewOrderComparator(this));
			final Iterator<View> iterator = list.iterator();
			while (iterator.hasNext()) {
				this.placeView(iterator.next(), false, null);
			}
			this.requestLayout();
		}
	}

	/**
	 * Maps an x coordinate to a column. In mode 0 the centring margin is removed first. Results
	 * are clamped to the last column but may be negative outside mode 0.
	 */
	public final int columnAt(int n) {
		if (owner.gridSpacing == 0) {
			n -= (this.getWidth() - this.columnCount * (this.cellWidth + owner.cellWidth)) / 2;
			if (n < 0) {
				n = 0;
			}
		}
		// Example: x 250 with cell 100 and gap 20 gives floor(250 / 120) = 2.
		n = (int) Math.floor(n / (float) (this.cellWidth + owner.cellWidth));
		final int columnCount = this.getColumnCount();
		if (n >= columnCount) {
			n = columnCount - 1;
		}
		return n;
	}

	public final void invalidateChildren() {
		final int n = this.getChildCount();
		for (int i = 0; i < n; ++i) {
			final View child = this.getChildAt(i);
			if (child.getVisibility() == 0) {
				child.invalidate();
			}
		}
	}

	/**
	 * In expanded mode every touch goes to this grid's onTouchEvent, so the widgets do not react
	 * to touches themselves.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if( owner.expanded ) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new WidgetLayoutParams(0, 0);
	}

	/**
	 * Maps a y coordinate to a row by the row step; there is no clamp to rowCount.
	 */
	public final int rowAt(int n) {
		return (int) Math.floor(n / (float) (this.cellHeight + owner.cellHeight));
	}

	/**
	 * The back key leaves expanded mode and is consumed only then.
	 */
	@Override
	public boolean onKey(View view,int keyCode,KeyEvent keyEvent) {
		boolean result = false;
	    if( keyCode == KeyEvent.KEYCODE_BACK && owner.expanded ){
	    	owner.setExpanded(false,0);
			result = true;
		}
		return result;
	}

	public int getRowCount(){
		return this.rowCount;
	}

	/**
	 * Children must carry WidgetLayoutParams, which every method here casts to.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams viewGroup) {
		return viewGroup instanceof WidgetLayoutParams;
	}

	public final int getCellWidth() {
		return this.cellWidth;
	}

	public final int getCellHeight() {
		return this.cellHeight;
	}

	public int getColumnCount(){
		return this.columnCount;
	}
	/**
	 * XORs each character in place with a key chosen by its index modulo 5 and returns the
	 * interned result.
	 */
	private static String decodeString( char[] data ) {
		for( int i=0,N=data.length; N>i; i++ ) {
			switch( i%5 ) {
				case 1: {
					data[i]^=0x50;
					break;
				}
				case 2: {
					data[i]^=0x19;
					break;
				}
				case 3: {
					data[i]^=0x25;
					break;
				}
				case 4: {
					data[i]^=0x49;
					break;
				}
				default: {
					data[i]^=0x32;
					break;
				}
			}
		}
		return new String(data).intern();
	}
	/**
	 * A one-character input has that character XORed before decodeString processes it.
	 */
	private static char[] stringToChars( String s ) {
		final char[] data = s.toCharArray();
		if(data.length==1) {
			data[0]^=0x49;
		}
		return data;
	}
}
