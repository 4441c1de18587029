/*
 * Process-wide registry of observers that are told when a purchase has been applied. getInstance
 * lazily creates the single instance, and observers live in a set that exists only while
 * non-empty. notifyObservers calls each one's onIapUpdated in the set's unspecified order.
 */
package com.mimetra.iap;

import com.mimetra.util.ALog;

import java.util.HashSet;

public class IapObservers {
	private HashSet<IapObserver> observers;
	private static IapObservers instance = null;

	private IapObservers() {
	}

	public static IapObservers getInstance() {
		if (instance == null) {
			instance = new IapObservers();
		}

		return instance;
	}

	public void registerObserver(IapObserver observer) {
		if (observers == null) {
			observers = new HashSet<IapObservers.IapObserver>(1);
		}

		// A HashSet keeps each observer once, so registering twice still yields one notification.
		observers.add(observer);
	}

	public void unregisterObserver(IapObserver observer) {
		if (observers != null) {
			observers.remove(observer);
			if (observers.size() == 0) {
				observers = null;
			}
		}
	}

	public void notifyObservers() {
		if (ALog.debugLogEnabled) {
			ALog.logDebug("IapObservers", "Start update IapObserver when applying purchase");
		}

		if (observers != null) {
			for (IapObserver observer : observers) {
				observer.onIapUpdated();
			}
		}
	}

	public interface IapObserver {
		void onIapUpdated();
	}
}
