/*
 * Static helpers that build Android date and time picker dialogs, seed them from a Date split by
 * DateTools.getDateTime (index 0 year, 1 month counted from 1, 2 day, 3 hour, 4 minute), and write
 * the picked value into a TextView as year-month-day, sometimes followed by hour:minute, with each
 * part passed through DateTools.pad. Variants differ in the selectable range (up to now, from a
 * start date, between two millisecond bounds, or unlimited) and in whether a date pick chains into
 * a time dialog. setFutureDateDialog and setAnyDateDialog share the static mSet flag between their
 * set and dismiss listeners. Most methods show the dialog before returning it.
 */
package org.alralix.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**时间工具
 * @category 日期工具
 *
 */
@SuppressLint("NewApi") public class DatePickerDialogTools {
	
    /**
     * Set true by a date pick in setFutureDateDialog or setAnyDateDialog, then read and reset in
     * their dismiss listeners; being static, one flag serves every such dialog at once.
     */
    static boolean mSet = false;
    
	/**
	 * Receives the same formatted date string just written to the TextView; only the four-argument
	 * setMaxDateDialog invokes it.
	 */
	public interface DateCallback{
		public void callback(String date);
	}
	
	/**设置日期选择器,不能选择今天以后的日期
	 * @param activity 
	 * @param text 返回的textview
	 * @param endTime
	 * @return
	 */
	public static DatePickerDialog setMaxDateDialog(Activity activity,final TextView text,Date endTime){
		// A null callback means a pick only updates the TextView.
		return setMaxDateDialog(activity, text, endTime, null);
		
	}
	
	/**设置日期选择器,不能选择今天以后的日期
	 * @param activity 
	 * @param text 返回的textview
	 * @param endTime
	 * @return
	 */
	public static DatePickerDialog setMaxDateDialog(Activity activity,final TextView text,Date endTime,final DateCallback callback){
		// The month from getDateTime is 1-based, which is why mMonth-1 is handed to the dialog,
		// whose months run 0 to 11.
		int mYear= DateTools.getDateTime(endTime)[0];
		int mMonth= DateTools.getDateTime(endTime)[1];
		int mDay= DateTools.getDateTime(endTime)[2];
		DatePickerDialog dialog = new DatePickerDialog(activity,  new DatePickerDialog.OnDateSetListener() {  
        
		            @Override  
		            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {  
		                // monthOfYear arrives 0-based, so +1 restores the calendar month: a pick
		                // in March gives monthOfYear 2, which becomes pad(3) between the dashes.
		                String date = year + "-" + (DateTools.pad(monthOfYear + 1)) + "-" + DateTools.pad(dayOfMonth);
		                text.setText(date);  
		                // The callback is optional and fires after the text is set, so it sees the
		                // TextView already updated.
		                if(callback != null){
		                	callback.callback(date);
		                }
		                }  
		        }, mYear, mMonth-1, mDay);
	
		
		// The upper limit is the current moment, not endTime; endTime only chooses the date shown
		// first.
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.setCanceledOnTouchOutside(true);
		// Shown here, so callers receive a visible dialog and need not call show again.
		dialog.show();
		return dialog;
	}
	
	/**
	 * Builds and shows nothing and returns null, so callers must not dereference the result.
	 */
	public static DatePickerDialog setEndTimeDatePickerDialog(Activity activity,final TextView text,Date endTime){
		
		return null;
	
	}
	
	/**设置日期选择器,从起始时间开始
	 * @param activity 
	 * @param text 返回的textview
	 * @param endTime
	 * @param startTime 如果为null，则从当天开始
	 * @return
	 */
	public static DatePickerDialog setFutureDateDialog(Activity activity,final TextView text,Date endTime, Date startTime){
		Date tempStartTime;
		// A null start falls back to DateTools.getCurrtentTimes(), making the present the earliest
		// selectable date.
		if( startTime == null ){
			tempStartTime = DateTools.getCurrtentTimes();
		}else{
			tempStartTime = startTime;
		}
		int mYear= DateTools.getDateTime(endTime)[0];
		int mMonth= DateTools.getDateTime(endTime)[1];
		int mDay= DateTools.getDateTime(endTime)[2];
		DatePickerDialog dialog = new DatePickerDialog(activity,  new DatePickerDialog.OnDateSetListener() {  
	        
            @Override  
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {  
                String date = year + "-" + (DateTools.pad(monthOfYear + 1)) + "-" + DateTools.pad(dayOfMonth);
               
                text.setText(date);  
                // Marks the pick so the dismiss listener keeps the text; onDateSet runs before the
                // dialog is dismissed.
                mSet = true;
            }  
        }, mYear, mMonth-1, mDay);
		
		// Dismissal follows every exit: a pick, the cancel button, back, or a tap outside. Without
		// a pick the text is cleared; after one the flag is reset so the next dialog starts from
		// false.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 未选择日期就关闭时清空文本
				if(!mSet){
					text.setText("");
				}else{
					mSet = false;
				}
			}
		});
		 // The start Date is converted to epoch milliseconds through a Calendar for setMinDate.
		 Calendar d=Calendar.getInstance();   
		 d.setTime(tempStartTime);
         dialog.getDatePicker().setMinDate(d.getTimeInMillis());
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
	
	/**设置日期选择器,从当天开始
	 * @param activity 
	 * @param text 返回的textview
	 * @param endTime
	 * @return
	 */
	public static DatePickerDialog setFutureDateDialog(Activity activity,final TextView text,Date endTime){
		
		return setFutureDateDialog(activity, text, endTime, DateTools.getCurrtentTimes());
	}
	
	/**设置准确到分钟的当天以后时间日期选择器
	 * @param activity
	 * @param text
	 * @param endTime
	 */
	public static void setFutureDateFullDialog(final Activity activity,final TextView text,Date endTime){
		// d holds the moment of the call and becomes the minimum below, so earlier days are
		// disabled while endTime only sets the initial selection.
		Calendar d=Calendar.getInstance();  
		int mYear= DateTools.getDateTime(endTime)[0];
		int mMonth= DateTools.getDateTime(endTime)[1];
		int mDay= DateTools.getDateTime(endTime)[2];
		// Final so the anonymous time listener built inside onDateSet can capture them as the time
		// dialog's starting hour and minute.
		final int mHour = DateTools.getDateTime(endTime)[3];
		final int mMinute = DateTools.getDateTime(endTime)[4];
		DatePickerDialog dialog = new DatePickerDialog(activity,  new DatePickerDialog.OnDateSetListener() {  
	        
            @Override  
            public void onDateSet(DatePicker view, final int year, final int monthOfYear,final int dayOfMonth) {  
            	       	
					// A date pick opens a second, 24-hour time dialog; the TextView is written
					// only once a time is also set, so cancelling the time dialog leaves the text
					// as it was.
					TimePickerDialog time = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
						
						@Override
						public void onTimeSet(TimePicker timePicker, int hour, int minute) {
							 // Produces year-month-day, a space, then hour:minute; a pick of 14:05
							 // passes pad(14) and pad(5).
							 String date = year + "-" + (DateTools.pad(monthOfYear + 1)) + "-" + DateTools.pad(dayOfMonth) + " " + DateTools.pad(hour) +":" + DateTools.pad(minute) ;
				              
				                text.setText(date);  
						}
					},mHour,mMinute,true);
					time.show();
            }  
        }, mYear, mMonth-1, mDay);
		
		 dialog.getDatePicker().setMinDate(d.getTimeInMillis());
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
	}
	
	/**设置准确到分钟的当天以前时间日期选择器
	 * @param activity
	 * @param text
	 * @param endTime
	 */
	public static void setMaxCurrentDateDialog(final Activity activity,final TextView text,Date endTime){
		// Same flow as setFutureDateFullDialog, but the moment of the call caps the range as a
		// maximum instead of a minimum.
		Calendar d=Calendar.getInstance();  
		int mYear= DateTools.getDateTime(endTime)[0];
		int mMonth= DateTools.getDateTime(endTime)[1];
		int mDay= DateTools.getDateTime(endTime)[2];
		final int mHour = DateTools.getDateTime(endTime)[3];
		final int mMinute = DateTools.getDateTime(endTime)[4];
		DatePickerDialog dialog = new DatePickerDialog(activity,  new DatePickerDialog.OnDateSetListener() {  
	        
            @Override  
            public void onDateSet(DatePicker view, final int year, final int monthOfYear,final int dayOfMonth) {  
            	       	
					TimePickerDialog time = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
						
						@Override
						public void onTimeSet(TimePicker timePicker, int hour, int minute) {
							 String date = year + "-" + (DateTools.pad(monthOfYear + 1)) + "-" + DateTools.pad(dayOfMonth) + " " + DateTools.pad(hour) +":" + DateTools.pad(minute) ;
				              
				                text.setText(date);  
						}
					},mHour,mMinute,true);
					time.show();
            }  
        }, mYear, mMonth-1, mDay);
		
		 dialog.getDatePicker().setMaxDate(d.getTimeInMillis());
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
	}
	
		/**不足两位的日期补0
		 * @param date
		 * @return
		 */
		public static String datePickerStringUtil(String date){
			 // Prefixes '0' only when the string has exactly one character: "7" becomes "07",
			 // while "12" and "" come back unchanged; null throws from the StringBuffer
			 // constructor.
			 StringBuffer strBuf = new StringBuffer(date);
		        if (date.length() == 1) {
		            strBuf.insert(0, '0');
		        }
		        return strBuf.toString();
		}

	/**设置日期选择器,可选择任意日期
	 * @param activity 
	 * @param text 返回的textview
	 * @param endTime
	 * @return 
	 */
	public static DatePickerDialog setAnyDateDialog(Activity activity,final TextView text,Date endTime){
		// No minimum or maximum is set; the shared mSet flag clears the text on a dismiss without
		// a pick, as in setFutureDateDialog.
		int mYear= DateTools.getDateTime(endTime)[0];
		int mMonth= DateTools.getDateTime(endTime)[1];
		int mDay= DateTools.getDateTime(endTime)[2];
		DatePickerDialog dialog = new DatePickerDialog(activity,  new DatePickerDialog.OnDateSetListener() {  
        
            @Override  
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {  
                String date = year + "-" + (DateTools.pad(monthOfYear + 1)) + "-" + DateTools.pad(dayOfMonth);
                              
                text.setText(date);  
                mSet = true;
                }  
        }, mYear, mMonth-1, mDay);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 未选择日期就关闭时清空文本
				if(!mSet){
					text.setText("");
				}else{
					mSet = false;
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	
	/**时间选择
	 * @param activity 
	 * @param text 返回的textview
	 * @param endTime
	 * @return
	 */
	public static TimePickerDialog setTimeDialog(Context activity,final TextView text,Date endTime){
		// Only indexes 3 and 4 of getDateTime are used, so the date part of endTime is ignored.
		final int mHour = DateTools.getDateTime(endTime)[3];
		final int mMinute = DateTools.getDateTime(endTime)[4];
		TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
			
				// Only hour:minute is written, with no date.
				String date = DateTools.pad(hourOfDay) +
						":" + DateTools.pad(minute);
				text.setText(date);
			}
		} , mHour, mMinute, true);
		// setButton3 fills the neutral button; its empty listener means pressing it only closes
		// the dialog and leaves the text.
		dialog.setButton3("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		// setButton2 fills the negative button; pressing it clears the text.
		dialog.setButton2("重置", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				text.setText("");
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog; 
		}
	
	
	
	/**日期时间选择
	 * @param date 
	 * @param text 
	 */
	public static void setDateTimeDialog(final Activity activity,final TextView text,Date date){
		// Chains a date dialog into a time dialog like setFutureDateFullDialog, with the same
		// output format.
		int mYear= DateTools.getDateTime(date)[0];
		int mMonth= DateTools.getDateTime(date)[1];
		int mDay= DateTools.getDateTime(date)[2];
		final int mHour = DateTools.getDateTime(date)[3];
		final int mMinute = DateTools.getDateTime(date)[4];
		DatePickerDialog dialog = new DatePickerDialog(activity,  new DatePickerDialog.OnDateSetListener() {  
	        
            @Override  
            public void onDateSet(DatePicker view, final int year, final int monthOfYear,final int dayOfMonth) {  
            	       	
					TimePickerDialog time = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
						
						@Override
						public void onTimeSet(TimePicker timePicker, int hour, int minute) {
							 String date = year + "-" + (DateTools.pad(monthOfYear + 1)) + "-" + DateTools.pad(dayOfMonth) + " " + DateTools.pad(hour) +":" + DateTools.pad(minute) ;
				              
				                text.setText(date);  
						}
					},mHour,mMinute,true);
					time.show();
            }  
        }, mYear, mMonth-1, mDay);
		// No range limit and no cancel-on-outside-touch call here, so the picker's and dialog's
		// defaults apply.
		dialog.show();
		
	}
	
	/**设置生日
	 * @param activity 
	 * @param text 返回的textview
	 * @param endTime
	 */
	public static DatePickerDialog setBirthdayDatePickerDialog(Activity activity,final TextView text,Date endTime){
		int mYear= DateTools.getDateTime(endTime)[0];
		int mMonth= DateTools.getDateTime(endTime)[1];
		int mDay= DateTools.getDateTime(endTime)[2];
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String date = year + "-" + (DateTools.pad(monthOfYear + 1)) + "-" + DateTools.pad(dayOfMonth);
                text.setText(date);
			}
		},mYear,mMonth-1,mDay);
		
		// setButton2 fills the negative slot; its empty listener only closes the dialog.
		dialog.setButton2("确定",new DialogInterface.OnClickListener() {  

            public void onClick(DialogInterface dialog, int which) {  
          
            }  
        });  
        // setButton without a button constant fills the positive slot; pressing it clears the
        // text.
        dialog.setButton("取消", new DialogInterface.OnClickListener() {  
        
            public void onClick(DialogInterface dialog, int which) {  
                text.setText("");  
            }  
        });  
		// A birthday cannot be later than the current moment.
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		return dialog;
	}
	
	/**设置日期选择
	 * @param activity 
	 * @param text 返回的textview
	 * @param endTime
	 */
	public static DatePickerDialog setMinTimeDatePickerDialog(Activity activity,final TextView text,Date endTime,long maxTime , long minTime){
		// endTime only chooses the first date shown; the range comes from minTime and maxTime.
		int mYear= DateTools.getDateTime(endTime)[0];
		int mMonth= DateTools.getDateTime(endTime)[1];
		int mDay= DateTools.getDateTime(endTime)[2];
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String date = year + "-" + (DateTools.pad(monthOfYear + 1)) + "-" + DateTools.pad(dayOfMonth);
                text.setText(date);
			}
		},mYear,mMonth-1,mDay);
		
		
		// The negative button gets an empty listener, so it only closes the dialog and leaves the
		// text.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {    
			  
            public void onClick(DialogInterface dialog, int which) {    
          
            }    
        });  
		 // setMinDate and setMaxDate exist from API 11, and below that no limit applies. minTime
		 // and maxTime are in epoch milliseconds.
		 if(Build.VERSION.SDK_INT >=11){
		 dialog.getDatePicker().setMinDate(minTime);
		 dialog.getDatePicker().setMaxDate(maxTime);
		  }
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		return dialog;
	}
	
	
	

	
	
}
