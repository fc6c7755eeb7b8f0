/*
 * Callback contract for giving a TextView its default color for a given month number.
 */
package org.alralix.listener;

import android.widget.TextView;

public interface ITextDefaultColor {
public abstract void setTextViewDefaultColor(TextView view,int monthOfYear);
}
