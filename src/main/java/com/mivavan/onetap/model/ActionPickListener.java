/*
 * Callback that receives an Action once the user has picked one.
 */
package com.mivavan.onetap.model;

public interface ActionPickListener {
	public void onPick(Action action);
}
