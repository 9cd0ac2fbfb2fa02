/*
 * Callbacks for moving an item, given its original index and view type, or for reordering it
 * between positions.
 */
package com.ralbetro.serialportlibrary.ui.customization.callback;

public interface OnChannelListener {

     void onMoveToMyChannel(int myOrginIndex,int  itemViewtype);


     void onMoveToOtherChannel(int myOrginIndex,int    itemViewtype);


     void onItemMove(int starPos,int endPos);
}
