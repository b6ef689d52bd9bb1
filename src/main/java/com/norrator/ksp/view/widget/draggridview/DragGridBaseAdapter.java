package com.norrator.ksp.view.widget.draggridview;

/**
 * Adapter contract for drag reordering; positions are adapter positions.
 */
public interface DragGridBaseAdapter {
	/**
	 * reorder items
	 * @param oldPosition
	 * @param newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition);
	/**
	 * set the invisible item
	 * @param position
	 */
	public void setHideItem(int position);
	
	/**
	 * Called with the position when an item's drag animation starts and ends.
	 */
	public void onStartAnima(int position);
	
	public void onEndAnima(int position);	
	
}
