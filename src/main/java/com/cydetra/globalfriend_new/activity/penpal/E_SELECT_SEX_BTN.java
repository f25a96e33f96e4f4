/*
 * Ordinals 0 to 2 name the sex filter buttons, and MAX_SEX_BUTTON's ordinal, 3, is their count.
 */
package com.cydetra.globalfriend_new.activity.penpal;

enum E_SELECT_SEX_BTN{
	BTN_TOTAL, 
	BTN_MALE, 
	BTN_FEMALE, 
	MAX_SEX_BUTTON;
}
