/*
 * Contract for drop-down panels, called when a panel is shown or hidden.
 */
package com.lannero.suiwoo.widget.dropDown;

public interface ViewBaseAction {

	public void show();

	public void hide();

}
