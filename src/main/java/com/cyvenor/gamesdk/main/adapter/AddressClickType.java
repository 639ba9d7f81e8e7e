/*
 * Integer codes that tell apart the row actions modify, delete, change default and select.
 */
package com.cyvenor.gamesdk.main.adapter;

public class AddressClickType {

	 public final static int TYPE_CLICK_MODIFY = 1; 
	 public final static int TYPE_CLICK_DELETE = 2; 
	 public final static int TYPE_CLICK_CHANGE_DEFAULT = 3; 
	 public final static int TYPE_CLICK_SELECT = 4; 

}
