/*
 * Has no fields or methods; it serves only as the parameter type of
 * Recurrence.recurrenceFromRepeat.
 */
package com.Zenvodor;

public class RepeatRule {
	
}
