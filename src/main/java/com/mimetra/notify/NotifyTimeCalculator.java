package com.mimetra.notify;

import android.content.Context;

import com.mimetra.config.ApiLevelUtil;
import com.mimetra.task.DaemonTask;
import com.mimetra.util.DateUtil;
import com.mimetra.util.SettingsCommonUtil;

import java.util.Calendar;
import java.util.Date;

public class NotifyTimeCalculator {

    /**
     * @param days 安装多少天后通知
     * @return 通知开始时间, 时间戳方式 毫秒; -1 表示没有下次通知
     */
	public static long nextNotifyTime(Context c, int[] days) {
		// Legacy mode replaces the passed offsets, and the steps below read them as minutes
		// instead of days.
		if ( ApiLevelUtil.isLegacyMode(c) ) {
			days = new int[]{2,3,4,5,6,7,8,9,10,11,12};
		}
		
		//1, today
		String today = DateUtil.currentDateTime();

		//2, InstallTime
		//2.1, get install time
		String install = SettingsCommonUtil.getInstallAppDay(c);

		//2.2 ensures App installed time
		int daysFromInstall = 0;
		// The first call stores now as the install time, so the schedule counts from the first
		// run.
		if ( install==null ) {
			SettingsCommonUtil.setInstallAppDay(c, today);
			install = today;
			daysFromInstall = 0;
		}else{
			if ( ApiLevelUtil.isLegacyMode(c) ) {
				daysFromInstall = DateUtil.minutesBetween(install, today);
			}else{
				// Whole days truncated toward zero, so 47 hours gives 1; a parse failure gives 1.
				daysFromInstall = DateUtil.daysBetweenDateTimes(install, today);
			}
			
			// Clamped so a clock set back behind the install time still selects the first offset.
			if ( daysFromInstall<0 ) {
				daysFromInstall = 0;
			}
		}

		//3, what's the latest time for next alarm?
		//3.1 first configured offset not yet passed
		int daysAfterInstall = -1;
		// Offsets are 1-based: entry d targets d-1 units after install. With {2,3} and
		// daysFromInstall 1, entry 2 is chosen and daysAfterInstall is 1. The first fitting entry
		// in array order wins.
		for ( int i = 0; i < days.length; i++ ) {
			daysAfterInstall = days[i]-1;
			if ( daysFromInstall<=daysAfterInstall ) {
				break;
			}else{
				daysAfterInstall = -1;//invalid
			}
		}

		//3.2  compute next most-reasonable alarm time
		long nextNotifyTime = -1;
		// -1 means every offset has passed and no notification is due.
		if ( daysAfterInstall==-1 ) {
			//(daysAfterInstall==-1), which indicate, the install timeout a lot days ago
			nextNotifyTime = -1;
		}else{
			String lastPlay = DaemonTask.getPlayOrAwardDay(c);

			if ( !ApiLevelUtil.isLegacyMode(c) )
			{
				Calendar calendarDate = Calendar.getInstance();
				calendarDate.setTime(new Date());
				int dayOfWeek = calendarDate.get(Calendar.DAY_OF_WEEK);
				// Saturdays skip the offsets. The result is a random time today, or -1 if the last
				// play was already today.
				if(dayOfWeek == Calendar.SATURDAY){
					int interval = 1;
					//Prevent consecutive push on weekend
					if(lastPlay != null){
						interval = DateUtil.daysBetweenDates(lastPlay, today);
					}
					if(interval > 0){
					today = DateUtil.toDayString(today);
					return DateUtil.randomTimeBetween(today + " " + "8:30:00", today + " " + "21:30:00");
					}else{
						return -1;
					}
				}	
				String day = DateUtil.addDays(install, true, daysAfterInstall);
				day = DateUtil.toDayString(day);
				String tmpLastPlay = lastPlay==null?"":DateUtil.toDayString(lastPlay);
				// Compares calendar days only, so a play on the target day suppresses that day's
				// notification.
				if ( !tmpLastPlay.equalsIgnoreCase(day) ) {
					nextNotifyTime = DateUtil.randomTimeBetween(day + " " + "9:00:00", day + " " + "21:00:00");
				}else{
					// already played this day
					nextNotifyTime = -1;
				}
			}
			else{// minute-based schedule
				// Minute schedule: the target is install plus daysAfterInstall minutes, with a 2
				// minute window.
				String day = DateUtil.addMinutes(install, daysAfterInstall);
				boolean cond1 = lastPlay==null;
				int diff = 1;
				if ( lastPlay!=null ) {
					diff = DateUtil.minutesBetween(lastPlay, day);
				}
				boolean cond2 = diff>0;
				//第一次，和 时间已过，才执行，否则，不用执行
				
				Calendar calendarDate = Calendar.getInstance();
				calendarDate.setTime(new Date());
				int dayOfWeek = calendarDate.get(Calendar.DAY_OF_WEEK);
				if(dayOfWeek == Calendar.SATURDAY){
					int interval = 1;
					//Prevent consecutive push on weekend
					if(lastPlay != null){
						interval = DateUtil.daysBetweenDates(lastPlay, today);
					}
					if(interval > 0){
					today = DateUtil.toDayString(today);
					return DateUtil.randomTimeBetween(today + " " + "9:30:00", today + " " + "21:30:00");
					}
				}					
				
				// Schedules on the first run or when the last play is strictly before the target
				// minute.
				if ( cond1 || cond2 ) {
					nextNotifyTime = DateUtil.randomTimeBetween(day, DateUtil.addMinutes(day, 2));
				}else{
					nextNotifyTime = -1;
				}
			}
		}
		
		return nextNotifyTime;
	}
    
}
