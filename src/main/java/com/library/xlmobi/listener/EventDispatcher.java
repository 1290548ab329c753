/*
 * Keeps two separate listener lists and passes each notification to every listener of one kind, in
 * the order they were added. The boolean argument chooses which of the two callbacks each listener
 * receives. Neither list is synchronized.
 */
package com.library.xlmobi.listener;

import java.util.ArrayList;

public class EventDispatcher {

	private ArrayList<OnTextListener> textListeners = new ArrayList<OnTextListener>();
	private ArrayList<OnStringListener> stringListeners = new ArrayList<OnStringListener>();

	/**
	 * Duplicates are kept, so a listener added twice is called twice per notify and needs two
	 * removes.
	 */
	public void addTextListener(OnTextListener listener) {
		textListeners.add(listener);
	}

	/**
	 * Removes only the first entry that is equal to the argument; an absent listener is ignored.
	 */
	public void removeTextListener(OnTextListener listener) {
		if (textListeners.contains(listener)) {
			textListeners.remove(listener);
		}
	}

	/**
	 * For example, notifyText("a", true) calls onTextSelected("a") on each text listener and false
	 * calls onTextDeselected. A callback that adds or removes a text listener changes the list
	 * mid-loop, which the ArrayList iterator can reject with ConcurrentModificationException.
	 */
	public void notifyText(String text, boolean isSelected) {
		for (OnTextListener listener : textListeners) {
			if (isSelected) {
				listener.onTextSelected(text);
			} else {
				listener.onTextDeselected(text);
			}
		}
	}
	
	public void addStringListener(OnStringListener listener) {
		stringListeners.add(listener);
	}
	
	public void removeStringListener(OnStringListener listener) {
		if (stringListeners.contains(listener)) {
			stringListeners.remove(listener);
		}
	}
	
	/**
	 * Same pattern for string listeners: true maps to onStringAdded, false to onStringRemoved.
	 */
	public void notifyString(String str, boolean isSelected) {
		for (OnStringListener listener : stringListeners) {
			if (isSelected) {
				listener.onStringAdded(str);
			} else {
				listener.onStringRemoved(str);
			}
		}
	}
	
}
